/*
 * Suggests arguments for the team command: subcommand names at the first position, then a list for
 * the second argument that depends on the subcommand. Invite offers all online players, kick
 * offers the leader's other online members, join offers every existing team name, and create shows
 * a "<name>" hint. Every list except the create hint is narrowed to entries starting with what was
 * typed, ignoring case.
 */
package com.garmevex.command;

import com.garmevex.Main;
import com.garmevex.model.TeamData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class TeamTabCompleter implements TabCompleter {
    private final Main plugin;

    public TeamTabCompleter(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Console senders get no suggestions.
        if (!(sender instanceof Player player)) return Collections.emptyList();

        if (args.length == 1) {
            List<String> subcommands = Arrays.asList("create", "invite", "join", "kick", "leave", "open", "disband");
            // copyPartialMatches keeps only entries that start with args[0], ignoring case; for
            // example, "d" gives only "disband".
            return StringUtil.copyPartialMatches(args[0], subcommands, new ArrayList<>());
        }

        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            if (sub.equals("invite")) {
                List<String> players = new ArrayList<>();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    players.add(p.getName());
                }
                return StringUtil.copyPartialMatches(args[1], players, new ArrayList<>());
            }
            if (sub.equals("kick")) {
                // Suggestions for kick mirror the command's own rule: only the team's leader gets
                // names, and the leader's own name and offline members are left out.
                String teamName = plugin.getPlayerManager().getPlayerTeams().get(player.getUniqueId());
                if (teamName != null) {
                    TeamData td = plugin.getPlayerManager().getTeams().get(teamName);
                    if (td != null && td.leader.equals(player.getUniqueId())) {
                        List<String> members = new ArrayList<>();
                        for (UUID uuid : td.members) {
                            if (!uuid.equals(player.getUniqueId())) {
                                Player m = Bukkit.getPlayer(uuid);
                                if (m != null) members.add(m.getName());
                            }
                        }
                        return StringUtil.copyPartialMatches(args[1], members, new ArrayList<>());
                    }
                }
                return Collections.emptyList();
            }
            if (sub.equals("join")) {
                // Lists all teams, including closed ones the player has no invite for.
                List<String> teams = new ArrayList<>(plugin.getPlayerManager().getTeams().keySet());
                return StringUtil.copyPartialMatches(args[1], teams, new ArrayList<>());
            }
            if (sub.equals("create")) {
                // Returned as is, without prefix filtering.
                return Collections.singletonList("<name>");
            }
        }

        // Positions past the second argument, and subcommands with no second argument, get no
        // suggestions.
        return Collections.emptyList();
    }
}
