package com.garmevex.manager;

import com.garmevex.Main;
import com.garmevex.events.PlayerEliminatedEvent;
import com.garmevex.model.Arena;
import com.garmevex.model.MatchSession;
import com.garmevex.model.PlayerData;
import com.garmevex.model.TeamData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Manages player data, teams, stats, lifesteal, and chat formatting.
 * Handles player state saving and restoration for rejoins.
 */
public class PlayerManager implements Listener {

    private final Main plugin;
    private final Random random = new Random();

    private final Map<UUID, PlayerData> savedPlayerData = new HashMap<>();
    // Synchronized: onChat reads these from the async chat thread.
    private final Map<String, TeamData> teams = Collections.synchronizedMap(new HashMap<>());
    private final Map<UUID, String> playerTeams = Collections.synchronizedMap(new HashMap<>());
    private final Map<UUID, Integer> teamChatMode_deprecated = new HashMap<>(); // Not used
    private final Map<UUID, Boolean> teamChatMode = Collections.synchronizedMap(new HashMap<>());
    private final Map<UUID, Integer> lifestealHearts = new HashMap<>();
    private final Map<UUID, Integer> kills = new HashMap<>();
    private final Map<UUID, Integer> deaths = new HashMap<>();

    /**
     * Constructor for PlayerManager.
     *
     * @param plugin The main plugin instance.
     */
    public PlayerManager(Main plugin) {
        this.plugin = plugin;
    }

    // --- Getters for data maps ---

    public Map<UUID, PlayerData> getSavedPlayerData() {
        return savedPlayerData;
    }

    public Map<String, TeamData> getTeams() {
        return teams;
    }

    public Map<UUID, String> getPlayerTeams() {
        return playerTeams;
    }

    public Map<UUID, Boolean> getTeamChatMode() {
        return teamChatMode;
    }

    public Map<UUID, Integer> getLifestealHearts() {
        return lifestealHearts;
    }

    public Map<UUID, Integer> getKills() {
        return kills;
    }

    public Map<UUID, Integer> getDeaths() {
        return deaths;
    }

