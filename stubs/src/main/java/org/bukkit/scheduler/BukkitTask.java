// Stand-in for the Bukkit API (not the real one): only what the plug-in calls, with its real signatures.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
