/* Stand-in for the server API (stubs/): the entity types the plug-in spawns or meets. */
package org.bukkit.entity;

import org.bukkit.Location;

public enum EntityType {
    PLAYER, ITEM, ARMOR_STAND, WITHER_SKULL;

    /** A new entity of this type, as World.spawnEntity makes it. */
    public Entity create(Location loc) {
        return switch (this) {
            case ARMOR_STAND -> new ArmorStand(loc);
            case WITHER_SKULL -> new WitherSkull(loc);
            default -> throw new IllegalArgumentException("The stand-in cannot spawn " + this);
        };
    }
}
