/* Stand-in for the server API (stubs/): an objective's scores; one objective per display slot. */
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    private final Scoreboard board;
    private final String name, displayName;
    private DisplaySlot displaySlot;
    final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(Scoreboard board, String name, String displayName) {
        this.board = board;
        this.name = name;
        this.displayName = displayName;
    }

    public Scoreboard getScoreboard() { return board; }
    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public DisplaySlot getDisplaySlot() { return displaySlot; }

    public void setDisplaySlot(DisplaySlot slot) {
        for (Objective o : board.objectives.values()) if (o.displaySlot == slot) o.displaySlot = null;
        displaySlot = slot;
    }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, Score::new);
    }

    /**
     * The objective still works after this; on a server, later calls on it throw
     * IllegalStateException.
     */
    public void unregister() {
        board.objectives.remove(name);
    }
}
