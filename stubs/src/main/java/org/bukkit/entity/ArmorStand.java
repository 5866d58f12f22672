/* Stand-in for the server API (stubs/). */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/**
 * A class here; in Bukkit, ArmorStand is an interface.
 */
public class ArmorStand extends Entity {
    private boolean visible = true, gravity = true;

    public ArmorStand(Location loc) {
        super(EntityType.ARMOR_STAND, loc, UUID.randomUUID());
    }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
}
