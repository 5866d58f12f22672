/* Stand-in for the server API (stubs/): a skull that the stand-in neither moves nor explodes. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class WitherSkull extends Entity {
    public WitherSkull(Location loc) {
        super(EntityType.WITHER_SKULL, loc, UUID.randomUUID());
    }
}
