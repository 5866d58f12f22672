/* Stand-in for the server API (stubs/): an entity of the in-memory server. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private final EntityType type;
    private final UUID uniqueId;
    private Location location;
    private String customName;
    private boolean customNameVisible, removed;
    private Vector velocity = new Vector(0, 0, 0);

    public Entity(EntityType type, Location location, UUID uniqueId) {
        this.type = type;
        this.uniqueId = uniqueId;
        teleport(location);
    }

    public EntityType getType() { return type; }
    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public Vector getVelocity() { return velocity; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    /**
     * Only remove() invalidates an entity here; on a server, death also does.
     */
    public boolean isValid() { return !removed; }

    /** Moves the entity; the chunk it lands in is loaded, as entities only stand in loaded chunks. */
    public boolean teleport(Location to) {
        location = to.clone();
        if (to.getWorld() != null) to.getChunk();
        // Always true here, whereas the server's teleport can return false when it fails.
        return true;
    }

    public void remove() {
        removed = true;
        Bukkit.getServer().removeEntity(this);
    }
}
