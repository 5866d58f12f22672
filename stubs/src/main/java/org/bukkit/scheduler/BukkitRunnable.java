/* Stand-in for the server API (stubs/). */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    private BukkitTask schedule(JavaPlugin plugin, long delay, long period) {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        task = plugin.getServer().getScheduler().schedule(this, delay, period);
        return task;
    }

    public BukkitTask runTask(JavaPlugin plugin) { return schedule(plugin, 0, -1); }
    public BukkitTask runTaskAsynchronously(JavaPlugin plugin) { return schedule(plugin, 0, -1); }
    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) { return schedule(plugin, delay, -1); }
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) { return schedule(plugin, delay, period); }

    public void cancel() {
        // Before scheduling, task is null and this throws NullPointerException; Bukkit throws
        // IllegalStateException.
        task.cancel();
    }
}
