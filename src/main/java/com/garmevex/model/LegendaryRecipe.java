/*
 * Holds a legendary item's id, display name, material, particle and ingredient list as public
 * mutable fields.
 */
package com.garmevex.model;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LegendaryRecipe {
    public String id;
    public String name;
    public Material material;
    public Particle particle;
    /**
     * Starts empty, and the constructor does not fill it.
     */
    public List<Ingredient> ingredients = new ArrayList<>();

    public LegendaryRecipe(String id, String name, Material material, Particle particle) {
        this.id = id;
        this.name = name;
        this.material = material;
        this.particle = particle;
    }

    /**
     * Each call returns a new stack of one item of the material, with only the display name set on
     * its meta.
     */
    public ItemStack createItem() {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
