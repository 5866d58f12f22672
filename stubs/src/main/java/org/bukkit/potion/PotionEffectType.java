/* Stand-in for the server API (stubs/). */
package org.bukkit.potion;

public enum PotionEffectType {
    ABSORPTION
}
