/*
 * Sets lobbies, joins players and reloads edited files through host actions, then reads positions,
 * hotbar items, chat and the sidebar. edit changes a file in the data folder, and the plug-in
 * reads the change only after /hg reload.
 */
package com.garmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** /hg setlobby, undolobby, lobby, the lobby on join and its compass, /hg reload, the sidebar. */
class LobbyScoreboardTest extends PluginTest {

    @Test
    void setlobbyKeepsTheOldOneForUndo() {
        // Undo before any setlobby has no backup to return to.
        run("join Alex op", "Alex /hg undolobby");
        assertTrue(saw("Alex").contains(msg("lobby_undo_no_backup")));
        // Setting x 10 and then x 20, then undoing, goes back to x 10, and the second undo reports
        // no backup.
        run("Alex tp 10 70 10", "Alex /hg setlobby", "Alex tp 20 70 20", "Alex /hg setlobby", "Alex /hg undolobby");
        assertEquals(10.0, plugin().getLobbyManager().getLobbyLocation().getX());
        run("Alex /hg undolobby");
        assertTrue(saw("Alex").endsWith(msg("lobby_undo_no_backup")));
    }

    @Test
    void lobbyTeleportsAndGivesTheCompass() {
        // Before any setlobby, /hg lobby only reports that no location is set.
        run("join Bob", "Bob /hg lobby");
        assertTrue(saw("Bob").contains("Lobby location not set!"));
        // The lobby teleport also puts a compass in slot 0.
        run("join Alex op", "Alex tp 10 70 10", "Alex /hg setlobby", "Bob /hg lobby");
        assertEquals(10.0, player("Bob").getLocation().getX());
        assertEquals(Material.COMPASS, player("Bob").getInventory().getItem(0).getType());
    }

    @Test
    void joiningTheServerLandsInTheLobbyAndTheCompassJoinsAnArena() {
        // Joining the server lands Bob in the lobby. Right-clicking before any arena exists
        // replies lobby_no_arena.
        run("join Alex op", "Alex tp 10 70 10", "Alex /hg setlobby", "join Bob", "Bob click right");
        assertEquals(10.0, player("Bob").getLocation().getX());
        assertTrue(saw("Bob").contains(msg("lobby_no_arena")));
        // Once a1 exists, right-clicking with the compass joins it.
        run("Alex /hg create a1 4", "Bob hold COMPASS", "Bob click right");
        assertEquals("a1", player("Bob").getWorld().getName());
        assertTrue(saw("Bob").contains("You joined arena a1."));
    }

    @Test
    void reloadRereadsMessagesAndScoreboard() throws Exception {
        run("join Alex op");
        // The new permission text shows up when Bob, who is not an operator, uses the wand after
        // the reload.
        edit("messages.yml", "You do not have permission to do that.", "Nope.");
        edit("scoreboard.yml", "Kills:", "Frags:");
        run("Alex /hg reload", "join Bob", "Bob /hg wand");
        assertTrue(saw("Bob").contains("Nope."));
        // Alex's sidebar shows the edited label with 0 kills.
        assertTrue(sidebar("Alex").contains("Frags: 0"));
    }

    @Test
    void sidebarCountsKillsAndDeaths() {
        // Bob die Alex kills Bob with Alex as the killer, raising Alex's kills and Bob's deaths to
        // 1.
        run("join Alex op", "join Bob", "Alex ///hg create a1 4", "Bob die Alex");
        assertTrue(sidebar("Alex").contains("Kills: 1"));
        assertTrue(sidebar("Bob").contains("Deaths: 1"));
        assertTrue(sidebar("Bob").contains("Arena: a1"));
    }

    /**
     * Joins with | every board entry that has a score on the sidebar objective, then strips colour
     * codes, which also removes the colour code added at the end of each line.
     */
    private String sidebar(String name) {
        var board = player(name).getScoreboard();
        var side = board.getObjective(org.bukkit.scoreboard.DisplaySlot.SIDEBAR);
        return org.bukkit.ChatColor.stripColor(String.join("|", board.getEntries().stream().filter(e -> side.getScore(e).isScoreSet()).toList()));
    }
}
