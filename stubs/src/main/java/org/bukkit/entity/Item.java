/* Stand-in for the server API (stubs/): a dropped item, picked up by a living player within reach. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack itemStack;

    public Item(Location loc, ItemStack itemStack) {
        super(EntityType.ITEM, loc, UUID.randomUUID());
        this.itemStack = itemStack.clone();
    }

    public ItemStack getItemStack() {
        return itemStack.clone();
    }
}
