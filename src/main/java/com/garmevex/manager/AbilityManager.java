package com.garmevex.manager;

import com.garmevex.Main;
import com.garmevex.model.Arena;
import com.garmevex.model.Ingredient;
import com.garmevex.model.LegendaryRecipe;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;

/**
 * The legendary items of the config's legendaries section, crafted at their stations.
 */
public class AbilityManager implements Listener {

    private final Main plugin;
    private final List<LegendaryRecipe> legendaries = new ArrayList<>();
    private String craftedMessage;
    private String missingMessage;

    public AbilityManager(Main plugin) {
        this.plugin = plugin;
        loadLegendaries();
        cacheMessages();
    }

    /**
     * Reads each recipe: name, material, particle and ingredients as MATERIAL:AMOUNT.
     */
    private void loadLegendaries() {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("legendaries");
        if (section == null) return;
        for (String id : section.getKeys(false)) {
            ConfigurationSection entry = section.getConfigurationSection(id);
            try {
                LegendaryRecipe rec = new LegendaryRecipe(id,
                        ChatColor.translateAlternateColorCodes('&', entry.getString("name", id)),
                        Material.valueOf(entry.getString("material", "").toUpperCase()),
                        Particle.valueOf(entry.getString("particle", "FLAME").toUpperCase()));
                for (String ingredient : entry.getStringList("ingredients")) {
                    String[] parts = ingredient.split(":");
                    rec.ingredients.add(new Ingredient(Material.valueOf(parts[0].trim().toUpperCase()),
                            parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1));
                }
                legendaries.add(rec);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Skipping legendary " + id + ": " + e.getMessage());
            }
        }
    }

    public void cacheMessages() {
        craftedMessage = plugin.getMessageManager().getMessage("legend_crafted");
        missingMessage = plugin.getMessageManager().getMessage("legend_missing");
    }

    public List<LegendaryRecipe> getAllLegendaries() {
        return legendaries;
    }

    /**
     * The recipe whose id or uncoloured name is the search, in any case; null when none is.
     */
    public LegendaryRecipe getLegendaryRecipe(String search) {
        for (LegendaryRecipe rec : legendaries) {
            if (rec.id.equalsIgnoreCase(search) || ChatColor.stripColor(rec.name).equalsIgnoreCase(search)) return rec;
        }
        return null;
    }

    /**
     * Right-clicking a station crafts its legendary from the ingredients in the inventory, which
     * are taken; without all of them the player is told what is missing.
     */
    @EventHandler
    public void onStationClick(PlayerInteractAtEntityEvent e) {
        if (!(e.getRightClicked() instanceof ArmorStand stand)) return;
        Player p = e.getPlayer();
        Arena arena = plugin.getArena(p);
        LegendaryRecipe rec = arena == null ? null : arena.hologramMap.get(stand);
        if (rec == null) return;
        e.setCancelled(true);

        List<String> missing = new ArrayList<>();
        for (Ingredient ing : rec.ingredients) {
            if (!p.getInventory().containsAtLeast(new ItemStack(ing.mat), ing.amount)) {
                missing.add(ing.amount + "x " + ing.mat.name().toLowerCase().replace('_', ' '));
            }
        }
        if (!missing.isEmpty()) {
            p.sendMessage(missingMessage.replace("{items}", String.join(", ", missing)));
            return;
        }
        for (Ingredient ing : rec.ingredients) {
            p.getInventory().removeItem(new ItemStack(ing.mat, ing.amount));
        }
        p.getInventory().addItem(rec.createItem());
        p.sendMessage(craftedMessage.replace("{legend}", rec.name));
    }

    /**
     * Shows each legendary's particle around the players holding it.
     */
    public void tickParticles() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            ItemStack hand = p.getInventory().getItemInMainHand();
            if (!hand.hasItemMeta()) continue;
            for (LegendaryRecipe rec : legendaries) {
                if (hand.getType() == rec.material && rec.name.equals(hand.getItemMeta().getDisplayName())) {
                    p.getWorld().spawnParticle(rec.particle, p.getLocation().add(0, 1, 0), 5, 0.4, 0.6, 0.4, 0);
                }
            }
        }
    }

    /**
     * Removes every station's armor stands: they are entities and would outlive the arenas.
     */
    public void cleanup() {
        for (Arena arena : plugin.getArenas().values()) {
            for (LegendaryRecipe rec : new ArrayList<>(arena.holograms.keySet())) {
                plugin.getArenaManager().deleteLegendaryHologram(arena, rec.id);
            }
        }
    }
}
