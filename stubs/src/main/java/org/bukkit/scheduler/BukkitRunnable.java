/* Stand-in for the Bukkit API: a task the scheduler runs; a tick is 50 ms. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    /** Runs after delay ticks, then every period ticks on its own daemon thread, until cancelled or the plug-in is disabled. */
    public void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(delay * 50);
                while (!cancelled && plugin.isEnabled()) {
                    run();
                    if (!cancelled) {
                        Thread.sleep(period * 50);
                    }
                }
            } catch (InterruptedException e) {
                cancel();
            }
        }, plugin.getName() + " timer");
        thread.setDaemon(true);
        thread.start();
    }
}
