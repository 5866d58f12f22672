/* Stand-in for the server (stubs/): a small in-memory server that holds the worlds, the online
   players and the other entities, the scheduler, the event bus, the command map (filled from
   plugin.yml by the host) and the scoreboards. Each tick runs the due tasks, then lets players
   pick up the dropped items within reach. */
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.structure.StructureManager;

public class Server {
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final StructureManager structureManager = new StructureManager();
    private final long[] tickNanos = new long[100];

    public Server() {
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public StructureManager getStructureManager() { return structureManager; }
    public long getCurrentTick() { return scheduler.getCurrentTick(); }
    public List<Player> getOnlinePlayers() { return Collections.unmodifiableList(players); }
    public List<Entity> getEntities() { return Collections.unmodifiableList(entities); }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    public World getWorld(String name) { return worlds.get(name); }
    public Map<String, PluginCommand> getCommandMap() { return commands; }

    public World createWorld(WorldCreator creator) {
        return worlds.computeIfAbsent(creator.name(), n -> new World(n, creator.environment()));
    }

    /**
     * Only an exact name, ignoring case, matches here, while the Bukkit server also accepts the
     * closest name that starts with the given text.
     */
    public Player getPlayer(String name) {
        for (Player p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public Player getPlayer(UUID id) {
        for (Player p : players) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    public void addPlayer(Player player) { players.add(player); }
    public void removePlayer(Player player) { players.remove(player); }

    public Entity addEntity(Entity entity) {
        entities.add(entity);
        return entity;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public int broadcastMessage(String message) {
        for (Player p : players) p.sendMessage(message);
        return players.size();
    }

    /** Ticks per second over the last 100 ticks: 20 while a tick takes no more than 50 ms. */
    public double[] getTPS() {
        double avgMillis = Arrays.stream(tickNanos).average().orElse(0) / 1e6;
        double tps = Math.min(20.0, 1000.0 / Math.max(50.0, avgMillis));
        // The three entries are the same value here, while the server API gives 1, 5 and 15 minute
        // averages.
        return new double[] {tps, tps, tps};
    }

    /** Runs a command line typed without its slash; the first word is the label. */
    public void dispatchCommand(Player sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // The executor's boolean result is ignored here, while Bukkit sends the usage text
            // from plugin.yml when it is false.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            e.printStackTrace();
        }
    }

    public List<String> tabComplete(Player sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getTabCompleter() == null) return List.of();
        // A null from the completer is returned as is here, while Bukkit then falls back to
        // completing online player names.
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick() {
        long start = System.nanoTime();
        scheduler.tick();
        for (Player p : new ArrayList<>(players)) {
            if (p.getHealth() <= 0 || p.getGameMode() == GameMode.SPECTATOR) continue;
            for (Entity e : new ArrayList<>(entities)) {
                if (e instanceof Item item && e.getWorld() == p.getWorld()
                        && e.getLocation().distanceSquared(p.getLocation()) <= 2.25) {
                    p.getInventory().addItem(item.getItemStack());
                    item.remove();
                }
            }
        }
        tickNanos[(int) (getCurrentTick() % tickNanos.length)] = System.nanoTime() - start;
    }
}
