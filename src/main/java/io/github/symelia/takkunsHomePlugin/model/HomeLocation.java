package io.github.symelia.takkunsHomePlugin.model;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * A saved home. It keeps the world's name rather than the World, so a home survives while its
 * world is not loaded.
 */
public record HomeLocation(String worldName, double x, double y, double z, float yaw, float pitch) {

    public static HomeLocation from(Location location) {
        return new HomeLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch());
    }

    /**
     * Returns null when the world is not loaded.
     */
    public Location toLocation() {
        World world = Bukkit.getWorld(worldName);
        if (world == null) {
            return null;
        }
        return new Location(world, x, y, z, yaw, pitch);
    }
}
