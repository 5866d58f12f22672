/*
 * Plays whole match situations through host actions and checks health limits, inventories,
 * positions, game modes and chat. Several tests first edit config.yml and run /hg reload so a
 * changed delay, pack URL or health cap takes effect. The hardcore test registers its own listener
 * for the start, elimination and end events and checks their order as well as the chat and the
 * restored cornucopia.
 */
package com.garmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garmevex.events.ArenaEndEvent;
import com.garmevex.events.ArenaStartEvent;
import com.garmevex.events.PlayerEliminatedEvent;
import com.garmevex.model.Arena;
import com.garmevex.model.MatchState;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Rejoins, the resource pack, deaths with infinite lives, lifesteal and its hearts, hardcore matches. */
class PlayerManagerTest extends PluginTest {

    @Test
    void rejoinRestoresLocationInventoryAndHeartsAfterTheDelay() throws Exception {
        run("join Alex op");
        edit("config.yml", "rejoin-restore-delay: 20", "rejoin-restore-delay: 40");
        // Bob dies once in a lifesteal arena, then gets 5 diamonds and moves to (7, 65, 7) before
        // quitting. After rejoining, his max health is 18, two below the default 20.
        run("Alex /hg reload", "join Bob", "Alex ///hg create a1 2", "Alex /hg a1 lifesteal on", "Bob die",
                "Bob give DIAMOND 5", "Bob tp 7 65 7", "quit Bob", "join Bob");
        // 20 ticks after the join nothing is restored yet. After 20 more, 40 in all and equal to
        // the edited delay, the saved state is back.
        assertNull(player("Bob").getInventory().getItem(0));
        run("tick 20");
        assertEquals(7.0, player("Bob").getLocation().getX());
        assertEquals(new ItemStack(Material.DIAMOND, 5).toString(), player("Bob").getInventory().getItem(0).toString());
        assertEquals(18.0, player("Bob").getMaxHealth());
        assertTrue(saw("Bob").endsWith(msg("rejoined_state_restored")));
    }

    @Test
    void resourcePackIsOfferedWhenSet() throws Exception {
        run("join Alex op");
        assertNull(player("Alex").getResourcePack());
        // Once url is set and reloaded, Alex has the pack and Bob is offered it on join.
        edit("config.yml", "url: ''", "url: 'http://localhost/pack.zip'");
        run("Alex /hg reload", "join Bob");
        assertEquals("http://localhost/pack.zip", player("Alex").getResourcePack());
        assertTrue(saw("Bob").contains("resource pack offered: http://localhost/pack.zip"));
    }

    @Test
    void infiniteLivesKeepTheInventoryAndRespawnAtASpawn() {
        // Without hardcore on, Alex respawns at one of the spawns with 20 health, keeps the 3
        // diamonds and drops nothing.
        run("join Alex op", "Alex ///hg create a1 2", "Alex give DIAMOND 3", "Alex die");
        Arena a = plugin().getArenas().get("a1");
        assertTrue(a.spawns.contains(player("Alex").getLocation()));
        assertEquals(20.0, player("Alex").getHealth());
        assertTrue(player("Alex").getInventory().containsAtLeast(new ItemStack(Material.DIAMOND), 3));
        assertTrue(host.getServer().getEntities().stream().noneMatch(e -> e instanceof Item));
        assertTrue(saw("Alex").endsWith(msg("infinite_lives_respawned")));
    }

    @Test
    void lifestealDeathGivesAHeartThatTheKillerUses() throws Exception {
        run("join Alex op");
        // The cap becomes 22, one heart above the default 20.
        edit("config.yml", "lifesteal-max-health: 40.0", "lifesteal-max-health: 22.0");
        run("Alex /hg reload", "join Bob", "Alex ///hg create a1 2", "Alex /hg a1 lifesteal on",
                "Bob tp 30 65 30", "Alex tp 30 65 30", "Alex die Bob", "Alex tp 30 65 30", "Alex die Bob");
        assertEquals(16.0, player("Alex").getMaxHealth());
        assertTrue(saw("Bob").contains("Bob stole a heart from Alex!"));
        // One nether star raises Bob from 20 to 22 and leaves 1 of his 2 stars.
        run("Bob hold NETHER_STAR", "Bob click right");
        assertEquals(22.0, player("Bob").getMaxHealth());
        assertEquals(1, player("Bob").getInventory().getItem(0).getAmount());
        // At the 22 cap the second star is refused with heart_max_reached.
        run("Bob click right");
        assertEquals(22.0, player("Bob").getMaxHealth());
        assertTrue(saw("Bob").endsWith(msg("heart_used") + "\n" + msg("heart_max_reached")));
    }

    @Test
    void hardcoreLastOneAliveWinsAndTheCornucopiaComesBack() {
        List<String> events = new ArrayList<>();
        // The listener records the start, elimination and end events in arrival order, so their
        // sequence can be checked.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void start(ArenaStartEvent e) { events.add("start " + e.getArena().name); }

            @EventHandler
            public void out(PlayerEliminatedEvent e) { events.add(e.getPlayer().getName() + " out by " + e.getKiller().getName()); }

            @EventHandler
            public void end(ArenaEndEvent e) { events.add("won by " + e.getWinner().getName()); }
        }, plugin());
        // Alex breaks the chest at (3, 65, 0) during the match, and the end of the match puts it
        // back.
        run("join Alex op", "join Bob", "join Carol", "Alex /hg create a1 3", "Alex /hg join a1", "Bob /hg join a1",
                "Carol /hg join a1", "Alex /hg a1 hardcore on", "Alex /hg start", "Alex /hg a1 pvp on", "Alex break 3 65 0",
                "Bob die Alex");
        // A hardcore death makes Bob a spectator and tells the other players he is out.
        assertEquals(GameMode.SPECTATOR, player("Bob").getGameMode());
        assertTrue(saw("Carol").contains("Bob has been eliminated!"));
        run("Carol die Alex");
        assertEquals(List.of("start a1", "Bob out by Alex", "Carol out by Alex", "won by Alex"), events);
        assertTrue(saw("Bob").endsWith("Alex wins the game!"));
        assertEquals(Material.CHEST, plugin().getArenas().get("a1").world.getType(3, 65, 0));
        // A second start counting down from 3, then a death and 80 ticks, leaves the session in
        // ENDING with Alex back in adventure mode.
        run("Alex /hg start 3", "Alex /hg a1 pvp on", "Bob die Alex", "tick 80");
        assertEquals(MatchState.ENDING, plugin().getMatchSession("a1").getState());
        assertEquals(GameMode.ADVENTURE, player("Alex").getGameMode());
    }
}
