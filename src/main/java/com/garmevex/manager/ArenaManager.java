package com.garmevex.manager;

import com.garmevex.Main;
import com.garmevex.model.Arena;
import com.garmevex.model.Ingredient;
import com.garmevex.model.LegendaryRecipe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

/**
 * Finds a player's arena and builds what stands in an arena: cornucopias, spawn cages and the
 * legendary crafting stations.
 */
public class ArenaManager {

    /**
     * Each cornucopia style's blocks: floor, wall, roof, and the accent block in the middle.
     */
    private static final Map<String, Material[]> STYLES = Map.ofEntries(
            Map.entry("modern", new Material[] {Material.SMOOTH_STONE, Material.WHITE_CONCRETE, Material.GLASS, Material.SEA_LANTERN}),
            Map.entry("crystal", new Material[] {Material.QUARTZ_BLOCK, Material.LIGHT_BLUE_STAINED_GLASS, Material.GLASS, Material.AMETHYST_BLOCK}),
            Map.entry("jungle", new Material[] {Material.MOSSY_COBBLESTONE, Material.JUNGLE_LOG, Material.JUNGLE_LEAVES, Material.GLOWSTONE}),
            Map.entry("end", new Material[] {Material.END_STONE, Material.PURPUR_BLOCK, Material.END_STONE_BRICKS, Material.END_ROD}),
            Map.entry("nether", new Material[] {Material.NETHERRACK, Material.NETHER_BRICKS, Material.MAGMA_BLOCK, Material.GLOWSTONE}),
            Map.entry("ultimate", new Material[] {Material.DIAMOND_BLOCK, Material.GOLD_BLOCK, Material.GLASS, Material.BEACON}),
            Map.entry("speedsilver", new Material[] {Material.IRON_BLOCK, Material.SMOOTH_STONE, Material.GLASS, Material.SEA_LANTERN}),
            Map.entry("classic", new Material[] {Material.STONE_BRICKS, Material.OAK_PLANKS, Material.OAK_LOG, Material.GLOWSTONE}),
            Map.entry("ancient", new Material[] {Material.CHISELED_STONE_BRICKS, Material.MOSSY_STONE_BRICKS, Material.CRACKED_STONE_BRICKS, Material.LANTERN}),
            Map.entry("void", new Material[] {Material.OBSIDIAN, Material.CRYING_OBSIDIAN, Material.BLACK_STAINED_GLASS, Material.END_ROD}),
            Map.entry("royal", new Material[] {Material.GOLD_BLOCK, Material.RED_WOOL, Material.QUARTZ_BLOCK, Material.GLOWSTONE}),
            Map.entry("industrial", new Material[] {Material.IRON_BLOCK, Material.COBBLESTONE, Material.SMOOTH_STONE, Material.REDSTONE_LAMP}),
            Map.entry("grand", new Material[] {Material.GOLD_BLOCK, Material.QUARTZ_PILLAR, Material.QUARTZ_BLOCK, Material.BEACON}));

    private final Main plugin;
    private final Map<UUID, String> playerStyles = new HashMap<>();

