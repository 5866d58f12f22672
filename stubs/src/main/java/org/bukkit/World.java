/* Stand-in for the server API (stubs/): an in-memory world generated flat (bedrock at y=0, stone,
   dirt, grass on top at y=64, air above), keeping the blocks that were changed in a map. */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    public static final int GROUND = 64, MAX_HEIGHT = 320;

    private final String name;
    private final Environment environment;
    private final Map<String, Material> changedBlocks = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private long time;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
        return true;
    }

    /**
     * The spawn is fixed here at (0.5, 65, 0.5), while a server world's spawn comes from its
     * generator or from a set spawn.
     */
    public Location getSpawnLocation() {
        return new Location(this, 0.5, GROUND + 1, 0.5);
    }

    public Material getType(int x, int y, int z) {
        Material changed = changedBlocks.get(x + "," + y + "," + z);
        if (changed != null) return changed;
        if (y < 0 || y > GROUND) return Material.AIR;
        return y == 0 ? Material.BEDROCK : y < GROUND - 4 ? Material.STONE : y < GROUND ? Material.DIRT : Material.GRASS_BLOCK;
    }

    public void setType(int x, int y, int z, Material type) {
        changedBlocks.put(x + "," + y + "," + z, type);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getHighestBlockAt(int x, int z) {
        int y = MAX_HEIGHT;
        while (y > 0 && getType(x, y, z) == Material.AIR) y--;
        return getBlockAt(x, y, z);
    }

    public Chunk getChunkAt(int x, int z) {
        loadedChunks.add(((long) x << 32) ^ (z & 0xffffffffL));
        return new Chunk(this, x, z);
    }

    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        return CompletableFuture.completedFuture(getChunkAt(x, z));
    }

    public boolean isChunkLoaded(int x, int z) {
        return loadedChunks.contains(((long) x << 32) ^ (z & 0xffffffffL));
    }

    public Chunk[] getLoadedChunks() {
        return loadedChunks.stream().map(k -> new Chunk(this, (int) (k >> 32), (int) (long) k)).toArray(Chunk[]::new);
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getWorld() == this) players.add(p);
        return players;
    }

    public List<Entity> getEntities() {
        List<Entity> entities = new ArrayList<>(getPlayers());
        for (Entity e : Bukkit.getServer().getEntities()) if (e.getWorld() == this) entities.add(e);
        return entities;
    }

    public Entity spawnEntity(Location loc, EntityType type) {
        return Bukkit.getServer().addEntity(type.create(loc));
    }

    /**
     * The item is placed exactly at loc here, while Bukkit offsets it a little at random.
     */
    public Item dropItemNaturally(Location loc, ItemStack item) {
        return (Item) Bukkit.getServer().addEntity(new Item(loc, item));
    }

    public void strikeLightningEffect(Location loc) {
        // Lightning here is only an effect: nothing is drawn by the stand-in.
    }

    public void playSound(Location loc, Sound sound, float volume, float pitch) {
        // Sounds are not played by the stand-in.
    }

    public void spawnParticle(Particle particle, Location loc, int count, double dx, double dy, double dz, double speed) {
        // Particles are not drawn by the stand-in.
    }
}
