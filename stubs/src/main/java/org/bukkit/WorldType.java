/* Stand-in for the server API (stubs/): every world of the stand-in is generated flat. */
package org.bukkit;

public enum WorldType {
    NORMAL, FLAT
}
