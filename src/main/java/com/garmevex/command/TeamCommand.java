/*
 * Handles the team subcommands (create, invite, kick, join, open, leave, disband) for players,
 * working on two maps from the player manager: teams keyed by team name, and player UUID to team
 * name. Every change that adds or removes a member updates the TeamData member set, the matching
 * scoreboard team entry and the player-to-team map together, then calls updatePlayerName so the
 * displayed name follows the new state. Leader-only actions are gated by comparing the sender's
 * UUID with TeamData.leader. Replies come from the message manager, with placeholders supplied
 * through small maps.
 */
package com.garmevex.command;

import com.garmevex.Main;
import com.garmevex.model.TeamData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Bukkit calls onCommand once per use; all team state lives in the plugin's managers, so this
 * executor holds only the plugin and a random source.
 */
public class TeamCommand implements CommandExecutor {
    private final Main plugin;
    /**
     * Used only to pick a new team's colour.
     */
    private final Random random = new Random();

    public TeamCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get no reply, and returning true stops Bukkit from printing the
        // command's usage text.
        if (!(sender instanceof Player p)) return true;
        if (args.length == 0) {
            p.sendMessage(plugin.getMessageManager().getMessage("usage_team"));
            return true;
        }
        // Only the subcommand is lowercased, so "/team CREATE" works, but team names in args[1]
        // keep their case and are matched case-sensitively as map keys.
        String sub = args[0].toLowerCase();

