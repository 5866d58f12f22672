/*
 * Drives the /hg arena commands through scripted host actions, then checks the resulting worlds,
 * blocks, game modes and chat. Most tests join Alex as an operator and create an arena whose
 * layout the assertions read. By default that is a new world named after the arena, with stone
 * bricks at the origin and a chest three blocks east and one layer up. The number of slashes on
 * create decides where it builds, and saw drains a player's chat so later checks see only new
 * messages.
 */
package com.garmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garmevex.model.Arena;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** /hg create, setcornucopia, arena style|list, join, start, the arena toggles, setuparena, delete, tab. */
class ArenaCommandTest extends PluginTest {
    /**
     * Every style name the loop builds. The list ends with grand, which is also the name looked
     * for in the reply to an unknown style.
     */
    static final List<String> STYLES = List.of("modern", "crystal", "jungle", "end", "nether", "ultimate",
            "speedsilver", "classic", "ancient", "void", "royal", "industrial", "grand");

    Arena arena(String name) {
        return plugin().getArenas().get(name);
    }

    @Test
    void createMakesAWorldWithACornucopiaAndSpawns() {
        run("join Alex op", "Alex /hg create a1 8");
        Arena a = arena("a1");
        assertEquals("a1", a.world.getName());
        assertEquals(8, a.spawns.size());
        // An empty blockQueue means every queued block was placed during the 20 ticks that follow
        // each action, and originalBlocks holds the chest under its exact position.
        assertTrue(a.blockQueue.isEmpty());
        assertEquals(Material.STONE_BRICKS, a.world.getBlockAt(0, 64, 0).getType());
        assertEquals(Material.CHEST, a.world.getBlockAt(3, 65, 0).getType());
        assertEquals(Material.CHEST, a.originalBlocks.get(new Location(a.world, 3, 65, 0)));
        assertTrue(saw("Alex").contains("Arena a1 created."));
    }

    @Test
    void advancedCreateBuildsAtThePlayer() {
        // With ///hg and //hg the arena is built in the current world around the player. From
        // (100, 65, 100) the chest lands at (103, 65, 100), and from (300, 65, 300) it lands at
        // (303, 65, 300).
        run("join Alex op", "Alex tp 100 65 100", "Alex ///hg create a2 4");
        Arena a = arena("a2");
        assertEquals("world", a.world.getName());
        assertEquals(4, a.spawns.size());
        assertEquals(Material.CHEST, a.world.getBlockAt(103, 65, 100).getType());
        run("Alex tp 300 65 300", "Alex //hg create a3 4");
        assertEquals(Material.CHEST, arena("a3").world.getBlockAt(303, 65, 300).getType());
    }

    @Test
    void setcornucopiaChoosesTheStyleOfTheNextArena() {
        // An unknown style name is refused with a reply that lists the valid styles.
        run("join Alex op", "Alex /hg setcornucopia tower");
        assertTrue(saw("Alex").contains("grand"));
        // The chosen style applies to the next create, here giving netherrack at the origin
        // instead of stone bricks.
        run("Alex /hg setcornucopia nether", "Alex /hg create a1 4");
        assertEquals(Material.NETHERRACK, arena("a1").world.getBlockAt(0, 64, 0).getType());
    }

    @Test
    void arenaStyleBuildsEveryListedStyle() {
        // The saw call empties Alex's chat after setuparena, so each check in the loop sees only
        // the reply to one style command.
        run("join Alex op", "Alex /hg create a1 4", "Alex /hg setuparena a1");
        saw("Alex");
        for (String style : STYLES) {
            run("Alex /hg arena style " + style);
            assertEquals("Built " + style + " style cornucopia!", saw("Alex"));
        }
        // After the loop the chest sits five blocks east of the origin, not three as in the
        // default layout, so the last style built decides the layout.
        assertEquals(Material.CHEST, arena("a1").world.getBlockAt(5, 65, 0).getType());
    }

