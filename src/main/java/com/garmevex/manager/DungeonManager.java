package com.garmevex.manager;

import com.garmevex.Main;

import org.bukkit.event.Listener;

/**
 * Registered as a listener and offered through the API; it handles no events yet.
 */
public class DungeonManager implements Listener {

    private final Main plugin;

    public DungeonManager(Main plugin) {
        this.plugin = plugin;
    }
}
