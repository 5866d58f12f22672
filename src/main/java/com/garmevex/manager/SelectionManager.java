/*
 * Stores the two wand corners of each player in separate maps keyed by UUID, and setting a corner
 * again replaces the earlier one. hasSelection is true only once both corners are set.
 * getSelection returns pos1 then pos2, and either entry is null if that corner is unset.
 */
package com.garmevex.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;

/**
 * The two corners that each player set with the wand.
 */
public class SelectionManager {

    private final Map<UUID, Location> pos1 = new HashMap<>();
    private final Map<UUID, Location> pos2 = new HashMap<>();

    public void setPos1(UUID player, Location loc) {
        pos1.put(player, loc);
    }

    public void setPos2(UUID player, Location loc) {
        pos2.put(player, loc);
    }

    public boolean hasSelection(UUID player) {
        return pos1.containsKey(player) && pos2.containsKey(player);
    }

    public Location[] getSelection(UUID player) {
        return new Location[] {pos1.get(player), pos2.get(player)};
    }
}
