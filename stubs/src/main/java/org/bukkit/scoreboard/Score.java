/* Stand-in for the server API (stubs/). */
package org.bukkit.scoreboard;

/**
 * An interface in Bukkit, not a class.
 */
public class Score {
    private final String entry;
    private Integer score;

    Score(String entry) {
        this.entry = entry;
    }

    public String getEntry() { return entry; }
    public int getScore() { return score == null ? 0 : score; }
    public boolean isScoreSet() { return score != null; }
    public void setScore(int score) { this.score = score; }
}
