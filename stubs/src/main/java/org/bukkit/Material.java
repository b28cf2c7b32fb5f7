// Stand-in for the Bukkit API (not the real one): only what the plug-in calls, with its real signatures.
package org.bukkit;

public enum Material {
    BARRIER,
    BLACK_STAINED_GLASS_PANE,
    BLUE_DYE,
    GRAY_DYE,
    LIGHT_BLUE_BED,
    LIGHT_GRAY_BED
}
