package com.garmevex.events;

import com.garmevex.model.Arena;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when an arena's match begins.
 */
public class ArenaStartEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Arena arena;

    public ArenaStartEvent(Arena arena) {
        this.arena = arena;
    }

    public Arena getArena() {
        return arena;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