        if (sub.equals("create")) {
            // A missing team name ends the command with no message.
            if (args.length < 2) return true;
            String name = args[1];
            // Checked before registerNewTeam, which throws if the main scoreboard already has a
            // team with that name.
            if (plugin.getPlayerManager().getTeams().containsKey(name)) {
                p.sendMessage(plugin.getMessageManager().getMessage("team_exists"));
                return true;
            }
            // A player is in one team at a time, so a member or leader leaves first.
            if (plugin.getPlayerManager().getPlayerTeams().containsKey(p.getUniqueId())) {
                p.sendMessage(plugin.getMessageManager().getMessage("already_in_team"));
                return true;
            }
            TeamData td = new TeamData();
            td.name = name;
            td.leader = p.getUniqueId();
            td.members.add(p.getUniqueId());
            // Only colours are picked, each with equal odds: Team.setColor refuses the formatting
            // codes (BOLD, RESET ...).
            ChatColor[] colors = Arrays.stream(ChatColor.values()).filter(ChatColor::isColor).toArray(ChatColor[]::new);
            td.color = colors[random.nextInt(colors.length)];
            
            // The scoreboard team shares the map key's name, and its entries are player names
            // while the plugin maps use UUIDs, so both must be updated whenever membership
            // changes.
            td.scoreboardTeam = plugin.getMainBoard().registerNewTeam(name);
            td.scoreboardTeam.setAllowFriendlyFire(false);
            td.scoreboardTeam.setColor(td.color);
            td.scoreboardTeam.addEntry(p.getName());

            // Both maps are filled before updatePlayerName runs, so the name refresh sees the new
            // team.
            plugin.getPlayerManager().getTeams().put(name, td);
            plugin.getPlayerManager().getPlayerTeams().put(p.getUniqueId(), name);
            plugin.getPlayerManager().updatePlayerName(p);
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("name", name);
            p.sendMessage(plugin.getMessageManager().getMessage("team_created", placeholders));
        }
        else if (sub.equals("invite")) {
            if (args.length < 2) return true;
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                p.sendMessage(plugin.getMessageManager().getMessage("player_not_online"));
                return true;
            }
            // Evaluation stops at team == null, so teams.get(team) is only reached for a player
            // who is in a team.
            String team = plugin.getPlayerManager().getPlayerTeams().get(p.getUniqueId());
            if (team == null || !plugin.getPlayerManager().getTeams().get(team).leader.equals(p.getUniqueId())) {
                p.sendMessage(plugin.getMessageManager().getMessage("only_leader_invite"));
                return true;
            }
            // An invite is only a UUID added to the team's invites set; it stays there until that
            // player joins.
            plugin.getPlayerManager().getTeams().get(team).invites.add(target.getUniqueId());
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("team", team);
            target.sendMessage(plugin.getMessageManager().getMessage("team_invite_received", placeholders));
        }
        else if (sub.equals("kick")) {
            if (args.length < 2) return true;
            String teamName = plugin.getPlayerManager().getPlayerTeams().get(p.getUniqueId());
            // The leader check comes before the target lookup, so a non-leader gets "only_leader"
            // even when the named player is offline.
            if (teamName == null || !plugin.getPlayerManager().getTeams().get(teamName).leader.equals(p.getUniqueId())) {
                p.sendMessage(plugin.getMessageManager().getMessage("only_leader"));
                return true;
            }
            TeamData td = plugin.getPlayerManager().getTeams().get(teamName);
            Player target = Bukkit.getPlayer(args[1]);
            if (target != null) {
                // Rejecting self-kicks keeps the leader from leaving the team through kick.
                if (target.getUniqueId().equals(p.getUniqueId())) {
                    p.sendMessage(plugin.getMessageManager().getMessage("cannot_kick_self"));
                    return true;
                }
                if (!td.members.contains(target.getUniqueId())) {
                    p.sendMessage(plugin.getMessageManager().getMessage("not_in_your_team"));
                    return true;
                }
                // The mapping is removed before updatePlayerName so the refreshed name no longer
                // shows the team.
                td.members.remove(target.getUniqueId());
                td.scoreboardTeam.removeEntry(target.getName());
                plugin.getPlayerManager().getPlayerTeams().remove(target.getUniqueId());
                plugin.getPlayerManager().updatePlayerName(target);
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("team", teamName);
                target.sendMessage(plugin.getMessageManager().getMessage("team_kicked", placeholders));
                Map<String, String> pPlaceholders = new HashMap<>();
                pPlaceholders.put("player", target.getName());
                p.sendMessage(plugin.getMessageManager().getMessage("player_kicked", pPlaceholders));
            } else {
                // The target is found by online name only, so an offline member cannot be kicked
                // here.
                p.sendMessage(plugin.getMessageManager().getMessage("player_not_online"));
            }
        }
        else if (sub.equals("join")) {
            if (args.length < 2) return true;
            String name = args[1];
            TeamData td = plugin.getPlayerManager().getTeams().get(name);
            if (td == null) {
                p.sendMessage(plugin.getMessageManager().getMessage("team_not_found"));
                return true;
            }
            if (plugin.getPlayerManager().getPlayerTeams().containsKey(p.getUniqueId())) {
                p.sendMessage(plugin.getMessageManager().getMessage("already_in_team"));
                return true;
            }
            // Either open joining or a pending invite is enough; with neither, the player gets
            // "team_no_invite".
            if (td.openJoin || td.invites.contains(p.getUniqueId())) {
                td.members.add(p.getUniqueId());
                td.scoreboardTeam.addEntry(p.getName());
                plugin.getPlayerManager().getPlayerTeams().put(p.getUniqueId(), name);
                plugin.getPlayerManager().updatePlayerName(p);
                // Joining uses up the invite, so a player who later leaves needs a new one unless
                // the team is open.
                td.invites.remove(p.getUniqueId());
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("name", name);
                p.sendMessage(plugin.getMessageManager().getMessage("team_joined", placeholders));
            } else {
                p.sendMessage(plugin.getMessageManager().getMessage("team_no_invite"));
            }
        }
        else if (sub.equals("open")) {
            String team = plugin.getPlayerManager().getPlayerTeams().get(p.getUniqueId());
            if (team == null || !plugin.getPlayerManager().getTeams().get(team).leader.equals(p.getUniqueId())) {
                p.sendMessage(plugin.getMessageManager().getMessage("only_leader"));
                return true;
            }
            // Each call flips openJoin, and the reply reads the flag after the flip.
            plugin.getPlayerManager().getTeams().get(team).openJoin = !plugin.getPlayerManager().getTeams().get(team).openJoin;
            p.sendMessage(plugin.getPlayerManager().getTeams().get(team).openJoin ?
                    plugin.getMessageManager().getMessage("team_open_enabled") :
                    plugin.getMessageManager().getMessage("team_open_disabled"));
        }
        else if (sub.equals("leave")) {
            String team = plugin.getPlayerManager().getPlayerTeams().get(p.getUniqueId());
            // A player with no team gets no message; a leaving leader hands the team to the next
            // member, and the team entry itself stays in the map even after its last member leaves.
            if (team != null) {
                TeamData td = plugin.getPlayerManager().getTeams().get(team);
                td.members.remove(p.getUniqueId());
                if (td.leader.equals(p.getUniqueId()) && !td.members.isEmpty()) td.leader = td.members.get(0);
                td.scoreboardTeam.removeEntry(p.getName());
                plugin.getPlayerManager().getPlayerTeams().remove(p.getUniqueId());
                plugin.getPlayerManager().updatePlayerName(p);
                p.sendMessage(plugin.getMessageManager().getMessage("team_left"));
            }
        }
        else if (sub.equals("disband")) {
            String team = plugin.getPlayerManager().getPlayerTeams().get(p.getUniqueId());
            // A non-leader or teamless sender gets no reply.
            if (team != null && plugin.getPlayerManager().getTeams().get(team).leader.equals(p.getUniqueId())) {
                TeamData td = plugin.getPlayerManager().getTeams().get(team);
                // Every member loses their mapping, but only members who are online get a name
                // refresh.
                for (UUID memberUuid : td.members) {
                    plugin.getPlayerManager().getPlayerTeams().remove(memberUuid);
                    Player member = Bukkit.getPlayer(memberUuid);
                    if (member != null) {
                        plugin.getPlayerManager().updatePlayerName(member);
                    }
                }
                // The scoreboard team is unregistered only after the loop, then the team is
                // removed from the map so the name can be created again.
                td.scoreboardTeam.unregister();
                plugin.getPlayerManager().getTeams().remove(team);
                p.sendMessage(plugin.getMessageManager().getMessage("team_disbanded"));
            }
        }
        return true;
    }
}
