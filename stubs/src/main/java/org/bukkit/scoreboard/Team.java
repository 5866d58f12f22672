/* Stand-in for the server API (stubs/): like a server, it refuses a format code as a team colour. */
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.ChatColor;

public class Team {
    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private ChatColor color = ChatColor.RESET;
    private boolean allowFriendlyFire = true;

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    public String getName() { return name; }
    public ChatColor getColor() { return color; }
    public boolean allowFriendlyFire() { return allowFriendlyFire; }
    public void setAllowFriendlyFire(boolean allow) { allowFriendlyFire = allow; }
    public Set<String> getEntries() { return new LinkedHashSet<>(entries); }
    /**
     * The entry stays on any other team too; a server first takes it off its old team.
     */
    public void addEntry(String entry) { entries.add(entry); }
    public boolean removeEntry(String entry) { return entries.remove(entry); }

    public void setColor(ChatColor color) {
        if (!color.isColor()) throw new IllegalArgumentException("Color must be a color, not a format: " + color.name());
        this.color = color;
    }

    public void unregister() {
        board.teams.remove(name);
    }
}