    /**
     * Handles player quitting the server.
     * Saves player data, inventory, and lifesteal hearts.
     *
     * @param e The PlayerQuitEvent.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        plugin.getScoreboardManager().removeBoard(p);

        PlayerData data = new PlayerData();
        data.location = p.getLocation();
        data.inventory = p.getInventory().getContents().clone();
        data.armor = p.getInventory().getArmorContents().clone();
        data.health = p.getHealth();
        data.food = p.getFoodLevel();

        // Store lifesteal hearts in data object
        data.lifestealHearts = lifestealHearts.getOrDefault(p.getUniqueId(), 0);
        savedPlayerData.put(p.getUniqueId(), data);
    }

    /**
     * Handles player joining the server.
     * Updates scoreboard, player name, applies resource pack, and restores data.
     *
     * @param e The PlayerJoinEvent.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        plugin.getScoreboardManager().updateScoreboard(p);
        updatePlayerName(p);

        // Apply resource pack on join
        String rpUrl = plugin.getConfig().getString("resource-pack.url");
        if (rpUrl != null && !rpUrl.isEmpty()) {
            String hash = plugin.getConfig().getString("resource-pack.hash", "");
            if (hash.isEmpty()) {
                p.setResourcePack(rpUrl);
            } else {
                p.setResourcePack(rpUrl, hash);
            }
        }

        // If player has saved data, restore it
        PlayerData data = savedPlayerData.remove(p.getUniqueId());
        if (data != null) {
            // Delay restoration by the configured number of ticks
            long delay = plugin.getConfig().getLong("arena.rejoin-restore-delay", 20L);
            new BukkitRunnable() {
                @Override
                public void run() {
                    p.teleport(data.location);
                    p.getInventory().setContents(data.inventory);
                    p.getInventory().setArmorContents(data.armor);
                    p.setHealth(data.health);
                    p.setFoodLevel((int) data.food);

                    // Restore lifesteal hearts and max health
                    int hearts = data.lifestealHearts;
                    double maxHealth = plugin.getConfig().getDouble("arena.lifesteal-max-health", 40.0);
                    double base = 20.0 + (hearts * 2.0);
                    double capped = Math.max(2.0, Math.min(base, maxHealth));

                    if (p.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null) {
                        p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(capped);
                    }
                    lifestealHearts.put(p.getUniqueId(), hearts);

                    p.sendMessage(plugin.getMessageManager().getMessage("rejoined_state_restored"));
                }
            }.runTaskLater(plugin, delay);
        }

        // Re-apply lifesteal health on join if they have hearts stored
        Integer hearts = lifestealHearts.get(p.getUniqueId());
        if (hearts != null) {
            double maxHealth = plugin.getConfig().getDouble("arena.lifesteal-max-health", 40.0);
            double base = 20.0 + (hearts * 2.0);
            double capped = Math.max(2.0, Math.min(base, maxHealth));
            if (p.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null) {
                p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(capped);
            }
        }
    }

    /**
     * Handles player death.
     * Manages the lightning effect, wither skull burst, kills/deaths,
     * lifesteal mechanics, elimination, and respawning.
     *
     * @param e The PlayerDeathEvent.
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();
        Arena arena = plugin.getArenaManager().getArena(p);
        if (arena == null) return;

        // Lightning effect & wither skull burst
        Location loc = p.getLocation();
        loc.getWorld().strikeLightningEffect(loc);
        loc.getWorld().playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 3f, 1f);
        for (int i = 0; i < 10; i++) {
            WitherSkull skull = (WitherSkull) loc.getWorld()
                    .spawnEntity(loc.clone().add(random.nextGaussian(), 1, random.nextGaussian()), EntityType.WITHER_SKULL);
            skull.setVelocity(new Vector(random.nextGaussian(), 0.5, random.nextGaussian()));
        }

        Player killer = p.getKiller();
        
        // Update stats
        deaths.put(p.getUniqueId(), deaths.getOrDefault(p.getUniqueId(), 0) + 1);
        if (killer != null) {
            kills.put(killer.getUniqueId(), kills.getOrDefault(killer.getUniqueId(), 0) + 1);
            plugin.getScoreboardManager().updateScoreboard(killer);
        }
        plugin.getScoreboardManager().updateScoreboard(p);

        // --- Lifesteal Logic ---
        if (arena.lifestealEnabled) {
            // Process Victim
            UUID v = p.getUniqueId();
            int victimHearts = lifestealHearts.getOrDefault(v, 0) - 1;
            lifestealHearts.put(v, victimHearts);
            double victimMax = Math.max(2.0, 20.0 + (victimHearts * 2.0));
            if (p.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null)
                p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(victimMax);

            // Drop Item
            ItemStack heartItem = new ItemStack(Material.NETHER_STAR);
            ItemMeta meta = heartItem.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(plugin.getMessageManager().getMessage("heart_item_name"));
                meta.setLore(plugin.getMessageManager().getMessageList("heart_item_lore"));
                heartItem.setItemMeta(meta);
            }
            p.getWorld().dropItemNaturally(p.getLocation(), heartItem);
            
            if (killer != null) {
                Map<String, String> broadcastPlaceholders = new HashMap<>();
                broadcastPlaceholders.put("killer", killer.getName());
                broadcastPlaceholders.put("victim", p.getName());

                Bukkit.broadcastMessage(plugin.getMessageManager().getMessage("lifesteal_broadcast", broadcastPlaceholders));
            }
        }

        // --- Hardcore & Elimination Logic ---
        MatchSession session = plugin.getMatchSession(arena.name);
        boolean isRunning = session != null && session.isRunning();
        
        if (arena.pvpEnabled && arena.hardcoreEnabled && isRunning) {
            p.setGameMode(GameMode.SPECTATOR);
            session.getAlivePlayers().remove(p.getUniqueId());
            
            // Spectate from a random spawn point
            Location spectateLoc = arena.spawns.get(random.nextInt(arena.spawns.size()));
            p.teleport(spectateLoc);
            
            // Fire elimination event
            Bukkit.getPluginManager().callEvent(new PlayerEliminatedEvent(arena, p, killer));
            
            Map<String, String> eliminationPlaceholders = new HashMap<>();
            eliminationPlaceholders.put("player", p.getName());
            Bukkit.broadcastMessage(plugin.getMessageManager().getMessage("player_eliminated", eliminationPlaceholders));

            // Check for a winner
            if (session.getAlivePlayers().size() == 1) {
                UUID winnerUUID = session.getAlivePlayers().iterator().next();
                Player winner = Bukkit.getPlayer(winnerUUID);
                plugin.getMatchService().stopMatch(arena, winner);
            }
        } else {
            // --- Infinite Lives / Default Death Logic ---
            e.setKeepInventory(true);
            e.getDrops().clear();
            new BukkitRunnable() {
                @Override
                public void run() {
                    p.spigot().respawn();
                    p.teleport(arena.spawns.get(random.nextInt(arena.spawns.size())));
                    p.sendMessage(plugin.getMessageManager().getMessage("infinite_lives_respawned"));
                }
            }.runTaskLater(plugin, 20L);
        }
    }

    /**
     * Handles right-clicking a lifesteal heart item: uses one and gives a heart (max health +2),
     * up to arena.lifesteal-max-health.
     *
     * @param e The PlayerInteractEvent.
     */
    @EventHandler
    public void onHeartUse(PlayerInteractEvent e) {
        ItemStack item = e.getItem();
        if (item == null || item.getType() != Material.NETHER_STAR || !item.hasItemMeta()
                || !plugin.getMessageManager().getMessage("heart_item_name").equals(item.getItemMeta().getDisplayName())) return;
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        e.setCancelled(true);
        Player p = e.getPlayer();
        int hearts = lifestealHearts.getOrDefault(p.getUniqueId(), 0) + 1;
        double maxHealth = plugin.getConfig().getDouble("arena.lifesteal-max-health", 40.0);
        if (20.0 + (hearts * 2.0) > maxHealth) {
            p.sendMessage(plugin.getMessageManager().getMessage("heart_max_reached"));
            return;
        }
        item.setAmount(item.getAmount() - 1);
        lifestealHearts.put(p.getUniqueId(), hearts);
        if (p.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null) {
            p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(20.0 + (hearts * 2.0));
        }
        p.sendMessage(plugin.getMessageManager().getMessage("heart_used"));
    }

