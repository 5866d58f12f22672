/*
 * Builds a private sidebar for each player from the title and line templates read from
 * scoreboard.yml, filling the placeholders from the plug-in's player, arena and match state.
 * loadConfig caches the title and the raw lines in fields that every redraw reads, so it has to
 * run before the first updateScoreboard; the constructor makes sure of that. A player keeps one
 * Scoreboard in boards from the first redraw until removeBoard, which also gives them back the
 * server's main scoreboard.
 */
package com.garmevex.manager;

import com.garmevex.Main;
import com.garmevex.model.Arena;
import com.garmevex.model.MatchSession;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Gives each player a sidebar with the title and lines of scoreboard.yml.
 */
public class ScoreboardManager {

    private final Main plugin;
    /**
     * Keyed by player UUID. The first redraw creates the entry and later redraws reuse it, so a
     * redraw rebuilds only the objective, not the whole board.
     */
    private final Map<UUID, Scoreboard> boards = new HashMap<>();
    private String title;
    private List<String> lines;

    public ScoreboardManager(Main plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    /**
     * Reads scoreboard.yml, copying the default one from the jar on the first start.
     */
    public void loadConfig() {
        File file = new File(plugin.getDataFolder(), "scoreboard.yml");
        if (!file.exists()) {
            // With replace set to false, the bundled copy is written only when no file exists, so
            // edits made on disk survive restarts and reloads.
            plugin.saveResource("scoreboard.yml", false);
        }
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        title = ChatColor.translateAlternateColorCodes('&', config.getString("title", ""));
        // The lines stay raw here, and colour codes and placeholders are resolved on each redraw.
        // If the key is missing, the list is empty and the sidebar shows only its title.
        lines = config.getStringList("lines");
    }

    /**
     * Redraws the player's sidebar with {player} {kills} {deaths} {arena} {alive} {team} {hearts} filled in.
     */
    public void updateScoreboard(Player p) {
        UUID id = p.getUniqueId();
        PlayerManager pm = plugin.getPlayerManager();
        Arena arena = plugin.getArena(p);
        MatchSession session = arena == null ? null : plugin.getMatchSession(arena.name);
        String team = pm.getPlayerTeams().get(id);

        Map<String, String> values = new HashMap<>();
        values.put("player", p.getName());
        // A player with no recorded kills, deaths or hearts shows 0 instead of hitting a missing
        // map entry.
        values.put("kills", String.valueOf(pm.getKills().getOrDefault(id, 0)));
        values.put("deaths", String.valueOf(pm.getDeaths().getOrDefault(id, 0)));
        values.put("arena", arena == null ? "-" : arena.name);
        // Outside an arena, or when the arena has no match session, the alive count is 0.
        values.put("alive", String.valueOf(session == null ? 0 : session.getAlivePlayers().size()));
        values.put("team", team == null ? "-" : team);
        values.put("hearts", String.valueOf(pm.getLifestealHearts().getOrDefault(id, 0)));

        Scoreboard board = boards.computeIfAbsent(id, k -> Bukkit.getScoreboardManager().getNewScoreboard());
        // Registering an objective name that already exists on a board fails, so the previous one
        // is unregistered first. This also clears all the old lines in one step.
        Objective old = board.getObjective("garmevex");
        if (old != null) {
            old.unregister();
        }
        Objective sidebar = board.registerNewObjective("garmevex", "dummy", title);
        sidebar.setDisplaySlot(DisplaySlot.SIDEBAR);
        // Scores count down from lines.size(). With three lines, the first gets 3 and the last
        // gets 1, and the sidebar, which sorts highest first, shows them in file order.
        for (int i = 0; i < lines.size(); i++) {
            // Colour codes are translated before placeholders are filled, so an & inside a
            // substituted value such as a player name stays literal.
            String line = ChatColor.translateAlternateColorCodes('&', lines.get(i));
            for (Map.Entry<String, String> value : values.entrySet()) {
                line = line.replace("{" + value.getKey() + "}", value.getValue());
            }
            // A colour code per line keeps equal lines apart, as a sidebar shows each entry once.
            sidebar.getScore(line + ChatColor.values()[i % 16]).setScore(lines.size() - i);
        }
        p.setScoreboard(board);
    }

    /**
     * Redraws every online player, including players outside any arena, who see - for arena and
     * team.
     */
    public void updateAll() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            updateScoreboard(p);
        }
    }

    public void removeBoard(Player p) {
        boards.remove(p.getUniqueId());
        // Removing the map entry matters: without it, a later redraw would reuse the old board.
        p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }
}
