/* Stand-in for the server API (stubs/): particles are not drawn by the stand-in. */
package org.bukkit;

public enum Particle {
    EXPLOSION, END_ROD, FLAME, SOUL_FIRE_FLAME, HEART, ENCHANT, CRIT, CLOUD, PORTAL, ELECTRIC_SPARK
}
