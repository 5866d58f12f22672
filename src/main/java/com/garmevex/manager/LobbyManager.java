package com.garmevex.manager;

import com.garmevex.Main;
import com.garmevex.model.Arena;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The lobby that /hg setlobby saves: players joining the server land there with the arena compass.
 */
public class LobbyManager implements Listener {

    private final Main plugin;

    public LobbyManager(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * The location saved under lobby.*, or null when none is set or its world is gone.
     */
    public Location getLobbyLocation() {
        FileConfiguration config = plugin.getConfig();
        World world = config.contains("lobby.world") ? Bukkit.getWorld(config.getString("lobby.world")) : null;
        if (world == null) return null;
        return new Location(world, config.getDouble("lobby.x"), config.getDouble("lobby.y"), config.getDouble("lobby.z"),
                (float) config.getDouble("lobby.yaw"), (float) config.getDouble("lobby.pitch"));
    }

    /**
     * Clears the inventory and gives the compass that joins an arena.
     */
    public void giveLobbyItems(Player p) {
        p.getInventory().clear();
        ItemStack compass = new ItemStack(Material.COMPASS);
        ItemMeta meta = compass.getItemMeta();
        meta.setDisplayName(plugin.getMessageManager().getMessage("lobby_compass_name"));
        compass.setItemMeta(meta);
        p.getInventory().setItem(0, compass);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Location lobby = getLobbyLocation();
        if (lobby != null) {
            e.getPlayer().teleport(lobby);
            giveLobbyItems(e.getPlayer());
        }
    }

    /**
     * Right-clicking the lobby compass joins the first enabled arena.
     */
    @EventHandler
    public void onCompass(PlayerInteractEvent e) {
        ItemStack item = e.getItem();
        if (item == null || item.getType() != Material.COMPASS || !item.hasItemMeta()
                || !plugin.getMessageManager().getMessage("lobby_compass_name").equals(item.getItemMeta().getDisplayName())) return;
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        e.setCancelled(true);
        for (Arena arena : plugin.getArenas().values()) {
            if (arena.enabled) {
                e.getPlayer().performCommand("hg join " + arena.name);
                return;
            }
        }
        e.getPlayer().sendMessage(plugin.getMessageManager().getMessage("lobby_no_arena"));
    }
}
