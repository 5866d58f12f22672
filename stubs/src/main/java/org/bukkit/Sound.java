/* Stand-in for the server API (stubs/): sounds are not played by the stand-in. */
package org.bukkit;

public enum Sound {
    ENTITY_GENERIC_EXPLODE, ENTITY_ENDER_DRAGON_GROWL, BLOCK_NOTE_BLOCK_PLING
}
