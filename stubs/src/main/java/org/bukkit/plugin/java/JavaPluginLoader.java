// Stand-in for the Bukkit API (not the real one): only what the plug-in calls, with its real signatures.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

/** Creates a plug-in the way a server does: from the plugin.yml that its class loader holds. */
public final class JavaPluginLoader {
    /**
     * Reads plugin.yml from the class loader, makes a command per key under commands and a logger
     * that writes each record as a line to log, then builds the main class and passes all to init.
     */
    private JavaPluginLoader() {
    }

    public static JavaPlugin load(Server server, ClassLoader loader, File pluginsFolder, Consumer<String> log)
            throws IOException, ReflectiveOperationException {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("plugin.yml not found");
            }
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        Map<String, PluginCommand> commands = new LinkedHashMap<>();
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(key -> commands.put(String.valueOf(key), new PluginCommand(String.valueOf(key))));
        }

        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.accept("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()
                        + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });

        JavaPlugin plugin = Class.forName(String.valueOf(description.get("main")), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsFolder, name), commands, logger);
        return plugin;
    }
}
