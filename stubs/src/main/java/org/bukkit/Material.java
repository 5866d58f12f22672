/* Stand-in for the server API (stubs/): the materials the plug-in, its config and the flat worlds use. */
package org.bukkit;

/**
 * Only these constants exist here, so valueOf with any other material name throws, while the
 * server API lists every material of the game.
 */
public enum Material {
    AIR(false), WATER(false), LAVA(false), BEDROCK, STONE, DIRT, GRASS_BLOCK, COBBLESTONE, GLASS, CHEST,
    SMOOTH_STONE, WHITE_CONCRETE, SEA_LANTERN, QUARTZ_BLOCK, QUARTZ_PILLAR, LIGHT_BLUE_STAINED_GLASS,
    BLACK_STAINED_GLASS, AMETHYST_BLOCK, MOSSY_COBBLESTONE, JUNGLE_LOG, JUNGLE_LEAVES, GLOWSTONE, END_STONE,
    END_STONE_BRICKS, PURPUR_BLOCK, END_ROD, NETHERRACK, NETHER_BRICKS, MAGMA_BLOCK, DIAMOND_BLOCK, GOLD_BLOCK,
    IRON_BLOCK, BEACON, STONE_BRICKS, MOSSY_STONE_BRICKS, CRACKED_STONE_BRICKS, CHISELED_STONE_BRICKS, OAK_PLANKS,
    OAK_LOG, LANTERN, OBSIDIAN, CRYING_OBSIDIAN, RED_WOOL, REDSTONE_LAMP,
    COAL_ORE, IRON_ORE, COPPER_ORE, GOLD_ORE, REDSTONE_ORE, LAPIS_ORE, DIAMOND_ORE, EMERALD_ORE,
    DIAMOND(false), EMERALD(false), GOLD_INGOT(false), IRON_INGOT(false), NETHERITE_INGOT(false), BLAZE_ROD(false),
    ENDER_PEARL(false), NETHER_STAR(false), COMPASS(false), WRITTEN_BOOK(false),
    GOLDEN_AXE(32), IRON_PICKAXE(250), DIAMOND_PICKAXE(1561), DIAMOND_AXE(1561), DIAMOND_SWORD(1561),
    NETHERITE_SWORD(2031), BOW(384), TRIDENT(250);

    private final boolean solid;
    private final short maxDurability;

    Material() {
        this(true);
    }

    Material(boolean solid) {
        this.solid = solid;
        this.maxDurability = 0;
    }

    Material(int maxDurability) {
        this.solid = false;
        this.maxDurability = (short) maxDurability;
    }

    public boolean isSolid() {
        return solid;
    }

    public short getMaxDurability() {
        return maxDurability;
    }
}
