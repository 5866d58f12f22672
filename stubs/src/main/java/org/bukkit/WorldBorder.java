/* Stand-in for the server API (stubs/): a world border that moves to a new size over a time. */
package org.bukkit;

public class WorldBorder {
    private Location center;
    private double from = 6.0E7, to = 6.0E7;
    private long startTick, durationTicks;

    public Location getCenter() { return center; }

    public void setCenter(Location center) {
        this.center = center.clone();
    }

    public void setSize(double size, long seconds) {
        from = getSize();
        to = size;
        startTick = Bukkit.getServer().getCurrentTick();
        durationTicks = seconds * 20;
    }

    public double getSize() {
        long done = Bukkit.getServer().getCurrentTick() - startTick;
        return done >= durationTicks ? to : from + (to - from) * done / durationTicks;
    }
}
