/*
 * Each test builds an arena in the overworld named world with ///hg, acts through host commands
 * such as portal, entity portal, hit, break and place, and then reads positions, health, block
 * types and chat.
 */
package com.garmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garmevex.api.GarmevexAPI;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.junit.jupiter.api.Test;

/** Portals to and from an arena's nether, PvP grace, the cornucopia's protection. */
class ArenaListenerTest extends PluginTest {

    @Test
    void netherPortalScalesByEightBothWays() {
        // Going into the nether, x and z are divided by eight, so (800, 80) becomes (100, 10) in
        // world_nether.
        run("join Alex op", "Alex ///hg create a1 2", "Alex tp 800 65 80", "Alex portal nether");
        Location there = player("Alex").getLocation();
        assertEquals("world_nether", there.getWorld().getName());
        assertEquals(100.0, there.getX());
        assertEquals(10.0, there.getZ());
        // Coming back they are multiplied by eight, so (12, 3) becomes (96, 24) in world, and y
        // stays at 65.
        run("Alex tp 12 65 3", "Alex portal nether");
        assertEquals(new Location(host.getServer().getWorld("world"), 96, 65, 24), player("Alex").getLocation());
    }

    @Test
    void closedNetherOrEndCancelsThePortal() {
        run("join Alex op", "Alex ///hg create a1 2", "Alex /hg a1 nether off", "Alex /hg a1 theend off", "Alex tp 16 65 16");
        saw("Alex");
        // Both portals are refused with a message each, and Alex stays at x 16 in world.
        run("Alex portal nether", "Alex portal end");
        assertEquals(msg("nether_disabled") + "\n" + msg("end_disabled"), saw("Alex"));
        assertEquals(16.0, player("Alex").getLocation().getX());
        assertEquals("world", player("Alex").getWorld().getName());
    }

    @Test
    void itemsGoThroughTheArenasPortals() {
        // An item is dropped into the portal at (80, 65, 16) twice. Both copies end at (10, 65, 2)
        // in the nether, which is 80 and 16 each divided by eight.
        run("join Alex op", "Alex ///hg create a1 2", "entity portal world 80 65 16", "Alex portal nether",
                "entity portal world 80 65 16");
        Location there = new Location(player("Alex").getWorld(), 10, 65, 2);
        assertEquals(List.of(there, there), host.getServer().getEntities().stream()
                .filter(e -> e instanceof Item).map(e -> e.getLocation()).toList());
    }

    @Test
    void pvpFollowsTheToggle() {
        run("join Alex op", "join Bob", "Alex ///hg create a1 2", "Alex hit Bob");
        // Before pvp is turned on, the hit is cancelled with the grace message and Bob keeps 20
        // health.
        assertTrue(saw("Alex").endsWith(msg("pvp_disabled_grace")));
        assertEquals(20.0, player("Bob").getHealth());
        // With pvp on, a hit takes Bob from 20 to 19.
        run("Alex /hg a1 pvp on", "Alex hit Bob");
        assertEquals(19.0, player("Bob").getHealth());
        run("Alex /hg a1 pvp off", "Alex hit Bob");
        assertEquals(19.0, player("Bob").getHealth());
        assertTrue(saw("Alex").endsWith(msg("pvp_disabled_grace")));
        // Starting a match blocks PvP again, even with the toggle on, until the match session's
        // own flag is set through the API.
        run("Alex /hg a1 pvp on", "Alex /hg start", "Alex hit Bob");
        assertEquals(20.0, player("Bob").getHealth());
        GarmevexAPI.getMatchSession("a1").setPvpEnabled(true);
        run("Alex hit Bob");
        assertEquals(19.0, player("Bob").getHealth());
    }

    @Test
    void onlyOpsChangeTheCornucopia() {
        // Bob, who is not an operator, can neither break the chest at (3, 65, 0) nor replace the
        // oak log at (0, 69, 0) with dirt, and each refusal sends its own message.
        run("join Alex op", "join Bob", "Alex ///hg create a1 2", "Bob break 3 65 0", "Bob place 0 69 0 DIRT");
        World w = player("Bob").getWorld();
        assertEquals(Material.CHEST, w.getType(3, 65, 0));
        assertEquals(Material.OAK_LOG, w.getType(0, 69, 0));
        assertEquals(msg("break_cornucopia") + "\n" + msg("place_cornucopia"), saw("Bob"));
        // Away from the cornucopia Bob may break blocks, and Alex as an operator may break the
        // chest.
        run("Bob break 20 64 20", "Alex break 3 65 0");
        assertEquals(Material.AIR, w.getType(20, 64, 20));
        assertEquals(Material.AIR, w.getType(3, 65, 0));
    }
}
