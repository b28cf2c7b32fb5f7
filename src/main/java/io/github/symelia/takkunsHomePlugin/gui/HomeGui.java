/*
 * Builds and handles a 36-slot menu for one player's five homes. open places a bed at positions
 * 11–15 and a dye at 20–24 for each home, a close button at 31, and glass panes everywhere else.
 * Each menu is tagged with a HomeGuiHolder carrying the owner's UUID, so the click listener can
 * recognise it through isHomeGui and getOwner. handleClick maps a clicked position back to a home
 * number: an empty home is set to the player's location, a set bed teleports the player, and a set
 * dye deletes the home. The menu is redrawn by reopening it. All labels come from LanguageManager
 * for each player.
 */
package io.github.symelia.takkunsHomePlugin.gui;

import io.github.symelia.takkunsHomePlugin.manager.HomeManager;
import io.github.symelia.takkunsHomePlugin.manager.TeleportManager;
import io.github.symelia.takkunsHomePlugin.model.HomeLocation;
import io.github.symelia.takkunsHomePlugin.util.LanguageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class HomeGui {

    private final HomeManager homeManager;
    private final TeleportManager teleportManager;
    private final LanguageManager language;

    public HomeGui(HomeManager homeManager, TeleportManager teleportManager, LanguageManager language) {
        this.homeManager = homeManager;
        this.teleportManager = teleportManager;
        this.language = language;
    }

    public void open(Player player) {
        // The holder must exist before createInventory, which takes it. setInventory then links it
        // back so getInventory returns this menu.
        HomeGuiHolder holder = new HomeGuiHolder(player.getUniqueId());
        Inventory inv = Bukkit.createInventory(holder, 36, language.guiTitle(player));
        holder.setInventory(inv);

        fillBackground(inv);

        // Home n goes at 10+n in the bed row and 19+n in the dye row; for example, home 3 sits at
        // 13 and 22.
        for (int slot = 1; slot <= 5; slot++) {
            HomeLocation home = homeManager.getHome(player.getUniqueId(), slot);
            inv.setItem(10 + slot, createBedItem(player, slot, home));
            inv.setItem(19 + slot, createDyeItem(player, slot, home));
        }

        // With 36 slots in rows of nine, index 31 is the middle of the bottom row.
        inv.setItem(31, createCloseItem(player));
        player.openInventory(inv);
    }

    public boolean isHomeGui(InventoryHolder holder) {
        return holder instanceof HomeGuiHolder;
    }

    /**
     * Returns null for any holder that is not a home menu.
     */
    public UUID getOwner(InventoryHolder holder) {
        if (holder instanceof HomeGuiHolder homeGuiHolder) {
            return homeGuiHolder.owner;
        }
        return null;
    }

    public void handleClick(Player player, int rawSlot) {
        int homeSlot;
        boolean bedRow;

        // Reverse of the mapping in open: 11 maps to home 1 and 15 to home 5; likewise 20 maps to
        // 1 and 24 to 5.
        if (rawSlot >= 11 && rawSlot <= 15) {
            // Any other position, including the player's own inventory at raw slots 36 and up,
            // falls to the final else and is ignored.
            homeSlot = rawSlot - 10;
            bedRow = true;
        } else if (rawSlot >= 20 && rawSlot <= 24) {
            homeSlot = rawSlot - 19;
            bedRow = false;
        } else if (rawSlot == 31) {
            player.closeInventory();
            return;
        } else {
            return;
        }

        UUID uuid = player.getUniqueId();
        HomeLocation home = homeManager.getHome(uuid, homeSlot);

        // An empty home is set from either row, so clicking a grey dye also saves the current
        // location instead of deleting.
        if (home == null) {
            homeManager.setHome(uuid, homeSlot, player.getLocation());
            player.sendMessage(language.prefix(player) + language.text(player, "set_home", homeSlot));
            // Reopening builds a fresh inventory, so the bed and dye for this slot change to their
            // "set" look.
            open(player);
            return;
        }

        if (bedRow) {
            teleportManager.requestTeleport(player, homeSlot);
            return;
        }

        // A set dye deletes the home at once, with no confirmation step.
        homeManager.deleteHome(uuid, homeSlot);
        player.sendMessage(language.prefix(player) + language.text(player, "delete_home", homeSlot));
        open(player);
    }

    private void fillBackground(Inventory inv) {
        ItemStack glass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = glass.getItemMeta();
        // A single-space name keeps the filler panes from showing their default item name.
        meta.setDisplayName(" ");
        glass.setItemMeta(meta);

        for (int i = 0; i < inv.getSize(); i++) {
            // These skipped indices are exactly the positions open fills next, so this list must
            // change together with that mapping.
            if (i == 11 || i == 12 || i == 13 || i == 14 || i == 15
                    || i == 20 || i == 21 || i == 22 || i == 23 || i == 24
                    || i == 31) {
                continue;
            }
            inv.setItem(i, glass);
        }
    }

    private ItemStack createBedItem(Player player, int slot, HomeLocation home) {
        boolean set = home != null;
        Material material = set ? Material.LIGHT_BLUE_BED : Material.LIGHT_GRAY_BED;
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        // The bed and the dye share a title; only their lore differs, and a set dye's lore takes
        // the slot number.
        meta.setDisplayName(ChatColor.WHITE + (set ? language.text(player, "home_name", slot) : language.text(player, "no_home_set")));

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + (set ? language.text(player, "click_tp") : language.text(player, "click_set")));
        meta.setLore(lore);
        // Hides the attribute lines that the game would otherwise add to the tooltip.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);

        return item;
    }

    private ItemStack createDyeItem(Player player, int slot, HomeLocation home) {
        boolean set = home != null;
        Material material = set ? Material.BLUE_DYE : Material.GRAY_DYE;
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(ChatColor.WHITE + (set ? language.text(player, "home_name", slot) : language.text(player, "no_home_set")));

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + (set ? language.text(player, "click_delete", slot) : language.text(player, "click_set")));
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);

        return item;
    }

    private ItemStack createCloseItem(Player player) {
        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.RED + language.text(player, "close"));
        meta.setLore(List.of(ChatColor.GRAY + language.text(player, "click_close")));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Public so callers can type-check it, but the constructor and setter are private, so only
     * HomeGui can create or link one. HomeGui reads owner directly, which a nested class allows.
     */
    public static final class HomeGuiHolder implements InventoryHolder {
        private final UUID owner;
        private Inventory inventory;

        private HomeGuiHolder(UUID owner) {
            this.owner = owner;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }

        private void setInventory(Inventory inventory) {
            this.inventory = inventory;
        }
    }
}
