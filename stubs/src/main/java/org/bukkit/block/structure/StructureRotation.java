/* Stand-in for the server API (stubs/): the stand-in places structures unrotated. */
package org.bukkit.block.structure;

public enum StructureRotation {
    NONE
}
