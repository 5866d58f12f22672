/*
 * Tracks one arena's match by name: its lifecycle state, which starts at WAITING, the set of alive
 * player IDs, and a PvP flag that starts false. getAlivePlayers returns the set itself, so callers
 * edit it in place.
 */
package com.garmevex.model;

import java.util.UUID;

public class MatchSession {
    private final String arenaName;
    private MatchState state;
    private final java.util.Set<UUID> alivePlayers;
    private boolean pvpEnabled;

    public MatchSession(String arenaName) {
        this.arenaName = arenaName;
        this.state = MatchState.WAITING;
        this.alivePlayers = new java.util.HashSet<>();
        this.pvpEnabled = false;
    }

    public String getArenaName() {
        return arenaName;
    }

    public MatchState getState() {
        return state;
    }

    public void setState(MatchState state) {
        this.state = state;
    }

    public java.util.Set<UUID> getAlivePlayers() {
        return alivePlayers;
    }

    public boolean isPvpEnabled() {
        return pvpEnabled;
    }

    public void setPvpEnabled(boolean pvpEnabled) {
        this.pvpEnabled = pvpEnabled;
    }

    /**
     * True during both the countdown and play, so startMatch refuses a second start.
     */
    public boolean isRunning() {
        return state == MatchState.PLAYING || state == MatchState.STARTING;
    }
}
