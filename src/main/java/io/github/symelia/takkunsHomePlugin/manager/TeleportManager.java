/*
 * Runs a delayed teleport to a saved home, cancelled if something calls cancel before the
 * countdown ends. requestTeleport looks the home up through HomeManager and replaces any pending
 * session for the player. It then stores a new TeleportSession and starts a repeating task every
 * 20 ticks that counts down and teleports at zero. The cancel methods remove the session, flag it
 * cancelled and stop its task, while moved compares two locations by world and exact coordinates.
 * Player messages come from LanguageManager, and the sessions map is guarded by the manager's
 * monitor, which the task also takes on every tick.
 */
package io.github.symelia.takkunsHomePlugin.manager;

import io.github.symelia.takkunsHomePlugin.model.HomeLocation;
import io.github.symelia.takkunsHomePlugin.util.LanguageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public final class TeleportManager {
    private static final int COUNTDOWN_SECONDS = 5;
    private final JavaPlugin plugin;
    private final HomeManager homeManager;
    private final LanguageManager language;
    /**
     * At most one session per player; entries leave on cancel, on completion, or when the task
     * finds the player offline.
     */
    private final Map<UUID, TeleportSession> sessions = new HashMap<>();

    public TeleportManager(JavaPlugin plugin, HomeManager homeManager, LanguageManager language) {
        this.plugin = plugin;
        this.homeManager = homeManager;
        this.language = language;
    }

    public synchronized boolean isTeleporting(UUID uuid) {
        return sessions.containsKey(uuid);
    }

    public synchronized void requestTeleport(Player player, int slot) {
        UUID uuid = player.getUniqueId();
        // getHome throws IllegalArgumentException for a slot outside 1 to 5 before any message is
        // sent.
        HomeLocation home = homeManager.getHome(uuid, slot);
        if (home == null) {
            player.sendMessage(language.prefix(player) + language.text(player, "home_not_set", slot));
            return;
        }

        Location target = home.toLocation();
        // A null from toLocation is reported to the player as world_not_found and no session
        // starts.
        if (target == null) {
            player.sendMessage(language.prefix(player) + language.text(player, "world_not_found"));
            return;
        }

        // Clears any earlier session silently so a repeat request restarts the countdown; this
        // must run before the put, or it would remove the new session.
        cancel(uuid, false);
        // Clone gives the session its own copy of the starting position.
        TeleportSession session = new TeleportSession(player, slot, player.getLocation().clone(), target);
        sessions.put(uuid, session);
        player.closeInventory();
        player.sendMessage(language.prefix(player) + language.text(player, "teleport_start", slot));

        // The task is stored after scheduling; cancel checks for null because the field is empty
        // until runTaskTimer returns.
        session.task = new BukkitRunnable() {
            @Override
            public void run() {
                // Takes the same monitor as the synchronized methods so a tick and a cancel never
                // interleave.
                synchronized (TeleportManager.this) {
                    if (session.cancelled) {
                        cancel();
                        sessions.remove(uuid);
                        return;
                    }

                    // A player who went offline ends the session silently.
                    if (!player.isOnline()) {
                        cancel();
                        sessions.remove(uuid);
                        return;
                    }

                    // Starting at 5, ticks one to four show 4, 3, 2 and 1, and the fifth tick,
                    // five seconds after the request, reaches 0 and teleports.
                    session.secondsLeft--;
                    if (session.secondsLeft <= 0) {
                        // The session is removed and flagged before teleporting, so any cancel
                        // reached while the teleport runs finds no session.
                        sessions.remove(uuid);
                        session.cancelled = true;
                        cancel();
                        // teleport returns false when the move is refused, which sends
                        // teleport_fail instead.
                        boolean success = player.teleport(session.target);
                        if (success) {
                            player.sendMessage(language.prefix(player) + language.text(player, "teleport_success"));
                        } else {
                            player.sendMessage(language.prefix(player) + language.text(player, "teleport_fail"));
                        }
                        return;
                    }

                    player.sendMessage(language.prefix(player) + language.text(player, "countdown", session.secondsLeft));
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    public synchronized void cancelIfTeleporting(Player player, String message) {
        // The given message is sent as is, with no prefix added.
        cancel(player.getUniqueId(), true, message);
    }

    public synchronized void cancel(UUID uuid, boolean notify) {
        cancel(uuid, notify, null);
    }

    public synchronized void cancel(UUID uuid, boolean notify, String message) {
        // Removing first makes a second cancel for the same player a no-op.
        TeleportSession session = sessions.remove(uuid);
        if (session == null) return;

        session.cancelled = true;
        if (session.task != null) {
            session.task.cancel();
        }

        // With no custom message, the generic cancel text is used; offline players get nothing.
        if (notify && session.player.isOnline()) {
            if (message != null) {
                session.player.sendMessage(message);
            } else {
                session.player.sendMessage(language.prefix(session.player) + language.text(session.player, "cancel_generic"));
            }
        }
    }

    public synchronized void cancelAll(boolean notify) {
        // Keys are copied because cancel removes entries, and iterating the live key set while
        // removing would throw ConcurrentModificationException.
        UUID[] uuids = sessions.keySet().toArray(new UUID[0]);
        for (UUID uuid : uuids) {
            cancel(uuid, notify);
        }
    }

    public synchronized TeleportSession getSession(UUID uuid) {
        return sessions.get(uuid);
    }

    /**
     * Null locations never count as moved; a missing world or a world change always does;
     * otherwise any exact coordinate change counts, e.g. x 10.0 to 10.001, while yaw and pitch are
     * ignored.
     */
    public static boolean moved(Location from, Location to) {
        if (from == null || to == null) return false;
        if (from.getWorld() == null || to.getWorld() == null) return true;
        if (!from.getWorld().equals(to.getWorld())) return true;
        return from.getX() != to.getX() || from.getY() != to.getY() || from.getZ() != to.getZ();
    }

    /**
     * Built only by the manager through the private constructor; secondsLeft, task and cancelled
     * are read and written directly by the enclosing class.
     */
    public static final class TeleportSession {
        private final Player player;
        private final int slot;
        private final Location origin;
        private final Location target;
        private int secondsLeft = COUNTDOWN_SECONDS;
        private BukkitTask task;
        private boolean cancelled = false;

        private TeleportSession(Player player, int slot, Location origin, Location target) {
            this.player = player;
            this.slot = slot;
            this.origin = origin;
            this.target = target;
        }

        public Player player() {
            return player;
        }

        public int slot() {
            return slot;
        }

        public Location origin() {
            return origin;
        }

        public Location target() {
            return target;
        }
    }
}
