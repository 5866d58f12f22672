/*
 * Checks three things: saving a wand-selected region as a cornucopia file, building a saved one
 * into a new arena, and the vein miner breaking connected ore of one kind only while it is on.
 */
package com.garmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** The selection wand, /hg save cornucopia and saved cornucopias, the vein miner. */
class WandVeinMinerTest extends PluginTest {

    @Test
    void wandSelectionIsSavedAsACornucopia() {
        // The first save fails because nothing is selected yet. The left click then sets position
        // 1 and the right click sets position 2.
        run("join Alex op", "Alex /hg save cornucopia tower", "Alex /hg wand", "Alex hold GOLDEN_AXE",
                "Alex click left 0 64 0", "Alex click right 2 66 2", "Alex /hg save cornucopia tower");
        assertEquals("You must select a region first using /hg wand!\nYou received the Garmevex Wand!\n"
                + "Position 1 set to 0, 64, 0.\nPosition 2 set to 2, 66, 2.\nSaved custom cornucopia as: tower", saw("Alex"));
        assertTrue(new File(plugin().getDataFolder(), "structures/cornucopias/tower.nbt").isFile());
    }

    @Test
    void savedCornucopiaNamedLikeAStyleIsBuiltForIt() {
        // The one-column selection holds the diamond block at y=65 and the air above it.
        run("join Alex op", "Alex place 0 65 0 DIAMOND_BLOCK", "Alex /hg wand", "Alex hold GOLDEN_AXE",
                "Alex click left 0 65 0", "Alex click right 0 66 0", "Alex /hg save cornucopia royal",
                "Alex /hg setcornucopia royal", "Alex /hg create a1 4");
        World a1 = plugin().getArenas().get("a1").world;
        assertEquals(Material.DIAMOND_BLOCK, a1.getBlockAt(0, 65, 0).getType());
        assertEquals(Material.GRASS_BLOCK, a1.getBlockAt(0, 64, 0).getType());
    }

    @Test
    void veinMinerBreaksTheConnectedOresOnlyWhenOn() {
        run("join Alex op", "Alex ///hg create a1 2");
        World w = player("Alex").getWorld();
        // Four iron ores run from x=10 to 13 in the stone layer, with coal ore next to them at
        // x=14.
        for (int x = 10; x < 14; x++) w.setType(x, 40, 10, Material.IRON_ORE);
        w.setType(14, 40, 10, Material.COAL_ORE);
        // With the vein miner off, breaking one ore leaves its neighbour in place.
        run("Alex break 10 40 10");
        assertEquals(Material.IRON_ORE, w.getType(11, 40, 10));
        // Once the vein miner is on, breaking x=11 clears the iron through x=13 but stops at the
        // coal, a different ore.
        run("Alex /hg a1 veinminer on", "Alex break 11 40 10");
        assertEquals(Material.AIR, w.getType(13, 40, 10));
        assertEquals(Material.COAL_ORE, w.getType(14, 40, 10));
    }
}
