package io.github.symelia.takkunsHomePlugin.listener;

import io.github.symelia.takkunsHomePlugin.manager.TeleportManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Cancels a running countdown when the player moves away from where it started or takes damage.
 * It has no LanguageManager, so its messages are in English, like the commands' own.
 */
public final class TeleportCancelListener implements Listener {

    private final TeleportManager teleportManager;

    public TeleportCancelListener(TeleportManager teleportManager) {
        this.teleportManager = teleportManager;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        TeleportManager.TeleportSession session = teleportManager.getSession(player.getUniqueId());
        // Turning the head fires this event too; moved() ignores it.
        if (session != null && TeleportManager.moved(session.origin(), event.getTo())) {
            teleportManager.cancelIfTeleporting(player, "\u00A77[\u00A7bHome\u00A77] Teleport cancelled because you moved.");
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            teleportManager.cancelIfTeleporting(player, "\u00A77[\u00A7bHome\u00A77] Teleport cancelled because you took damage.");
        }
    }
}
