/* Stand-in for the server API (stubs/). */
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH
}
