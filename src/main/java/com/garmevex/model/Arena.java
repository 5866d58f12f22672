/*
 * Mutable state for one arena, held in public fields: its world, spawn points, cornucopia, rule
 * toggles, legendary recipe holograms and the block bookkeeping used to restore the map.
 * MatchService reads the world, spawns and cornucopia, and at match end writes each entry of
 * originalBlocks back to the world before clearing it.
 */
package com.garmevex.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;

public class Arena {
    public String name;
    public org.bukkit.World world;
    public Location cornucopia;
    public List<Location> spawns = new ArrayList<>();
    public int maxPlayers = 40;
    public List<LegendaryRecipe> activeLegendaries = new ArrayList<>();

    /**
     * Maps each armor stand back to its recipe, while holograms lists each recipe's stands.
     */
    public Map<ArmorStand, LegendaryRecipe> hologramMap = new HashMap<>();
    public Map<LegendaryRecipe, List<ArmorStand>> holograms = new HashMap<>();

    public Map<Location, Material> originalBlocks = new HashMap<>();

    /**
     * Both executeStart and stopMatch in MatchService reset this to false.
     */
    public boolean pvpEnabled = false;
    public boolean netherEnabled = true;
    public boolean endEnabled = true;
    public boolean lifestealEnabled = false;
    public boolean hardcoreEnabled = false;
    public boolean veinminerEnabled = false;
    public boolean enabled = true;
    public org.bukkit.World netherWorld = null;

    public static class BlockUpdate {
        public Location loc;
        public Material mat;
        public boolean saveOriginal;

        public BlockUpdate(Location loc, Material mat, boolean saveOriginal) {
            this.loc = loc;
            this.mat = mat;
            this.saveOriginal = saveOriginal;
        }
    }

    // Queue per disposizione blocchi
    public LinkedList<BlockUpdate> blockQueue = new LinkedList<>();

}
