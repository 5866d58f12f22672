/*
 * Implements the operator-only /perf command and its first-word completion. The first argument
 * picks one report or action: memory, TPS, optimizer statistics, and entity and loaded-chunk
 * totals; a delayed confirmation through the performance optimizer; a config reload that prints
 * three performance settings; a forced garbage collection with a freed-memory report one second
 * later; or details of the sender's current chunk. Every path returns true, so the server never
 * prints the command's usage line.
 */
package com.garmevex.command;

import com.garmevex.Main;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PerformanceCommand implements CommandExecutor, TabCompleter {
    
    private final Main plugin;
    
    public PerformanceCommand(Main plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only operator status is checked, so a non-operator is refused whatever other permissions
        // they hold.
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }
        
        if (args.length == 0) {
            sender.sendMessage(ChatColor.YELLOW + "=== Performance Monitor ===");
            sender.sendMessage(ChatColor.AQUA + "/perf stats" + ChatColor.WHITE + " - Show performance statistics");
            sender.sendMessage(ChatColor.AQUA + "/perf optimize" + ChatColor.WHITE + " - Run optimization cycle");
            sender.sendMessage(ChatColor.AQUA + "/perf reload" + ChatColor.WHITE + " - Reload performance config");
            sender.sendMessage(ChatColor.AQUA + "/perf gc" + ChatColor.WHITE + " - Force garbage collection");
            sender.sendMessage(ChatColor.AQUA + "/perf chunks" + ChatColor.WHITE + " - Show chunk information");
            return true;
        }
        
        // Lowercased so that subcommands match in any case; for example, STATS runs stats. Any
        // arguments after the first are ignored.
        String sub = args[0].toLowerCase();
        
        switch (sub) {
            case "stats" -> showPerformanceStats(sender);
            case "optimize" -> runOptimization(sender);
            case "reload" -> reloadPerformanceConfig(sender);
            case "gc" -> forceGarbageCollection(sender);
            case "chunks" -> showChunkInfo(sender);
            default -> {
                sender.sendMessage(ChatColor.RED + "Unknown subcommand. Use /perf for help.");
            }
        }
        
        return true;
    }
    
    private void showPerformanceStats(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== Performance Statistics ===");
        
        // Memory Usage
        Runtime runtime = Runtime.getRuntime();
        // Each figure is turned into whole megabytes by integer division, which rounds down,
        // before used is derived. With total 2048 MB and free 512 MB, used shows 1536 MB.
        long maxMemory = runtime.maxMemory() / 1024 / 1024;
        long totalMemory = runtime.totalMemory() / 1024 / 1024;
        long freeMemory = runtime.freeMemory() / 1024 / 1024;
        long usedMemory = totalMemory - freeMemory;
        
        sender.sendMessage(ChatColor.YELLOW + "Memory Usage:");
        sender.sendMessage(ChatColor.WHITE + "  Used: " + ChatColor.RED + usedMemory + "MB");
        sender.sendMessage(ChatColor.WHITE + "  Free: " + ChatColor.GREEN + freeMemory + "MB");
        sender.sendMessage(ChatColor.WHITE + "  Max: " + maxMemory + "MB");
        
        // TPS (last minute average)
        try {
            // Any exception thrown while reading the TPS array is reported as unavailable, so the
            // rest of the report still prints.
            double tps = Bukkit.getServer().getTPS()[0];
            // 19 or more shows green, 15 up to 19 shows yellow, and below 15 shows red; for
            // example, 17.3 shows yellow.
            ChatColor tpsColor = tps >= 19.0 ? ChatColor.GREEN : tps >= 15.0 ? ChatColor.YELLOW : ChatColor.RED;
            sender.sendMessage(ChatColor.YELLOW + "TPS: " + tpsColor + String.format("%.2f", tps));
        } catch (Exception e) {
            sender.sendMessage(ChatColor.YELLOW + "TPS: " + ChatColor.RED + "Unable to get");
        }
        
        // Performance Optimizer Stats
        if (plugin.getPerformanceOptimizer() != null) {
            // Each entry is printed as key: value, using the value's toString, in the map's own
            // iteration order.
            Map<String, Object> perfStats = plugin.getPerformanceOptimizer().getPerformanceStats();
            sender.sendMessage(ChatColor.YELLOW + "Plugin Performance:");
            for (Map.Entry<String, Object> entry : perfStats.entrySet()) {
                sender.sendMessage(ChatColor.WHITE + "  " + entry.getKey() + ": " + ChatColor.AQUA + entry.getValue());
            }
        }
        
        // Entity Count
        int totalEntities = 0;
        // Entities and loaded chunks are summed over all worlds in two separate passes.
        for (World world : Bukkit.getWorlds()) {
            totalEntities += world.getEntities().size();
        }
        sender.sendMessage(ChatColor.YELLOW + "Total Entities: " + ChatColor.AQUA + totalEntities);
        
        // Loaded Chunks
        int totalChunks = 0;
        for (World world : Bukkit.getWorlds()) {
            totalChunks += world.getLoadedChunks().length;
        }
        sender.sendMessage(ChatColor.YELLOW + "Loaded Chunks: " + ChatColor.AQUA + totalChunks);
    }
    
    private void runOptimization(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "Running performance optimization...");
        
        if (plugin.getPerformanceOptimizer() != null) {
            // The completion message is sent by a task handed to the optimizer's scheduleSyncTask
            // with a delay argument of 1, so it does not arrive immediately.
            plugin.getPerformanceOptimizer().scheduleSyncTask(() -> {
                sender.sendMessage(ChatColor.GREEN + "Optimization cycle completed!");
            }, 1L);
        } else {
            sender.sendMessage(ChatColor.RED + "Performance optimizer not available.");
        }
    }
    
    private void reloadPerformanceConfig(CommandSender sender) {
        // Rereads the whole plugin config, not only the performance section. Each printed value
        // falls back to the shown default (500, 30, true) when its key is missing.
        plugin.reloadConfig();
        sender.sendMessage(ChatColor.GREEN + "Performance configuration reloaded!");
        
        // Show current settings
        sender.sendMessage(ChatColor.YELLOW + "Current Settings:");
        sender.sendMessage(ChatColor.WHITE + "  Max blocks/tick: " + ChatColor.AQUA + 
                        plugin.getConfig().getInt("performance.block-processing.max-blocks-per-tick", 500));
        sender.sendMessage(ChatColor.WHITE + "  Max entities/chunk: " + ChatColor.AQUA + 
                        plugin.getConfig().getInt("performance.entity-management.max-entities-per-chunk", 30));
        sender.sendMessage(ChatColor.WHITE + "  Async processing: " + ChatColor.AQUA + 
                        plugin.getConfig().getBoolean("performance.block-processing.enable-async-processing", true));
    }
    
    private void forceGarbageCollection(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "Forcing garbage collection...");
        
        // Used heap in bytes before the request. System.gc is only a request, so how much memory
        // is actually reclaimed depends on the JVM.
        long before = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        
        System.gc();
        
        // Measure memory again one second later
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            long after = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            long freed = (before - after) / 1024 / 1024;
            
            sender.sendMessage(ChatColor.GREEN + "Garbage collection completed! Freed: " + 
                            ChatColor.AQUA + freed + "MB");
        }, 20L);
    }
    
    private void showChunkInfo(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== Chunk Information ===");
        
        // The header is sent before this check, so a console sender sees the header followed by
        // the refusal.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return;
        }
        
        Chunk chunk = player.getLocation().getChunk();
        sender.sendMessage(ChatColor.YELLOW + "Current Chunk:");
        sender.sendMessage(ChatColor.WHITE + "  Position: " + ChatColor.AQUA + chunk.getX() + ", " + chunk.getZ());
        sender.sendMessage(ChatColor.WHITE + "  Loaded: " + (chunk.isLoaded() ? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"));
        sender.sendMessage(ChatColor.WHITE + "  Entities: " + ChatColor.AQUA + chunk.getEntities().length);
        
        // Count loaded chunks in the surrounding 5x5 area
        int loadedNearby = 0;
        int totalNearby = 0;
        // Offsets -2 to 2 on both axes give 25 positions, including the player's own chunk, so
        // totalNearby is always 25. isChunkLoaded only checks the state and does not load
        // anything.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                totalNearby++;
                if (player.getWorld().isChunkLoaded(chunk.getX() + x, chunk.getZ() + z)) {
                    loadedNearby++;
                }
            }
        }
        
        sender.sendMessage(ChatColor.WHITE + "  Nearby loaded: " + ChatColor.AQUA + loadedNearby + "/" + totalNearby);
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Suggestions are returned unfiltered, whatever was typed. Every later argument gets
            // an empty list.
            return Arrays.asList("stats", "optimize", "reload", "gc", "chunks");
        }
        return Arrays.asList();
    }
}