    public ArenaManager(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * The arena whose world or nether world the player is in, or null.
     */
    public Arena getArena(Player p) {
        World world = p.getWorld();
        for (Arena arena : plugin.getArenas().values()) {
            if (world.equals(arena.world) || world.equals(arena.netherWorld)) return arena;
        }
        return null;
    }

    public void setPlayerStyle(UUID player, String style) {
        playerStyles.put(player, style);
    }

    public String getPlayerStyle(UUID player) {
        return playerStyles.getOrDefault(player, "classic");
    }

    /**
     * Places the saved structure cornucopias/<style> when its file exists, else builds the style.
     */
    public void buildCornucopia(Arena arena, String style) {
        String structure = "cornucopias/" + style;
        if (new File(plugin.getStructureManager().getStructureFolder(), structure + ".nbt").exists()) {
            plugin.getStructureManager().placeStructure(structure, arena.cornucopia);
        } else {
            build(arena, new ArrayList<>(), STYLES.containsKey(style) ? style : "classic");
        }
    }

    public void buildStyleModern(Arena arena, List<Location> chests) { build(arena, chests, "modern"); }
    public void buildStyleCrystal(Arena arena, List<Location> chests) { build(arena, chests, "crystal"); }
    public void buildStyleJungle(Arena arena, List<Location> chests) { build(arena, chests, "jungle"); }
    public void buildStyleEnd(Arena arena, List<Location> chests) { build(arena, chests, "end"); }
    public void buildStyleNether(Arena arena, List<Location> chests) { build(arena, chests, "nether"); }
    public void buildStyleUltimate(Arena arena, List<Location> chests) { build(arena, chests, "ultimate"); }
    public void buildStyleSpeedSilver(Arena arena, List<Location> chests) { build(arena, chests, "speedsilver"); }
    public void buildStyleClassic(Arena arena, List<Location> chests) { build(arena, chests, "classic"); }
    public void buildStyleAncient(Arena arena, List<Location> chests) { build(arena, chests, "ancient"); }
    public void buildStyleVoid(Arena arena, List<Location> chests) { build(arena, chests, "void"); }
    public void buildStyleRoyal(Arena arena, List<Location> chests) { build(arena, chests, "royal"); }
    public void buildStyleIndustrial(Arena arena, List<Location> chests) { build(arena, chests, "industrial"); }
    public void buildStyleGrand(Arena arena, List<Location> chests) { build(arena, chests, "grand"); }

    /**
     * Queues a round cornucopia centred on arena.cornucopia: a floor disc below it, a wall ring with
     * four entrances, a roof disc, the accent block in the middle and chests around it (Grand is
     * larger, with eight chests). Every block goes through the block queue and is kept as original.
     */
    private void build(Arena arena, List<Location> chests, String style) {
        Material[] blocks = STYLES.get(style);
        boolean grand = style.equals("grand");
        int radius = grand ? 9 : 5, height = grand ? 6 : 4, chestDistance = grand ? 5 : 3;
        World w = arena.cornucopia.getWorld();
        int cx = arena.cornucopia.getBlockX(), cy = arena.cornucopia.getBlockY(), cz = arena.cornucopia.getBlockZ();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double distance = Math.sqrt(dx * dx + dz * dz);
                if (distance > radius + 0.5) continue;
                queue(arena, new Location(w, cx + dx, cy - 1, cz + dz), blocks[0]);
                queue(arena, new Location(w, cx + dx, cy + height, cz + dz), blocks[2]);
                if (distance > radius - 0.5 && Math.abs(dx) > 1 && Math.abs(dz) > 1) {
                    for (int y = 0; y < height; y++) queue(arena, new Location(w, cx + dx, cy + y, cz + dz), blocks[1]);
                }
            }
        }
        queue(arena, new Location(w, cx, cy, cz), blocks[3]);
        int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};
        for (int i = 0; i < (grand ? 8 : 4); i++) {
            Location chest = new Location(w, cx + directions[i][0] * chestDistance, cy, cz + directions[i][1] * chestDistance);
            queue(arena, chest, Material.CHEST);
            chests.add(chest);
        }
    }

    private void queue(Arena arena, Location loc, Material mat) {
        arena.blockQueue.add(new Arena.BlockUpdate(loc, mat, true));
    }

    /**
     * Searches outward from 0,0 in steps of a chunk for dry solid ground; returns the spot above it.
     */
    public Location findSafeCornucopiaLocation(World world) {
        for (int r = 0; r <= 512; r += 16) {
            for (int dx = -r; dx <= r; dx += 16) {
                for (int dz = -r; dz <= r; dz += 16) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    Block ground = world.getHighestBlockAt(dx, dz);
                    if (ground.getType().isSolid()) return ground.getLocation().add(0, 1, 0);
                }
            }
        }
        return world.getSpawnLocation();
    }

    public void createGlassCage(Arena arena, Location spawn) {
        setCage(spawn, Material.GLASS);
    }

    public void removeGlassCage(Location spawn) {
        setCage(spawn, Material.AIR);
    }

    /**
     * Sets the shell around a spawn: the floor under it, walls two blocks high around it, the roof.
     */
    private void setCage(Location spawn, Material type) {
        Block feet = spawn.getBlock();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 2; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dy == -1 || dy == 2 || dx != 0 || dz != 0) feet.getRelative(dx, dy, dz).setType(type);
                }
            }
        }
    }

    /**
     * Puts a crafting station: armor stands with the recipe's name and a line per ingredient. A
     * station of the same recipe already in the arena is replaced.
     */
    public void spawnLegendaryHologram(Arena arena, LegendaryRecipe rec, Location base) {
        deleteLegendaryHologram(arena, rec.id);
        List<String> lines = new ArrayList<>();
        lines.add(rec.name);
        for (Ingredient ing : rec.ingredients) {
            lines.add(ingredientLine(ing));
        }
        List<ArmorStand> stands = new ArrayList<>();
        Location at = base.clone().add(0.5, 2.0, 0.5);
        for (String line : lines) {
            ArmorStand stand = (ArmorStand) base.getWorld().spawnEntity(at, EntityType.ARMOR_STAND);
            stand.setVisible(false);
            stand.setGravity(false);
            stand.setCustomName(line);
            stand.setCustomNameVisible(true);
            stands.add(stand);
            arena.hologramMap.put(stand, rec);
            at.add(0, -0.3, 0);
        }
        arena.holograms.put(rec, stands);
        arena.activeLegendaries.add(rec);
    }

    public void deleteLegendaryHologram(Arena arena, String legendId) {
        for (LegendaryRecipe rec : new ArrayList<>(arena.holograms.keySet())) {
            if (rec.id.equalsIgnoreCase(legendId)) {
                for (ArmorStand stand : arena.holograms.remove(rec)) {
                    arena.hologramMap.remove(stand);
                    stand.remove();
                }
                arena.activeLegendaries.remove(rec);
            }
        }
    }

    public void tickHolograms() {
        for (Arena arena : plugin.getArenas().values()) {
            for (Map.Entry<LegendaryRecipe, List<ArmorStand>> station : arena.holograms.entrySet()) {
                Location top = station.getValue().get(0).getLocation();
                top.getWorld().spawnParticle(station.getKey().particle, top, 3, 0.3, 0.3, 0.3, 0);
            }
        }
    }

    /**
     * A written book with a page per legendary of the arena and its ingredients.
     */
    public ItemStack getLegendaryGuideBook(Arena arena) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) book.getItemMeta();
        meta.setTitle(plugin.getMessageManager().getMessage("guide_book_title"));
        meta.setAuthor("Garmevex");
        for (LegendaryRecipe rec : arena.activeLegendaries) {
            StringBuilder page = new StringBuilder(rec.name);
            for (Ingredient ing : rec.ingredients) {
                page.append('\n').append(ingredientLine(ing));
            }
            meta.addPage(page.toString());
        }
        if (arena.activeLegendaries.isEmpty()) {
            meta.addPage(plugin.getMessageManager().getMessage("guide_book_empty"));
        }
        book.setItemMeta(meta);
        return book;
    }

    private String ingredientLine(Ingredient ing) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("amount", String.valueOf(ing.amount));
        placeholders.put("item", ing.mat.name().toLowerCase().replace('_', ' '));
        return plugin.getMessageManager().getMessage("hologram_ingredient", placeholders);
    }

    /**
     * Removes the arena with its stations, and its match session.
     */
    public void deleteArena(String name) {
        Arena arena = plugin.getArenas().remove(name);
        if (arena != null) {
            for (LegendaryRecipe rec : new ArrayList<>(arena.holograms.keySet())) {
                deleteLegendaryHologram(arena, rec.id);
            }
        }
        plugin.getActiveMatches().remove(name);
    }
}
