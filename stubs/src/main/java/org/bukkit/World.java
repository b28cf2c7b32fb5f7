// Stand-in for the Bukkit API (not the real one): only what the plug-in calls, with its real signatures.
package org.bukkit;

/** A plain class here: the plug-in never implements World. */
public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
