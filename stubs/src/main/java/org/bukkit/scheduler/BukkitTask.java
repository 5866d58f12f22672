/* Stand-in for the server API (stubs/): a scheduled task. */
package org.bukkit.scheduler;

/**
 * A class here; in Bukkit, BukkitTask is an interface.
 */
public class BukkitTask {
    private final int taskId;
    final Runnable runnable;
    final long period;
    long nextTick;
    private boolean cancelled;

    BukkitTask(int taskId, Runnable runnable, long nextTick, long period) {
        this.taskId = taskId;
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }

    public int getTaskId() { return taskId; }
    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
}
