/* Stand-in for the server API (stubs/): one block position of a world. */
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    public void setType(Material type, boolean applyPhysics) {
        setType(type);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    /** Breaks the block as a player's tool would, dropping it as an item. */
    public boolean breakNaturally(ItemStack tool) {
        if (getType() == Material.AIR) return false;
        // The tool is ignored and the block drops as itself, while Bukkit drops the tool's loot,
        // such as raw iron from iron ore.
        world.dropItemNaturally(getLocation().add(0.5, 0.5, 0.5), new ItemStack(getType()));
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }
}
