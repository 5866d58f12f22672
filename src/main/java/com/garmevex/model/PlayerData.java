/*
 * Plain holder for a player's saved location, inventory, armor, health, food and lifesteal hearts.
 */
package com.garmevex.model;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class PlayerData {
    public Location location;
    public ItemStack[] inventory, armor;
    public double health;
    public float food;
    public int lifestealHearts;
}