    /**
     * Handles player chat: in team chat mode only the team gets it, in team_chat_format;
     * otherwise a team prefix and color are added.
     *
     * @param e The AsyncPlayerChatEvent.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        String teamName = playerTeams.get(p.getUniqueId());
        if (teamName != null) {
            TeamData td = teams.get(teamName);
            if (td != null && teamChatMode.getOrDefault(p.getUniqueId(), false)) {
                // Team chat mode: only the team hears it, in team_chat_format.
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("color", td.color.toString());
                placeholders.put("player", p.getName());
                placeholders.put("message", "%2$s");
                e.setFormat(plugin.getMessageManager().getMessage("team_chat_format", placeholders));
                e.getRecipients().removeIf(r -> !td.members.contains(r.getUniqueId()));
            } else if (td != null) {
                String prefix = ChatColor.GRAY + "[" + td.color + td.name + ChatColor.GRAY + "] ";
                e.setFormat(prefix + ChatColor.RESET + e.getFormat());
            }
        }
    }

    /**
     * Updates a player's display name and tab list name based on their team.
     *
     * @param p The player to update.
     */
    public void updatePlayerName(Player p) {
        String teamName = playerTeams.get(p.getUniqueId());
        if (teamName != null) {
            TeamData td = teams.get(teamName);
            if (td != null) {
                String prefix = ChatColor.GRAY + "[" + td.color + td.name + ChatColor.GRAY + "] ";
                // Modern Adventure way
                Component displayName = LegacyComponentSerializer.legacySection().deserialize(ChatColor.translateAlternateColorCodes('&', prefix + ChatColor.RESET + p.getName()));
                p.playerListName(displayName);
                p.displayName(displayName);
                return;
            }
        }
        // Reset to default
        p.playerListName(LegacyComponentSerializer.legacySection().deserialize(p.getName()));
        p.displayName(LegacyComponentSerializer.legacySection().deserialize(p.getName()));
    }

    // --- Team Methods ---

    /**
     * Retrieves a team by name.
     *
     * @param name The name of the team.
     * @return The TeamData object or null if not found.
     */
    public TeamData getTeam(String name) { return teams.get(name); }

    /**
     * Adds a new team.
     *
     * @param name The name of the team.
     * @param data The TeamData object.
     */
    public void addTeam(String name, TeamData data) { teams.put(name, data); }

    /**
     * Sets the team for a player.
     *
     * @param uuid The player's UUID.
     * @param teamName The name of the team.
     */
    public void setPlayerTeam(UUID uuid, String teamName) { playerTeams.put(uuid, teamName); }

    /**
     * Retrieves the team name for a player.
     *
     * @param uuid The player's UUID.
     * @return The team name or null if the player is not in a team.
     */
    public String getPlayerTeam(UUID uuid) { return playerTeams.get(uuid); }
    
    /**
     * Clears saved player data, teams, team chat modes and lifesteal hearts.
     */
    public void clearAll() {
        savedPlayerData.clear();
        teams.clear();
        playerTeams.clear();
        teamChatMode.clear();
        lifestealHearts.clear();
    }
}
