/* Stand-in for the server API (stubs/): the blocks of a region, relative to its lowest corner. */
package org.bukkit.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.structure.Mirror;
import org.bukkit.block.structure.StructureRotation;

public class Structure {
    /** One block: its offset from the structure's origin and its material. */
    public record Part(int dx, int dy, int dz, Material type) {
    }

    final List<Part> parts = new ArrayList<>();

    public void fill(Location corner1, Location corner2, boolean includeEntities) {
        parts.clear();
        int minX = Math.min(corner1.getBlockX(), corner2.getBlockX()), maxX = Math.max(corner1.getBlockX(), corner2.getBlockX());
        int minY = Math.min(corner1.getBlockY(), corner2.getBlockY()), maxY = Math.max(corner1.getBlockY(), corner2.getBlockY());
        int minZ = Math.min(corner1.getBlockZ(), corner2.getBlockZ()), maxZ = Math.max(corner1.getBlockZ(), corner2.getBlockZ());
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = minZ; z <= maxZ; z++)
                    parts.add(new Part(x - minX, y - minY, z - minZ, corner1.getWorld().getType(x, y, z)));
    }

    /** Places every block at the location plus its offset; integrity below 1 skips blocks at random. */
    public void place(Location location, boolean includeEntities, StructureRotation rotation, Mirror mirror,
            int palette, float integrity, Random random) {
        for (Part part : parts) {
            if (integrity < 1f && random.nextFloat() > integrity) continue;
            location.getWorld().setType(location.getBlockX() + part.dx(), location.getBlockY() + part.dy(),
                    location.getBlockZ() + part.dz(), part.type());
        }
    }
}
