package com.garmevex.api;

import com.garmevex.Main;
import com.garmevex.manager.AbilityManager;
import com.garmevex.manager.ArenaManager;
import com.garmevex.manager.DungeonManager;
import com.garmevex.manager.PlayerManager;
import com.garmevex.model.Arena;
import com.garmevex.model.MatchSession;

import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Public API untuk plugin lain bisa akses data dan manager
 */
public class GarmevexAPI {

    // Get main plugin instance
    public static Main getPlugin() {
        return Main.getInstance();
    }

    // Get Arena Manager
    public static ArenaManager getArenaManager() {
        return getPlugin().getArenaManager();
    }

    // Get Ability Manager
    public static AbilityManager getAbilityManager() {
        return getPlugin().getAbilityManager();
    }

    // Get Player Manager (team system)
    public static PlayerManager getPlayerManager() {
        return getPlugin().getPlayerManager();
    }

    // Get Dungeon Manager
    public static DungeonManager getDungeonManager() {
        return getPlugin().getDungeonManager();
    }

    // Get player current arena
    public static Arena getPlayerArena(Player player) {
        return getArenaManager().getArena(player);
    }

    // Get all arenas
    public static Map<String, Arena> getArenas() {
        return getPlugin().getArenas();
    }

    // Get match session for arena
    public static MatchSession getMatchSession(String arenaName) {
        return getPlugin().getMatchSession(arenaName);
    }
}
