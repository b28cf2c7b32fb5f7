/*
 * Keeps up to five saved home locations per player, keyed by UUID, in an in-memory cache backed by
 * one YAML file per player in a "players" folder under the plugin's data folder. Each player's
 * homes are read from disk lazily on first access through getOrLoad, and every later read or
 * change works on the cached map. Each change rewrites that player's whole file at once through
 * save. Public methods other than the constructor are synchronized on the manager, so the cache is
 * only touched under that lock.
 */
package io.github.symelia.takkunsHomePlugin.manager;

import io.github.symelia.takkunsHomePlugin.model.HomeLocation;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class HomeManager {
    private final JavaPlugin plugin;
    private final File storageDir;
    /**
     * Entries are added by getOrLoad and never removed, so once a player has been loaded their
     * homes stay in memory and are rewritten by saveAll.
     */
    private final Map<UUID, PlayerHomes> cache = new HashMap<>();

    public HomeManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.storageDir = new File(plugin.getDataFolder(), "players");
        // Creates the folder and any missing parents; the boolean result of mkdirs is not checked
        // here.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
    }

    public synchronized HomeLocation getHome(UUID uuid, int slot) {
        validateSlot(slot);
        // Returns null for an empty slot; the first call for a player reads their file.
        return getOrLoad(uuid).homes.get(slot);
    }

    public synchronized boolean hasHome(UUID uuid, int slot) {
        return getHome(uuid, slot) != null;
    }

    public synchronized int getFirstEmptySlot(UUID uuid) {
        PlayerHomes homes = getOrLoad(uuid);
        // Scans upward so the lowest free slot wins, e.g. homes in 1, 2 and 4 give 3; -1 means all
        // five are taken.
        for (int i = 1; i <= 5; i++) {
            if (!homes.homes.containsKey(i)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void setHome(UUID uuid, int slot, Location location) {
        validateSlot(slot);
        PlayerHomes homes = getOrLoad(uuid);
        // Overwrites any home already in the slot before writing the file.
        homes.homes.put(slot, HomeLocation.from(location));
        save(uuid);
    }

    public synchronized boolean deleteHome(UUID uuid, int slot) {
        validateSlot(slot);
        PlayerHomes homes = getOrLoad(uuid);
        // Deleting an empty slot returns false and skips the disk write.
        boolean removed = homes.homes.remove(slot) != null;
        if (removed) {
            save(uuid);
        }
        return removed;
    }

    public synchronized void saveAll() {
        // Only players already in the cache are written, each as a full rewrite of their file.
        for (UUID uuid : cache.keySet()) {
            save(uuid);
        }
    }

    private PlayerHomes getOrLoad(UUID uuid) {
        // Even an empty result is cached, so a player without a file is checked on disk only once.
        return cache.computeIfAbsent(uuid, this::loadFromDisk);
    }

    private PlayerHomes loadFromDisk(UUID uuid) {
        PlayerHomes homes = new PlayerHomes();
        File file = fileOf(uuid);
        if (!file.exists()) {
            return homes;
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        for (int slot = 1; slot <= 5; slot++) {
            String base = "homes." + slot + ".";
            String world = config.getString(base + "world");
            // A slot without a world name counts as empty; missing coordinate keys read as
            // getDouble's default of 0.
            if (world == null || world.isEmpty()) {
                continue;
            }

            // Yaw and pitch are stored as doubles and narrowed back to float here.
            homes.homes.put(slot, new HomeLocation(
                    world,
                    config.getDouble(base + "x"),
                    config.getDouble(base + "y"),
                    config.getDouble(base + "z"),
                    (float) config.getDouble(base + "yaw"),
                    (float) config.getDouble(base + "pitch")
            ));
        }
        return homes;
    }

    public synchronized void save(UUID uuid) {
        PlayerHomes homes = cache.get(uuid);
        // A player never loaded has nothing cached, so their file is left untouched rather than
        // overwritten with no homes.
        if (homes == null) return;

        File file = fileOf(uuid);
        // Starting from an empty configuration means deleted slots disappear from the file; a
        // player with no homes gets a file with no entries.
        YamlConfiguration config = new YamlConfiguration();
        for (int slot = 1; slot <= 5; slot++) {
            HomeLocation home = homes.homes.get(slot);
            if (home == null) continue;

            String base = "homes." + slot + ".";
            config.set(base + "world", home.worldName());
            config.set(base + "x", home.x());
            config.set(base + "y", home.y());
            config.set(base + "z", home.z());
            config.set(base + "yaw", home.yaw());
            config.set(base + "pitch", home.pitch());
        }

        try {
            config.save(file);
        } catch (IOException e) {
            // The failure is only logged; the cached change remains and is written again on the
            // next save for this player.
            plugin.getLogger().severe("Failed to save homes for " + uuid + ": " + e.getMessage());
        }
    }

    private File fileOf(UUID uuid) {
        return new File(storageDir, uuid + ".yml");
    }

    private void validateSlot(int slot) {
        if (slot < 1 || slot > 5) {
            throw new IllegalArgumentException("slot must be 1..5");
        }
    }

    /**
     * Holds one player's slot-to-home map; slot keys stay within 1 to 5 because every write goes
     * through validateSlot.
     */
    private static final class PlayerHomes {
        private final Map<Integer, HomeLocation> homes = new HashMap<>();
    }
}
