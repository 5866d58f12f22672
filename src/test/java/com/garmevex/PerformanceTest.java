/*
 * Tests the /perf command and the optimizer: the permission check, the stats, optimize, gc and
 * chunks replies, a block limit read from config.yml, and the removal of dropped items from
 * crowded chunks. Creating an arena supplies queued block work, and tick actions let scheduled
 * tasks run before the stats are read.
 */
package com.garmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garmevex.model.Arena;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** /perf and the optimizer's block queue, item trimming and queued tasks. */
class PerformanceTest extends PluginTest {

    @Test
    void perfSubcommands() {
        run("join Alex op", "join Bob", "Bob /perf stats", "Alex /hg create a1 4", "Alex /perf stats");
        assertTrue(saw("Bob").contains("You don't have permission to use this command."));
        String stats = saw("Alex");
        // After a create with 4 spawns the queue is drained and some blocks count as placed. The
        // stats text is passed as the failure message.
        assertTrue(stats.contains("Queued blocks: 0") && !stats.contains("Blocks placed: 0"), stats);
        run("Alex /perf optimize", "Alex /perf gc", "Alex /perf chunks", "Alex /perf nope");
        String out = saw("Alex");
        assertTrue(out.contains("Optimization cycle completed!"));
        assertTrue(out.contains("Garbage collection completed!"));
        // Only 1 of the 25 nearby chunks is loaded around Alex in world, while at the a1
        // cornucopia all 25 are.
        assertTrue(out.contains("Nearby loaded: 1/25"));
        assertTrue(out.endsWith("Unknown subcommand. Use /perf for help."));
        run("Alex tp 0 65 0 a1", "Alex /perf chunks");
        assertTrue(saw("Alex").endsWith("Nearby loaded: 25/25"));
    }

    @Test
    void reloadedBlockLimitPacesTheQueue() throws Exception {
        run("join Alex op");
        // Lowering max-blocks-per-tick to 10 and reloading paces the build. In the 20 ticks after
        // create at most 10 x 20 = 200 blocks are placed, and the rest wait in blockQueue.
        edit("config.yml", "max-blocks-per-tick: 500", "max-blocks-per-tick: 10");
        run("Alex /perf reload", "Alex ///hg create a1 4");
        assertTrue(saw("Alex").contains("Max blocks/tick: 10"));
        Arena a = plugin().getArenas().get("a1");
        int placed = a.originalBlocks.size();
        assertTrue(placed > 0 && placed <= 200 && !a.blockQueue.isEmpty(), "placed " + placed);
        // 100 more ticks drain the queue.
        run("tick 100");
        assertTrue(a.blockQueue.isEmpty());
    }

    @Test
    void crowdedChunksLoseTheirDroppedItems() {
        run("join Alex op");
        World w = player("Alex").getWorld();
        // 31 items in one spot crowd their chunk, while a single item at (80, 65, 80) sits alone
        // in another chunk. After the optimizer runs, only that single item is left and 31
        // removals are counted.
        for (int i = 0; i < 31; i++) w.dropItemNaturally(new Location(w, 40, 65, 40), new ItemStack(Material.DIRT));
        w.dropItemNaturally(new Location(w, 80, 65, 80), new ItemStack(Material.DIRT));
        run("tick 100", "Alex /perf stats");
        assertEquals(1, w.getEntities().stream().filter(e -> e instanceof Item).count());
        assertTrue(saw("Alex").contains("Entities removed: 31"));
    }
}
