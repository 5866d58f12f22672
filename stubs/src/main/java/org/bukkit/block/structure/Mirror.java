/* Stand-in for the server API (stubs/): the stand-in places structures unmirrored. */
package org.bukkit.block.structure;

public enum Mirror {
    NONE
}
