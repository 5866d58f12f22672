/*
 * Drives an arena match through its lifecycle on the Bukkit scheduler. startMatch finds or creates
 * the arena's MatchSession in the plugin's active-match map, sets it to STARTING, and either runs
 * a once-per-second countdown or starts at once. executeStart then sets PLAYING, records
 * non-spectators as alive, opens the spawn cages and resets every player. stopMatch sets ENDING,
 * announces any winner, restores logged blocks in batches and sends players to random spawns in
 * adventure mode. The session state is the shared signal: the countdown task stops as soon as it
 * sees anything other than STARTING.
 */
package com.garmevex.service;

import com.garmevex.Main;
import com.garmevex.events.ArenaEndEvent;
import com.garmevex.events.ArenaStartEvent;
import com.garmevex.model.Arena;
import com.garmevex.model.MatchSession;
import com.garmevex.model.MatchState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class MatchService {
    private final Main plugin;
    private final Random random = new Random();

    public MatchService(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * A countdownSeconds of 0 or less skips the countdown and starts the match within this same
     * call.
     */
    public void startMatch(Arena arena, int countdownSeconds) {
        MatchSession session = plugin.getMatchSession(arena.name);
        if (session == null) {
            session = new MatchSession(arena.name);
            plugin.getActiveMatches().put(arena.name, session);
        }

        // A session that is already STARTING or PLAYING is left untouched, so repeated calls
        // cannot stack countdown tasks.
        if (session.isRunning())
            return;

        session.setState(MatchState.STARTING);

        if (countdownSeconds > 0) {
            // The copy is needed because session is reassigned above, so the anonymous task cannot
            // capture it directly.
            final MatchSession finalSession = session;
            // Runs every 20 ticks from tick 0. With countdownSeconds 3 it shows 3, 2 and 1 on the
            // first three runs and starts on the fourth, about three seconds after the call.
            new BukkitRunnable() {
                int count = countdownSeconds;

                public void run() {
                    // A match stopped during the countdown does not start.
                    if (finalSession.getState() != MatchState.STARTING) {
                        cancel();
                    } else if (count > 0) {
                        broadcastStartTitle(arena, count);
                        count--;
                    } else {
                        executeStart(arena, finalSession);
                        cancel();
                    }
                }
            }.runTaskTimer(plugin, 0, 20);
        } else {
            executeStart(arena, session);
        }
    }

    private void executeStart(Arena arena, MatchSession session) {
        session.setState(MatchState.PLAYING);
        // The alive set is rebuilt at each start, so no one carries over from an earlier match.
        // Players in spectator mode at this moment are left out.
        session.getAlivePlayers().clear();

        for (Player pl : arena.world.getPlayers()) {
            if (pl.getGameMode() != GameMode.SPECTATOR) {
                session.getAlivePlayers().add(pl.getUniqueId());
            }
        }

        arena.pvpEnabled = false;
        session.setPvpEnabled(false);

        // The event fires after the state and alive set are ready, so listeners that look up the
        // session see PLAYING.
        Bukkit.getPluginManager().callEvent(new ArenaStartEvent(arena));

        Bukkit.broadcastMessage(plugin.getMessageManager().getMessage("game_begun"));

        for (Location spawn : arena.spawns) {
            plugin.getArenaManager().removeGlassCage(spawn);
            spawn.getWorld().spawnParticle(Particle.EXPLOSION, spawn, 10, 1, 1, 1, 0);
        }

        startStartEffect(arena);
        arena.world.setTime(0);

        // Give the guide book to all players
        org.bukkit.inventory.ItemStack guideBook = plugin.getArenaManager().getLegendaryGuideBook(arena);

        // Every player in the world, spectators included, is switched to survival and reset here,
        // even though only non-spectators were counted as alive above.
        for (Player pl : arena.world.getPlayers()) {
            pl.sendTitle(plugin.getMessageManager().getMessage("go_title"),
                    plugin.getMessageManager().getMessage("go_subtitle"), 5, 40, 10);
            pl.playSound(pl.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1f, 1f);
            pl.setGameMode(GameMode.SURVIVAL);

            // Clear inventory and experience
            pl.getInventory().clear();
            pl.setLevel(0);
            pl.setExp(0);

            // Remove all active potion effects
            for (org.bukkit.potion.PotionEffect effect : pl.getActivePotionEffects()) {
                pl.removePotionEffect(effect.getType());
            }

            // Reset Max Health
            if (pl.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH) != null) {
                // Max health is set to 20 before setHealth, because setHealth above the current
                // maximum throws.
                pl.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).setBaseValue(20.0);
                pl.setHealth(20.0);
                // Add starting absorption effect (Amplifier V)
                pl.addPotionEffect(new org.bukkit.potion.PotionEffect(
                        org.bukkit.potion.PotionEffectType.ABSORPTION, 120000, 4, false, false, true));
            }

            pl.setFoodLevel(20);
            pl.setSaturation(20.0f);

            // Give the book
            pl.getInventory().addItem(guideBook.clone());
            pl.sendMessage(plugin.getMessageManager().getMessage("received_guide_book"));
        }
    }

    public void stopMatch(Arena arena, Player winner) {
        MatchSession session = plugin.getMatchSession(arena.name);
        if (session == null)
            return;

        // Setting ENDING first makes a countdown task that is still pending cancel itself on its
        // next run.
        session.setState(MatchState.ENDING);

        Bukkit.getPluginManager().callEvent(new ArenaEndEvent(arena, winner));

        if (winner != null) {
            Map<String, String> winnerPlaceholders = new HashMap<>();
            winnerPlaceholders.put("player", winner.getName());
            Bukkit.broadcastMessage(plugin.getMessageManager().getMessage("player_won", winnerPlaceholders));
        }

        // Rebuild the arena in a progressive way
        List<Location> locations = new ArrayList<>(arena.originalBlocks.keySet());
        int totalBlocks = locations.size();
        // With 2500 logged blocks the task writes 1000, 1000 and then 500 over three ticks, and
        // clears the map on the third.
        int batchSize = 1000; // Blocks per tick

        BukkitRunnable reconstructRunner = new BukkitRunnable() {
            int currentIndex = 0;

            @Override
            public void run() {
                int count = 0;
                while (currentIndex < totalBlocks && count < batchSize) {
                    Location loc = locations.get(currentIndex);
                    Material mat = arena.originalBlocks.get(loc);
                    // Only blocks that differ are changed, and passing false to setType skips
                    // physics updates.
                    if (loc.getBlock().getType() != mat) {
                        loc.getBlock().setType(mat, false);
                    }
                    currentIndex++;
                    count++;
                }

                // With no logged blocks, the first run clears the map and cancels at once.
                if (currentIndex >= totalBlocks) {
                    arena.originalBlocks.clear();
                    this.cancel();
                }
            }
        };
        reconstructRunner.runTaskTimer(plugin, 0, 1);

        arena.pvpEnabled = false;
        session.setPvpEnabled(false);
        // This runs right away, so players are moved and reset while the rebuild is still under
        // way. Each player goes to a spawn picked at random, and two players may share one.
        for (Player player : arena.world.getPlayers()) {
            player.setGameMode(GameMode.ADVENTURE);
            player.teleport(arena.spawns.get(random.nextInt(arena.spawns.size())));
            player.setHealth(20.0);
            player.setFoodLevel(20);
            player.getInventory().clear();
        }
    }

    private void broadcastStartTitle(Arena arena, int count) {
        String title = plugin.getMessageManager().getMessage("game_starting_title",
                java.util.Collections.singletonMap("count", String.valueOf(count)));
        String subtitle = plugin.getMessageManager().getMessage("game_starting_subtitle");

        // The title and sound reach only players in the arena's world, while broadcastMessage
        // sends the chat line to the whole server.
        arena.world.getPlayers()
                .forEach(pl -> {
                    pl.sendTitle(title, subtitle, 0, 25, 5);
                    pl.playSound(pl.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 2f);
                });
        Bukkit.broadcastMessage(plugin.getMessageManager().getMessage("game_starting_broadcast",
                java.util.Collections.singletonMap("count", String.valueOf(count))));
    }

    private void startStartEffect(Arena arena) {
        // The offset centers the column on the block and starts it one block above the cornucopia.
        final Location center = arena.cornucopia.clone().add(0.5, 1, 0.5);
        new BukkitRunnable() {
            int ticks = 0;

            public void run() {
                // Because of the post-increment, cancel happens on the run where ticks was 60, the
                // 61st run, and that run still draws. This gives 61 bursts two ticks apart, about
                // six seconds.
                if (ticks++ >= 60)
                    this.cancel();
                // Each run draws 50 particles, one per block from y 0 to 49 above the center.
                for (double y = 0; y < 50; y += 1)
                    arena.world.spawnParticle(Particle.END_ROD, center.clone().add(0, y, 0), 1, 0, 0, 0, 0);
            }
        }.runTaskTimer(plugin, 0, 2);
    }
}
