package com.garmevex.manager;

import com.garmevex.Main;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.structure.Mirror;
import org.bukkit.block.structure.StructureRotation;
import org.bukkit.structure.Structure;

/**
 * Manages the placement and saving of structure files (.nbt) within the plugin.
 */
public class StructureManager {

    private final Main plugin;
    private final File structureFolder;
    private final Random random = new Random();

    /**
     * Constructor for StructureManager.
     * Initializes the structures folder within the plugin's data folder.
     *
     * @param plugin The main plugin instance.
     */
    public StructureManager(Main plugin) {
        this.plugin = plugin;
        this.structureFolder = new File(plugin.getDataFolder(), "structures");
        if (!structureFolder.exists()) {
            structureFolder.mkdirs();
        }
    }

    /**
     * Places a saved structure at the given location.
     * The structure is loaded from a .nbt file in the 'structures' folder.
     *
     * @param name The name of the structure file (without .nbt extension).
     * @param location The location where the structure should be placed.
     */
    public void placeStructure(String name, Location location) {
        File file = new File(structureFolder, name + ".nbt");
        if (!file.exists()) {
            plugin.getLogger().warning("Structure file not found: " + name + ".nbt");
            return;
        }

        org.bukkit.structure.StructureManager sm = Bukkit.getStructureManager();
        try {
            Structure structure = sm.loadStructure(file);
            if (structure != null) {
                structure.place(location, true, StructureRotation.NONE, Mirror.NONE, -1, 1f, random);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a region between two locations as a structure file.
     * Blocks within the defined region are captured and saved to a .nbt file.
     *
     * @param name The name to save the structure as (without .nbt extension).
     * @param loc1 One corner of the region to save.
     * @param loc2 The opposite corner of the region to save.
     */
    public void saveStructure(String name, Location loc1, Location loc2) {
        org.bukkit.structure.StructureManager sm = Bukkit.getStructureManager();
        Structure structure = sm.createStructure();
        structure.fill(loc1, loc2, true);

        File file = new File(structureFolder, name + ".nbt");
        try {
            sm.saveStructure(file, structure);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the folder where structure files are stored.
     *
     * @return The File object representing the structures folder.
     */
    public File getStructureFolder() {
        return structureFolder;
    }
}
