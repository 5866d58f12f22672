/* Stand-in for the server API (stubs/). */
package org.bukkit.enchantments;

public enum Enchantment {
    UNBREAKING
}
