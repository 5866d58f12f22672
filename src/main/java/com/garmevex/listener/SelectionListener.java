package com.garmevex.listener;

import com.garmevex.Main;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * An op holding the wand of /hg wand sets pos1 by left-clicking a block and pos2 by right-clicking one.
 */
public class SelectionListener implements Listener {
    private final Main plugin;

    public SelectionListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onWandClick(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        ItemStack item = e.getItem();
        if (!p.isOp() || e.getClickedBlock() == null || item == null || item.getType() != Material.GOLDEN_AXE
                || !item.hasItemMeta() || !(ChatColor.GOLD + "Garmevex Wand").equals(item.getItemMeta().getDisplayName())) return;
        boolean first = e.getAction() == Action.LEFT_CLICK_BLOCK;
        if (!first && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        e.setCancelled(true);

        Location loc = e.getClickedBlock().getLocation();
        if (first) {
            plugin.getSelectionManager().setPos1(p.getUniqueId(), loc);
        } else {
            plugin.getSelectionManager().setPos2(p.getUniqueId(), loc);
        }
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("x", String.valueOf(loc.getBlockX()));
        placeholders.put("y", String.valueOf(loc.getBlockY()));
        placeholders.put("z", String.valueOf(loc.getBlockZ()));
        p.sendMessage(plugin.getMessageManager().getMessage(first ? "selection_pos1" : "selection_pos2", placeholders));
    }
}
