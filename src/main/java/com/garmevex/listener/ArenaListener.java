/*
 * Enforces arena rules through Bukkit events for players the arena manager places in an arena.
 * Block breaks and placements at locations recorded in the arena's originalBlocks are cancelled
 * for non-op players. Nether portals go to a per-arena nether world, created the first time a
 * player or an item needs it, with coordinates scaled by eight. End portals are only allowed or
 * blocked. Player-on-player damage is cancelled while the match session, or the arena flag when
 * no session exists, has PvP off.
 */
package com.garmevex.listener;

import com.garmevex.Main;
import com.garmevex.model.Arena;
import com.garmevex.model.MatchSession;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class ArenaListener implements Listener {
    private final Main plugin;

    public ArenaListener(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority makes this one of the last handlers to run, and ignoreCancelled skips
     * events that earlier handlers have already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        Arena arena = plugin.getArenaManager().getArena(p);
        // Only locations stored in originalBlocks are protected, and ops are exempt.
        if (arena != null && arena.originalBlocks.containsKey(e.getBlock().getLocation()) && !p.isOp()) {
            e.setCancelled(true);
            p.sendMessage(plugin.getMessageManager().getMessage("break_cornucopia"));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent e) {
        Player p = e.getPlayer();
        Arena arena = plugin.getArenaManager().getArena(p);
        if (arena != null && arena.originalBlocks.containsKey(e.getBlock().getLocation()) && !p.isOp()) {
            e.setCancelled(true);
            p.sendMessage(plugin.getMessageManager().getMessage("place_cornucopia"));
        }
    }

    @EventHandler
    public void onPortal(PlayerPortalEvent e) {
        Player p = e.getPlayer();
        Arena arena = plugin.getArenaManager().getArena(p);
        if (arena != null) {
            // Portal causes other than nether and end portals pass through this handler unchanged.
            if (e.getCause() == PlayerTeleportEvent.TeleportCause.NETHER_PORTAL) {
                if (!arena.netherEnabled) {
                    e.setCancelled(true);
                    p.sendMessage(plugin.getMessageManager().getMessage("nether_disabled"));
                } else {
                    World toWorld;
                    double x, y, z;
                    // Overworld to nether divides x and z by eight and keeps y; for example, x =
                    // 800 becomes 100, and nether x = 100 becomes 800 on the way back.
                    if (e.getFrom().getWorld().getEnvironment() == World.Environment.NORMAL) {
                        // The nether world is created the first time it is needed, named
                        // after the arena world plus "_nether", and kept on the arena for later
                        // trips.
                        if (arena.netherWorld == null) {
                            String netherName = arena.world.getName() + "_nether";
                            WorldCreator creator = new WorldCreator(netherName);
                            creator.environment(World.Environment.NETHER);
                            creator.type(WorldType.NORMAL);
                            arena.netherWorld = creator.createWorld();
                        }
                        toWorld = arena.netherWorld;
                        x = e.getFrom().getX() * 0.125;
                        y = e.getFrom().getY();
                        z = e.getFrom().getZ() * 0.125;
                    } else if (e.getFrom().getWorld().getEnvironment() == World.Environment.NETHER) {
                        toWorld = arena.world;
                        x = e.getFrom().getX() * 8.0;
                        y = e.getFrom().getY();
                        z = e.getFrom().getZ() * 8.0;
                    } else return;
                    Location toLoc = new Location(toWorld, x, y, z);
                    e.setTo(toLoc);
                }
            } else if (e.getCause() == PlayerTeleportEvent.TeleportCause.END_PORTAL) {
                // End travel is only allowed or cancelled; no destination is set here.
                if (!arena.endEnabled) {
                    e.setCancelled(true);
                    p.sendMessage(plugin.getMessageManager().getMessage("end_disabled"));
                }
            }
        }
    }

    @EventHandler
    public void onEntityPortal(EntityPortalEvent e) {
        // Players are handled by onPortal, so only non-player entities are routed here.
        if (e.getEntity() instanceof Player) return;
        World fromWorld = e.getFrom().getWorld();
        Arena arena = null;
        // The first arena whose overworld or existing nether world matches the source world is
        // used.
        for (Arena a : plugin.getArenas().values()) {
            if (a.world.equals(fromWorld) || (a.netherWorld != null && a.netherWorld.equals(fromWorld))) {
                arena = a;
                break;
            }
        }
        if (arena != null && arena.netherEnabled) {
            World toWorld;
            double x, y, z;
            if (fromWorld.getEnvironment() == World.Environment.NORMAL) {
                // As in onPortal, the nether world is created on the first trip.
                if (arena.netherWorld == null) {
                    arena.netherWorld = new WorldCreator(arena.world.getName() + "_nether")
                            .environment(World.Environment.NETHER).type(WorldType.NORMAL).createWorld();
                }
                toWorld = arena.netherWorld;
                x = e.getFrom().getX() * 0.125;
                y = e.getFrom().getY();
                z = e.getFrom().getZ() * 0.125;
            } else if (fromWorld.getEnvironment() == World.Environment.NETHER) {
                toWorld = arena.world;
                x = e.getFrom().getX() * 8.0;
                y = e.getFrom().getY();
                z = e.getFrom().getZ() * 8.0;
            } else return;
            Location toLoc = new Location(toWorld, x, y, z);
            e.setTo(toLoc);
        }
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
        // Only direct player-on-player hits are checked, so damage from projectiles or other
        // entities passes through.
        if (!(e.getEntity() instanceof Player) || !(e.getDamager() instanceof Player)) return;
        Player victim = (Player) e.getEntity();
        Player attacker = (Player) e.getDamager();
        // The arena is looked up for the victim, not the attacker.
        Arena arena = plugin.getArenaManager().getArena(victim);
        if (arena != null) {
            MatchSession session = plugin.getMatchSession(arena.name);
            // When a match session exists, its PvP state takes precedence over the arena flag; in
            // both cases the attacker gets the grace-period message.
            if (session != null && !session.isPvpEnabled()) {
                e.setCancelled(true);
                attacker.sendMessage(plugin.getMessageManager().getMessage("pvp_disabled_grace"));
            } else if (session == null && !arena.pvpEnabled) {
                e.setCancelled(true);
                attacker.sendMessage(plugin.getMessageManager().getMessage("pvp_disabled_grace"));
            }
        }
    }
}
