/*
 * Drives the team commands end to end on the simulated server. Each test joins named players and
 * runs command and chat lines as them. It then checks what the players were shown, the main
 * scoreboard's teams, the player-list names and the player manager's team maps.
 */
package com.garmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

/** /team and /tc, the team tag in chat and the player list, /team tab completion. */
class TeamTest extends PluginTest {

    /**
     * Serializes the Adventure list name to section-sign text and strips its colour codes, so a
     * tag compares as plain text such as "[Red] Bob".
     */
    String listName(String name) {
        return ChatColor.stripColor(LegacyComponentSerializer.legacySection().serialize(player(name).playerListName()));
    }

    @Test
    void createInviteJoinAndTheTeamTag() {
        // Bob's create of a taken name fails with team_exists. Carol cannot join the closed team
        // without an invite, while Bob joins after his invite.
        run("join Alex", "join Bob", "join Carol", "Alex /team create Red", "Bob /team create Red",
                "Carol /team join Red", "Alex /team invite Bob", "Bob /team join Red", "Alex chat hi");
        assertTrue(saw("Bob").contains(msg("team_exists")));
        assertTrue(saw("Carol").startsWith(msg("team_no_invite")));
        assertEquals("[Red] Bob", listName("Bob"));
        // The tag comes before the whole chat line and again before the name inside the angle
        // brackets.
        assertTrue(saw("Alex").endsWith("Team Red created.\n[Red] <[Red] Alex> hi"));
        assertEquals(List.of("Alex", "Bob"), List.copyOf(plugin().getMainBoard().getTeam("Red").getEntries()));
        run("Alex /team open", "Carol /team join Red");
        assertEquals("Red", plugin().getPlayerManager().getPlayerTeams().get(player("Carol").getUniqueId()));
    }

    @Test
    void kickLeaveAndDisband() {
        // Bob is a member but not the leader, so his kick fails. Alex cannot kick himself but does
        // kick Carol, and then Bob leaves.
        run("join Alex", "join Bob", "join Carol", "Alex /team create Red", "Alex /team open", "Bob /team join Red",
                "Carol /team join Red", "Bob /team kick Carol", "Alex /team kick Alex", "Alex /team kick Carol", "Bob /team leave");
        assertTrue(saw("Bob").contains(msg("only_leader")));
        assertTrue(saw("Alex").contains(msg("cannot_kick_self") + "\nCarol was kicked from the team."));
        assertEquals("Bob", listName("Bob"));
        assertEquals(List.of("Alex"), List.copyOf(plugin().getMainBoard().getTeam("Red").getEntries()));
        // Disbanding removes the scoreboard team, every player-team entry and the tag on Alex's
        // list name.
        run("Alex /team disband");
        assertNull(plugin().getMainBoard().getTeam("Red"));
        assertTrue(plugin().getPlayerManager().getPlayerTeams().isEmpty());
        assertEquals("Alex", listName("Alex"));
    }

    @Test
    void onePlayerOneTeamAndALeavingLeaderHandsItOn() {
        run("join Alex", "join Bob", "join Carol", "Alex /team create Red", "Alex /team open", "Bob /team join Red",
                "Alex /team create Blue", "Carol /team create Green", "Carol /team open", "Bob /team join Green");
        assertTrue(saw("Alex").endsWith(msg("already_in_team")));
        assertTrue(saw("Bob").endsWith(msg("already_in_team")));
        assertEquals(List.of("Alex", "Bob"), List.copyOf(plugin().getMainBoard().getTeam("Red").getEntries()));
        assertEquals(List.of(player("Carol").getUniqueId()), plugin().getPlayerManager().getTeams().get("Green").members);
        // Bob's disband succeeds after Alex leaves, which checks that a leaving leader hands the
        // team on.
        run("Alex /team leave", "Bob /team disband");
        assertTrue(saw("Bob").endsWith(msg("team_disbanded")));
        assertNull(plugin().getMainBoard().getTeam("Red"));
    }

    @Test
    void everyNewTeamGetsAColour() {
        run("join Alex");
        // Forty teams exceed the 16 colour constants of ChatColor, so colours must repeat. Each
        // team must still get a colour, not a format code such as BOLD.
        for (int i = 0; i < 40; i++) {
            run("Alex /team create T" + i, "Alex /team leave");
            assertTrue(plugin().getPlayerManager().getTeams().get("T" + i).color.isColor());
        }
        // The server turns a command's RuntimeException into an "internal error" message, so no
        // such message may appear.
        assertTrue(saw("Alex").indexOf("internal error") < 0);
    }

    @Test
    void teamChatReachesTheTeamOnly() {
        run("join Alex", "join Bob", "join Carol", "Carol /tc", "Alex /team create Red", "Alex /team invite Bob",
                "Bob /team join Red", "Alex /tc hello");
        assertEquals(msg("not_in_team"), saw("Carol"));
        // A bare /tc switches Alex's plain chat to team chat. The next bare /tc switches it back,
        // so Carol then sees the public line.
        run("Alex /tc", "Alex chat secret");
        assertTrue(saw("Bob").endsWith("[Team] Alex: hello\n[Team] Alex: secret"));
        assertEquals("", saw("Carol"));
        run("Alex /tc", "Alex chat open");
        assertTrue(saw("Carol").endsWith("[Red] <[Red] Alex> open"));
    }

    @Test
    void tabCompletesTeamSubcommandsAndKickTargets() {
        run("join Alex", "join Bob", "join Carol", "Alex /team create Red", "Alex /team invite Bob", "Bob /team join Red");
        var server = host.getServer();
        // The completion line keeps a trailing empty word, so "team kick " completes an empty last
        // argument. The leader Alex gets Bob but not himself, member Bob gets nothing, and
        // teamless Carol gets Red to join.
        assertEquals(List.of("disband"), server.tabComplete(player("Alex"), "team d"));
        assertEquals(List.of("Bob"), server.tabComplete(player("Alex"), "team kick "));
        assertEquals(List.of(), server.tabComplete(player("Bob"), "team kick "));
        assertEquals(List.of("Red"), server.tabComplete(player("Carol"), "team join "));
    }
}
