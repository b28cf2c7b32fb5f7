/*
 * Sets up the home plugin when the server enables it. It saves the default config, then builds a
 * language helper, the home store, the teleport manager and the menu in the order their
 * constructors need. It then binds the /home and /sethome executors and registers the menu-click
 * and teleport-cancel listeners. The commands, the menu and the listeners all share the same two
 * manager instances. On disable, pending teleports are cancelled and then every home is saved.
 */
package io.github.symelia.takkunsHomePlugin;

import io.github.symelia.takkunsHomePlugin.command.HomeCommand;
import io.github.symelia.takkunsHomePlugin.command.SetHomeCommand;
import io.github.symelia.takkunsHomePlugin.gui.HomeGui;
import io.github.symelia.takkunsHomePlugin.listener.HomeGuiListener;
import io.github.symelia.takkunsHomePlugin.listener.TeleportCancelListener;
import io.github.symelia.takkunsHomePlugin.manager.HomeManager;
import io.github.symelia.takkunsHomePlugin.manager.TeleportManager;
import io.github.symelia.takkunsHomePlugin.util.LanguageManager;

import java.util.Objects;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class TakkunsHomePlugin extends JavaPlugin {

    /**
     * These fields stay null until onEnable assigns them, which is why onDisable checks each one
     * before use.
     */
    private HomeManager homeManager;
    private TeleportManager teleportManager;
    private HomeGui homeGui;

    @Override
    public void onEnable() {
        // Runs first so the config file exists before any manager below is constructed.
        saveDefaultConfig();

        LanguageManager languageManager = new LanguageManager(this);

        // The construction order is fixed: TeleportManager takes the home manager, and HomeGui
        // takes both managers.
        this.homeManager = new HomeManager(this);
        this.teleportManager = new TeleportManager(this, homeManager, languageManager);
        this.homeGui = new HomeGui(homeManager, teleportManager, languageManager);

        // Registration comes after construction because the executors and listeners capture these
        // fields; registering earlier would hand them nulls.
        registerCommands();
        registerListeners();

        getLogger().info("TakkunsHomePlugin enabled.");
    }

    @Override
    public void onDisable() {
        if (teleportManager != null) {
            // Pending teleports are cancelled before the save, so no teleport is left running once
            // homes are written out.
            teleportManager.cancelAll(false);
        }
        if (homeManager != null) {
            homeManager.saveAll();
        }
    }

    private void registerCommands() {
        // getCommand returns null when plugin.yml does not declare the command, and requireNonNull
        // then fails enabling with this message.
        PluginCommand homeCommand = Objects.requireNonNull(getCommand("home"), "Command /home is missing in plugin.yml");
        PluginCommand setHomeCommand = Objects.requireNonNull(getCommand("sethome"), "Command /sethome is missing in plugin.yml");

        HomeCommand homeExecutor = new HomeCommand(homeManager, teleportManager, homeGui);
        SetHomeCommand setHomeExecutor = new SetHomeCommand(homeManager, homeGui);

        // One instance serves as both executor and tab completer, so both use the same managers.
        homeCommand.setExecutor(homeExecutor);
        homeCommand.setTabCompleter(homeExecutor);

        setHomeCommand.setExecutor(setHomeExecutor);
        setHomeCommand.setTabCompleter(setHomeExecutor);
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new HomeGuiListener(homeGui), this);
        getServer().getPluginManager().registerEvents(new TeleportCancelListener(teleportManager), this);
    }
}
