/*
 * Handles /home for players. With no arguments it opens the home menu. With one argument from 1 to
 * 5 it asks TeleportManager to teleport the player to that home, but only if the home is set. Any
 * other input gets a usage or "not set" message. Tab completion offers the five slot numbers for
 * the first argument.
 */
package io.github.symelia.takkunsHomePlugin.command;

import io.github.symelia.takkunsHomePlugin.gui.HomeGui;
import io.github.symelia.takkunsHomePlugin.manager.HomeManager;
import io.github.symelia.takkunsHomePlugin.manager.TeleportManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class HomeCommand implements CommandExecutor, TabCompleter {

    private final HomeManager homeManager;
    private final TeleportManager teleportManager;
    private final HomeGui homeGui;

    public HomeCommand(HomeManager homeManager, TeleportManager teleportManager, HomeGui homeGui) {
        this.homeManager = homeManager;
        this.teleportManager = teleportManager;
        this.homeGui = homeGui;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-players are refused here. Every branch returns true, so Bukkit never falls back to
        // printing the plugin.yml usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("\u00A77[\u00A7bHome\u00A77] Players only.");
            return true;
        }

        if (args.length == 0) {
            homeGui.open(player);
            return true;
        }

        if (args.length == 1) {
            Integer slot = parseSlot(args[0]);
            if (slot == null) {
                player.sendMessage("\u00A77[\u00A7bHome\u00A77] Usage: /home [1-5]");
                return true;
            }

            // The home is checked before the request, so an empty slot gets its own message
            // instead of reaching the teleport manager.
            if (homeManager.getHome(player.getUniqueId(), slot) == null) {
                player.sendMessage("\u00A77[\u00A7bHome\u00A77] HOME " + slot + " is not set.");
                return true;
            }

            teleportManager.requestTeleport(player, slot);
            return true;
        }

        // Reached with two or more arguments.
        player.sendMessage("\u00A77[\u00A7bHome\u00A77] Usage: /home [1-5]");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();
        // The list is not filtered by what has been typed, so typing "3" still shows all five
        // numbers; arguments after the first get an empty list.
        if (args.length == 1) {
            for (int i = 1; i <= 5; i++) {
                suggestions.add(String.valueOf(i));
            }
        }
        return suggestions;
    }

    /**
     * Returns null instead of throwing on bad input. For example, "0", "6", "abc" and "" all give
     * null, while "3" gives 3 and "+2" gives 2, because parseInt accepts a leading plus sign.
     */
    private Integer parseSlot(String raw) {
        try {
            int slot = Integer.parseInt(raw);
            if (slot < 1 || slot > 5) {
                return null;
            }
            return slot;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}
