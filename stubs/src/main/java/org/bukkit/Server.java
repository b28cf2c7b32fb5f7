// Stand-in for the Bukkit API (not the real one): only what the plug-in calls, with its real signatures.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    World getWorld(String name);

    Inventory createInventory(InventoryHolder owner, int size, String title);
}
