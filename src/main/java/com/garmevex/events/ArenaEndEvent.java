package com.garmevex.events;

import com.garmevex.model.Arena;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when an arena's match ends; the winner is null when there is none.
 */
public class ArenaEndEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Arena arena;
    private final Player winner;

    public ArenaEndEvent(Arena arena, Player winner) {
        this.arena = arena;
        this.winner = winner;
    }

    public Arena getArena() {
        return arena;
    }

    public Player getWinner() {
        return winner;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
