// Stand-in for the Bukkit API (not the real one): only what the plug-in calls, with its real signatures.
package org.bukkit;

public enum ChatColor {
    GRAY('7'),
    RED('c'),
    WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
