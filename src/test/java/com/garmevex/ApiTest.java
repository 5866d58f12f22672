/*
 * Checks that each static getter of GarmevexAPI returns the very object the running plug-in holds,
 * not an equal copy, since assertSame compares identity. An arena is created first so the arena,
 * player-arena and match-session getters have a real arena to return.
 */
package com.garmevex;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.garmevex.api.GarmevexAPI;

import org.junit.jupiter.api.Test;

/** GarmevexAPI gives other plug-ins the running plug-in's managers and arenas. */
class ApiTest extends PluginTest {

    @Test
    void apiReturnsTheRunningPlugin() {
        // The ///hg form builds a1 where Alex stands, and the player-arena check below expects
        // that to count as Alex being in a1.
        run("join Alex op", "Alex ///hg create a1 2");
        assertSame(plugin(), GarmevexAPI.getPlugin());
        assertSame(plugin().getArenaManager(), GarmevexAPI.getArenaManager());
        assertSame(plugin().getAbilityManager(), GarmevexAPI.getAbilityManager());
        assertSame(plugin().getPlayerManager(), GarmevexAPI.getPlayerManager());
        assertSame(plugin().getDungeonManager(), GarmevexAPI.getDungeonManager());
        assertSame(plugin().getArenas().get("a1"), GarmevexAPI.getPlayerArena(player("Alex")));
        assertSame(plugin().getArenas(), GarmevexAPI.getArenas());
        assertSame(plugin().getMatchSession("a1"), GarmevexAPI.getMatchSession("a1"));
    }
}
