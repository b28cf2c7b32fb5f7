/*
 * Saves the player's current location as a home. With no arguments it uses the first empty slot
 * that HomeManager reports. With one argument from 1 to 5 it writes that slot, replacing any home
 * already stored there. After saving, it confirms the slot in chat and opens the home menu so the
 * player sees the change.
 */
package io.github.symelia.takkunsHomePlugin.command;

import io.github.symelia.takkunsHomePlugin.gui.HomeGui;
import io.github.symelia.takkunsHomePlugin.manager.HomeManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class SetHomeCommand implements CommandExecutor, TabCompleter {

    private final HomeManager homeManager;
    private final HomeGui homeGui;

    public SetHomeCommand(HomeManager homeManager, HomeGui homeGui) {
        this.homeManager = homeManager;
        this.homeGui = homeGui;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("\u00A77[\u00A7bHome\u00A77] Players only.");
            return true;
        }

        int targetSlot;
        if (args.length == 0) {
            // A result of -1 means all five slots are taken, so nothing is written.
            targetSlot = homeManager.getFirstEmptySlot(player.getUniqueId());
            if (targetSlot == -1) {
                player.sendMessage("\u00A77[\u00A7bHome\u00A77] All 5 homes are already set. Use /home to manage them.");
                return true;
            }
        } else if (args.length == 1) {
            Integer parsed = parseSlot(args[0]);
            if (parsed == null) {
                player.sendMessage("\u00A77[\u00A7bHome\u00A77] Usage: /sethome [1-5]");
                return true;
            }
            // An explicit slot is used even if a home is already stored there, so that home is
            // replaced without a prompt.
            targetSlot = parsed;
        } else {
            player.sendMessage("\u00A77[\u00A7bHome\u00A77] Usage: /sethome [1-5]");
            return true;
        }

        homeManager.setHome(player.getUniqueId(), targetSlot, player.getLocation());
        player.sendMessage("\u00A77[\u00A7bHome\u00A77] Set HOME " + targetSlot + ".");
        // Reopening the menu right after the write shows the new home at once.
        homeGui.open(player);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();
        // As in /home, all five numbers are offered for the first argument and nothing for later
        // ones.
        if (args.length == 1) {
            for (int i = 1; i <= 5; i++) {
                suggestions.add(String.valueOf(i));
            }
        }
        return suggestions;
    }

    /**
     * For example, "5" gives 5, while "9" or "x" give null and lead to the usage message.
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
