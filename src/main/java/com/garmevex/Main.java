/*
 * Serves as the plugin entry point. On enable it builds the managers, most of them with a
 * reference back to this plugin, registers the listeners and the hg, team, tc and perf commands,
 * and starts one repeating task that drives particles, holograms and scoreboards. Arenas and
 * running matches live in two maps keyed by arena name; the getters hand out these same maps, so
 * other classes change them directly. The static instance lets code without a plugin reference
 * reach the managers. On disable it unregisters team scoreboards and clears both maps, and
 * reloadPlugin rereads config-driven state without restarting.
 */
package com.garmevex;

import com.garmevex.command.HGCommand;
import com.garmevex.command.HGTabCompleter;
import com.garmevex.command.PerformanceCommand;
import com.garmevex.command.TCCommand;
import com.garmevex.command.TeamCommand;
import com.garmevex.command.TeamTabCompleter;
import com.garmevex.listener.ArenaListener;
import com.garmevex.listener.SelectionListener;
import com.garmevex.listener.VeinMinerListener;
import com.garmevex.manager.AbilityManager;
import com.garmevex.manager.ArenaManager;
import com.garmevex.manager.DungeonManager;
import com.garmevex.manager.LobbyManager;
import com.garmevex.manager.MessageManager;
import com.garmevex.manager.PerformanceOptimizer;
import com.garmevex.manager.PlayerManager;
import com.garmevex.manager.ScoreboardManager;
import com.garmevex.manager.SelectionManager;
import com.garmevex.manager.StructureManager;
import com.garmevex.model.Arena;
import com.garmevex.model.LegendaryRecipe;
import com.garmevex.model.MatchSession;
import com.garmevex.model.TeamData;
import com.garmevex.service.MatchService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;

public class Main extends JavaPlugin {
    /**
     * Assigned at the start of onEnable and not reset in onDisable.
     */
    private static Main instance;

    /**
     * Arena name to arena. The getter returns this same map object, so callers add and remove
     * arenas through it.
     */
    private final Map<String, Arena> arenas = new HashMap<>();
    /**
     * Arena name to its running match. getMatchSession returns null for an arena with no entry
     * here.
     */
    private final Map<String, MatchSession> activeMatches = new HashMap<>();
    private Scoreboard mainBoard;

    private ArenaManager arenaManager;
    private AbilityManager abilityManager;
    private PlayerManager playerManager;
    private MessageManager messageManager;
    private DungeonManager dungeonManager;
    private ScoreboardManager scoreboardManager;
    private StructureManager structureManager;
    private PerformanceOptimizer performanceOptimizer;
    private LobbyManager lobbyManager;
    private MatchService matchService;
    private SelectionManager selectionManager;

    @Override
    public void onEnable() {
        // Assigned before any manager is constructed, so code that calls getInstance() from a
        // constructor already gets this plugin.
        instance = this;
        // Writes the bundled config.yml to the data folder only when no file is there yet, so the
        // getConfig reads elsewhere find the defaults on a first run.
        saveDefaultConfig();

        // Managers
        messageManager = new MessageManager(this);
        arenaManager = new ArenaManager(this);
        abilityManager = new AbilityManager(this);
        playerManager = new PlayerManager(this);
        dungeonManager = new DungeonManager(this);
        scoreboardManager = new ScoreboardManager(this);
        structureManager = new StructureManager(this);
        performanceOptimizer = new PerformanceOptimizer(this);
        lobbyManager = new LobbyManager(this);
        matchService = new MatchService(this);
        selectionManager = new SelectionManager();

        // Listeners
        getServer().getPluginManager().registerEvents(abilityManager, this);
        getServer().getPluginManager().registerEvents(new ArenaListener(this), this);
        getServer().getPluginManager().registerEvents(playerManager, this);
        getServer().getPluginManager().registerEvents(dungeonManager, this);
        getServer().getPluginManager().registerEvents(lobbyManager, this);
        getServer().getPluginManager().registerEvents(new VeinMinerListener(this), this);
        getServer().getPluginManager().registerEvents(new SelectionListener(this), this);

        mainBoard = Bukkit.getScoreboardManager().getMainScoreboard();
        // Each command name must be declared in plugin.yml. Otherwise getCommand returns null, the
        // setter call throws, and enabling stops here.
        getCommand("hg").setExecutor(new HGCommand(this));
        getCommand("hg").setTabCompleter(new HGTabCompleter(this));
        getCommand("team").setExecutor(new TeamCommand(this));
        getCommand("team").setTabCompleter(new TeamTabCompleter(this));
        getCommand("tc").setExecutor(new TCCommand(this));
        getCommand("perf").setExecutor(new PerformanceCommand(this));
        getCommand("perf").setTabCompleter(new PerformanceCommand(this));

        getLogger().info("GarmevexBR FULL - All Features & Abilities Loaded!");

        // Runs on the main thread from the first tick and then every 5 ticks, which is about four
        // times a second at 20 TPS. In each pass the three updates run in this order.
        new BukkitRunnable() {
            @Override
            public void run() {
                abilityManager.tickParticles();
                arenaManager.tickHolograms();
                scoreboardManager.updateAll();
            }
        }.runTaskTimer(this, 0L, 5L);
    }