    @Test
    void joinCagesThePlayerUntilTheStart() {
        // With one spawn Bob gets spawns.get(0). Glass under that spot holds him while he waits in
        // adventure mode.
        run("join Alex op", "join Bob", "Alex /hg create a1 1", "Bob /hg join a1");
        Location spawn = arena("a1").spawns.get(0);
        assertEquals(GameMode.ADVENTURE, player("Bob").getGameMode());
        assertEquals(Material.GLASS, spawn.clone().add(0, -1, 0).getBlock().getType());
        // start 3 shows a countdown title beginning at 3. After tick 60, the cage floor is air,
        // Bob is in survival, and slot 0 holds a written book.
        run("Alex /hg start 3 a1");
        assertTrue(saw("Bob").contains("title: 3 / Get ready!"));
        run("tick 60");
        assertEquals(Material.AIR, spawn.clone().add(0, -1, 0).getBlock().getType());
        assertEquals(GameMode.SURVIVAL, player("Bob").getGameMode());
        assertEquals(Material.WRITTEN_BOOK, player("Bob").getInventory().getItem(0).getType());
        assertTrue(saw("Bob").contains("title: GO!"));
    }

    @Test
    void disabledArenaRefusesPlayersButNotOps() {
        // The disabled arena turns Bob away, and he stays in world, while Alex as an operator
        // still joins and moves to the a1 world.
        run("join Alex op", "join Bob", "Alex /hg create a1 2", "Alex /hg a1 disable", "Bob /hg join a1", "Alex /hg join a1");
        assertTrue(saw("Bob").contains("This arena is currently disabled for setup!"));
        assertEquals("world", player("Bob").getWorld().getName());
        assertEquals("a1", player("Alex").getWorld().getName());
    }

    @Test
    void borderShrinksOverTheGivenTime() {
        // The target is 100 blocks over 60 seconds. Right after the command the border is still
        // larger, and after 1200 more ticks, which is 60 seconds at 20 ticks a second, it is
        // exactly 100.
        run("join Alex op", "Alex /hg create a1 2", "Alex /hg a1 border shrink 100 60");
        assertTrue(saw("Alex").contains("The border of a1 shrinks to 100.0 blocks over 60 seconds!"));
        assertTrue(arena("a1").world.getWorldBorder().getSize() > 100);
        run("tick 1200");
        assertEquals(100.0, arena("a1").world.getWorldBorder().getSize());
    }

    @Test
    void togglesSetTheArenaRules() {
        run("join Alex op", "Alex /hg create a1 2");
        Arena a = arena("a1");
        // Each rule takes on or off. The last command, fly on, is answered with the toggle usage
        // text for a1 and does not change a rule.
        run("Alex /hg a1 nether off", "Alex /hg a1 theend off", "Alex /hg a1 lifesteal on",
                "Alex /hg a1 hardcore on", "Alex /hg a1 veinminer on", "Alex /hg a1 fly on");
        assertFalse(a.netherEnabled || a.endEnabled);
        assertTrue(a.lifestealEnabled && a.hardcoreEnabled && a.veinminerEnabled);
        assertTrue(saw("Alex").endsWith(msg("usage_arena_toggle").replace("{arena}", "a1")));
    }

    @Test
    void setuparenaListAndDelete() {
        // Bob, who is not an operator, is refused delete with no_permission. setuparena moves Alex
        // to the cornucopia in creative mode.
        run("join Alex op", "join Bob", "Alex /hg create a1 2", "Alex /hg setuparena a1", "Bob /hg delete a1");
        assertEquals(arena("a1").cornucopia, player("Alex").getLocation());
        assertEquals(GameMode.CREATIVE, player("Alex").getGameMode());
        assertTrue(saw("Bob").contains(msg("no_permission")));
        saw("Alex");
        run("Alex /hg arena list", "Alex /hg delete a1", "Alex /hg arena list");
        // list prints one line per arena with its player limit. After delete the header stands
        // alone and the match session of a1 is gone too.
        assertEquals("Arenas:\n- a1 (max 2 players)\nArena a1 deleted.\nArenas:", saw("Alex"));
        assertNull(plugin().getMatchSession("a1"));
    }

    @Test
    void tabCompletesHgAndPerf() {
        run("join Alex op", "Alex /hg create a1 2");
        // Completion takes the command line without its slash. A trailing space asks for the next
        // argument, so hg a1 pvp offers on and off.
        var server = host.getServer();
        assertEquals(List.of("create"), server.tabComplete(player("Alex"), "hg cr"));
        assertEquals(List.of("on", "off"), server.tabComplete(player("Alex"), "hg a1 pvp "));
        assertEquals(List.of("a1"), server.tabComplete(player("Alex"), "hg join "));
        assertEquals(List.of("stats", "optimize", "reload", "gc", "chunks"), server.tabComplete(player("Alex"), "perf "));
    }
}
