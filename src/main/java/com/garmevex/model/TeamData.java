/*
 * Mutable team record: member and invite UUID lists, a leader, a chat color, the linked scoreboard
 * team and an open-join flag that starts false.
 */
package com.garmevex.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.scoreboard.Team;

public class TeamData {
    public String name;
    public List<UUID> members = new ArrayList<>();
    public UUID leader;
    public List<UUID> invites = new ArrayList<>();
    public ChatColor color;
    public Team scoreboardTeam;
    public boolean openJoin = false;
}
