/* Stand-in for the Bukkit API: a task the scheduler runs; a tick is 50 ms. */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    /** Runs after delay ticks, then every period ticks on the server's main thread as it ticks, until cancelled or the plug-in is disabled. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        // Scheduling twice is allowed here; Bukkit throws IllegalStateException.
        long[] ticks_left = {delay};
        Bukkit.getServer().schedule(() -> {
            if (cancelled || !plugin.isEnabled()) {
                return false;
            }
            if (--ticks_left[0] <= 0) {
                run();
                ticks_left[0] = period;
            }
            return true;
        });
    }
}
