package io.github.symelia.takkunsHomePlugin.listener;

import io.github.symelia.takkunsHomePlugin.gui.HomeGui;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryHolder;

/**
 * Every click while the menu is on top is cancelled, so no item can be taken out. Only the menu's
 * owner's clicks act.
 */
public final class HomeGuiListener implements Listener {

    private final HomeGui homeGui;

    public HomeGuiListener(HomeGui homeGui) {
        this.homeGui = homeGui;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();
        if (!homeGui.isHomeGui(holder)) {
            return;
        }
        event.setCancelled(true);

        if (event.getWhoClicked() instanceof Player player && player.getUniqueId().equals(homeGui.getOwner(holder))) {
            homeGui.handleClick(player, event.getRawSlot());
        }
    }
}
