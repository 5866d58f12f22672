package com.garmevex.events;

import com.garmevex.model.Arena;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player is out of a hardcore match; the killer is null when there is none.
 */
public class PlayerEliminatedEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Arena arena;
    private final Player player;
    private final Player killer;

    public PlayerEliminatedEvent(Arena arena, Player player, Player killer) {
        this.arena = arena;
        this.player = player;
        this.killer = killer;
    }

    public Arena getArena() {
        return arena;
    }

    public Player getPlayer() {
        return player;
    }

    public Player getKiller() {
        return killer;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
