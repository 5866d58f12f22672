/* Stand-in for the server API (stubs/): the settings of a world to create. */
package org.bukkit;

public class WorldCreator {
    private final String name;
    private World.Environment environment = World.Environment.NORMAL;

    public WorldCreator(String name) {
        this.name = name;
    }

    public String name() { return name; }
    public World.Environment environment() { return environment; }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    /**
     * The type is ignored here, while Bukkit builds the world with it.
     */
    public WorldCreator type(WorldType type) {
        return this;
    }

    public WorldCreator generateStructures(boolean generate) {
        return this;
    }

    public World createWorld() {
        return Bukkit.createWorld(this);
    }
}