    @Override
    public void onDisable() {
        // Cleanup scoreboards and teams
        abilityManager.cleanup();
        // The null checks skip managers that were never assigned, which happens when onEnable
        // stopped partway.
        if (performanceOptimizer != null) {
            performanceOptimizer.cleanup();
        }
        if (playerManager != null) {
            // Scoreboard teams are unregistered while their TeamData references are still at hand,
            // because clearAll below drops that data.
            for (TeamData td : playerManager.getTeams().values()) {
                if (td.scoreboardTeam != null) {
                    td.scoreboardTeam.unregister();
                }
            }
            playerManager.clearAll();
        }
        arenas.clear();
        activeMatches.clear();
        getLogger().info("GarmevexBR disabled and cleaned up!");
    }

    public Map<String, Arena> getArenas() {
        return arenas;
    }

    public Map<String, MatchSession> getActiveMatches() {
        return activeMatches;
    }

    /**
     * Returns null when the arena has no running match, or when the name does not match a key
     * exactly as stored.
     */
    public MatchSession getMatchSession(String arenaName) {
        return activeMatches.get(arenaName);
    }

    public MatchService getMatchService() {
        return matchService;
    }

    public List<LegendaryRecipe> getAllLegendaries() {
        return abilityManager.getAllLegendaries();
    }

    public LobbyManager getLobbyManager() {
        return lobbyManager;
    }

    public static Main getInstance() {
        return instance;
    }

    public ArenaManager getArenaManager() {
        return arenaManager;
    }

    public AbilityManager getAbilityManager() {
        return abilityManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public void reloadPlugin() {
        // The config is reread first so that the message, scoreboard and ability caches below load
        // the new values. updateAll comes after loadConfig so the boards redraw with the new
        // settings.
        reloadConfig();
        messageManager.loadMessages();
        scoreboardManager.loadConfig();
        abilityManager.cacheMessages();
        scoreboardManager.updateAll();

        // Reload resource pack for all online players
        String rpUrl = getConfig().getString("resource-pack.url");
        // A missing or empty url leaves players' resource packs untouched. An empty or missing
        // hash sends the url alone; otherwise the url and hash are sent together.
        if (rpUrl != null && !rpUrl.isEmpty()) {
            String hash = getConfig().getString("resource-pack.hash", "");
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (hash.isEmpty()) {
                    p.setResourcePack(rpUrl);
                } else {
                    p.setResourcePack(rpUrl, hash);
                }
            }
        }
        
        getLogger().info("HungerGamesCore: All configurations, messages, scoreboards, and resource packs reloaded!");
    }

    public DungeonManager getDungeonManager() {
        return dungeonManager;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public StructureManager getStructureManager() {
        return structureManager;
    }

    public PerformanceOptimizer getPerformanceOptimizer() {
        return performanceOptimizer;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public Scoreboard getMainBoard() {
        return mainBoard;
    }

    /**
     * Delegates to ArenaManager, so for a player in no arena it returns whatever that lookup
     * gives.
     */
    public Arena getArena(Player p) {
        return arenaManager.getArena(p);
    }
}
