package com.garmevex.manager;

import com.garmevex.Main;
import com.garmevex.model.Arena;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Spreads the arenas' block updates over the ticks, trims dropped items in crowded chunks and
 * runs the tasks queued through scheduleSyncTask, in one task every tick.
 */
public class PerformanceOptimizer {

    private record PendingTask(Runnable task, long dueTick) {
    }

    private final Main plugin;
    private final BukkitTask task;
    private final List<PendingTask> pendingTasks = new ArrayList<>();
    private long tick;
    private long blocksPlaced;
    private long entitiesRemoved;

    public PerformanceOptimizer(Main plugin) {
        this.plugin = plugin;
        this.task = new BukkitRunnable() {
            @Override
            public void run() {
                runCycle();
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    /**
     * One cycle; the settings are read from the config each time, so /perf reload takes effect.
     */
    private void runCycle() {
        tick++;
        int maxBlocks = plugin.getConfig().getInt("performance.block-processing.max-blocks-per-tick", 500);
        for (Arena arena : plugin.getArenas().values()) {
            for (int i = 0; i < maxBlocks && !arena.blockQueue.isEmpty(); i++) {
                Arena.BlockUpdate update = arena.blockQueue.poll();
                if (update.saveOriginal) {
                    arena.originalBlocks.put(update.loc, update.mat);
                }
                update.loc.getBlock().setType(update.mat, false);
                blocksPlaced++;
            }
        }

        if (tick % 100 == 0) {
            int maxEntities = plugin.getConfig().getInt("performance.entity-management.max-entities-per-chunk", 30);
            for (World world : Bukkit.getWorlds()) {
                for (Chunk chunk : world.getLoadedChunks()) {
                    Entity[] entities = chunk.getEntities();
                    if (entities.length <= maxEntities) continue;
                    for (Entity entity : entities) {
                        if (entity instanceof Item) {
                            entity.remove();
                            entitiesRemoved++;
                        }
                    }
                }
            }
        }

        for (PendingTask pending : new ArrayList<>(pendingTasks)) {
            if (pending.dueTick() <= tick) {
                pendingTasks.remove(pending);
                pending.task().run();
            }
        }
    }

    /**
     * Runs the task on the main thread after the given number of ticks.
     */
    public void scheduleSyncTask(Runnable task, long delayTicks) {
        pendingTasks.add(new PendingTask(task, tick + delayTicks));
    }

    public Map<String, Object> getPerformanceStats() {
        int queued = 0;
        for (Arena arena : plugin.getArenas().values()) {
            queued += arena.blockQueue.size();
        }
        Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("Queued blocks", queued);
        stats.put("Blocks placed", blocksPlaced);
        stats.put("Entities removed", entitiesRemoved);
        stats.put("Pending tasks", pendingTasks.size());
        return stats;
    }

    public void cleanup() {
        task.cancel();
    }
}
