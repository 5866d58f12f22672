/*
 * Handles /tc for team chat. With no arguments it flips the sender's team chat flag, kept in
 * PlayerManager. With arguments it fills the team_chat_format message with the joined words and
 * sends it to each online member of the sender's team. The team is found in two steps: player UUID
 * to team name, then team name to its TeamData.
 */
package com.garmevex.command;

import com.garmevex.Main;
import com.garmevex.model.TeamData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TCCommand implements CommandExecutor {
    private final Main plugin;

    public TCCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get no reply, and returning true suppresses the usage line.
        if (!(sender instanceof Player p))
            return true;

        String teamName = plugin.getPlayerManager().getPlayerTeams().get(p.getUniqueId());
        if (teamName == null) {
            p.sendMessage(plugin.getMessageManager().getMessage("not_in_team"));
            return true;
        }

        TeamData td = plugin.getPlayerManager().getTeams().get(teamName);

        if (args.length == 0) {
            // Toggle team chat mode
            boolean mode = !plugin.getPlayerManager().getTeamChatMode().getOrDefault(p.getUniqueId(), false);
            plugin.getPlayerManager().getTeamChatMode().put(p.getUniqueId(), mode);
            p.sendMessage(mode ? plugin.getMessageManager().getMessage("team_chat_enabled")
                    : plugin.getMessageManager().getMessage("team_chat_disabled"));
            return true;
        }

        // The words are rejoined with spaces and filled into the format, together with the team
        // color and the sender's name.
        String msg = String.join(" ", args);
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("color", td.color.toString());
        placeholders.put("player", p.getName());
        placeholders.put("message", msg);
        String formattedMsg = plugin.getMessageManager().getMessage("team_chat_format", placeholders);

        // Offline members have no Player object and are skipped. The sender receives the message
        // too, as long as they are listed among the members.
        for (UUID uuid : td.members) {
            Player m = Bukkit.getPlayer(uuid);
            if (m != null)
                m.sendMessage(formattedMsg);
        }
        return true;
    }
}
