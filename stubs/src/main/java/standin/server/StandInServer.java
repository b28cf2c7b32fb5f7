// Stand-in for a Minecraft server (not the real one): it loads the plug-in from its plugin.yml, runs
// 20 ticks a second, and takes one player's commands and actions from a console, a line each.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Plays a server for one player: the constructor makes three worlds and puts the player in world,
 * loadPlugin builds and enables the plug-in, run turns one console line into a command or a player
 * action, and main feeds it standard input while a daemon thread calls tick every 50 milliseconds.
 * A move or a click goes through the plug-in's listeners first and takes effect only if none
 * cancels it. run, tick, loadPlugin and stop are synchronized, so a console line and a tick never
 * run at once.
 */
public final class StandInServer implements Server {
    private static final Set<String> PLAYER_ACTIONS = Set.of("tab", "walk", "look", "click", "damage", "locale", "quit");

    private final File root;
    private final Consumer<String> out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final OnlinePlayer player;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.accept("to console: " + plain(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    /** The server's folder is root (plugins/ goes there); every line it prints goes to out. */
    public StandInServer(File root, String playerName, Consumer<String> out) {
        this.root = root;
        this.out = out;
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new World(name));
        }
        UUID offlineUuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
        this.player = new OnlinePlayer(playerName, offlineUuid, new Location(worlds.get("world"), 0.5, 64, 0.5, 0, 0));
        Bukkit.setServer(this);
    }

    public Player getPlayer() {
        return player;
    }

    public synchronized void loadPlugin(ClassLoader loader) throws Exception {
        plugin = JavaPluginLoader.load(this, loader, new File(root, "plugins"), out);
        plugin.onEnable();
    }

    public synchronized void stop() {
        out.accept("Stopping the server.");
        plugin.onDisable();
    }

    public synchronized void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** One console line: "/cmd args" as the player, "cmd args" as the console, or a player action. */
    public synchronized void run(String input) {
        String line = input.trim();
        String[] words = line.split("\\s+");
        if ((line.startsWith("/") || PLAYER_ACTIONS.contains(words[0])) && !player.online) {
            out.accept(player.getName() + " is offline.");
            return;
        }
        Location at = player.location;
        switch (words[0]) {
            case "tab" -> {
                String[] parts = (line.substring(3).trim().replaceFirst("^/", "") + " ").split(" ", -1);
                PluginCommand command = plugin.getCommand(parts[0]);
                out.accept(command == null ? "Unknown command."
                        : "completions: " + String.join(" ", command.tabComplete(player, parts[0], Arrays.copyOfRange(parts, 1, parts.length))));
            }
            case "walk" -> {
                World world = words.length > 4 ? worlds.get(words[4]) : at.getWorld();
                if (world == null) {
                    out.accept("Unknown world.");
                    return;
                }
                move(new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), at.getYaw(), at.getPitch()));
            }
            case "look" -> move(new Location(at.getWorld(), at.getX(), at.getY(), at.getZ(), Float.parseFloat(words[1]), Float.parseFloat(words[2])));
            case "click" -> {
                if (player.open == null) {
                    out.accept("No inventory is open.");
                } else {
                    click(player.open, Integer.parseInt(words[1]));
                }
            }
            case "damage" -> pluginManager.callEvent(new EntityDamageEvent(player));
            case "locale" -> player.locale = words[1];
            // Unlike a real server, quitting and joining here only flip online and print a line;
            // no quit or join event reaches the listeners.
            case "quit" -> {
                player.closeInventory();
                player.online = false;
                out.accept(player.getName() + " left the game.");
            }
            case "join" -> {
                player.online = true;
                out.accept(player.getName() + " joined the game.");
            }
            default -> dispatch(line.startsWith("/") ? player : console, line.replaceFirst("^/", ""));
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = plugin.getCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    /** A click that no listener cancels takes the item out of a slot of the top inventory. */
    private void click(Inventory inventory, int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(player, inventory, rawSlot);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && rawSlot < inventory.getSize() && inventory.getItem(rawSlot) != null) {
            out.accept(player.getName() + " took " + inventory.getItem(rawSlot).getType() + " out of slot " + rawSlot + ".");
            inventory.setItem(rawSlot, null);
        }
    }

    /** A cancelled move leaves the player where it stood. */
    private void move(Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, to);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            player.location = to;
            out.accept(player.getName() + " is at " + describe(to));
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    private static String plain(String text) {
        return text == null ? "" : text.replaceAll("\u00A7.", "");
    }

    private static String describe(Location location) {
        return location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ()
                + " (yaw " + location.getYaw() + ", pitch " + location.getPitch() + ")";
    }

    private final class OnlinePlayer implements Player {
        private final String name;
        private final UUID uuid;
        private Location location;
        private String locale = "en_us";
        private boolean online = true;
        private Inventory open;

        private OnlinePlayer(String name, UUID uuid, Location location) {
            this.name = name;
            this.uuid = uuid;
            this.location = location;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public String getLocale() {
            return locale;
        }

        @Override
        public boolean isOnline() {
            return online;
        }

        @Override
        public void sendMessage(String message) {
            out.accept("to " + name + ": " + plain(message));
        }

        @Override
        public boolean teleport(Location target) {
            location = target.clone();
            out.accept(name + " is at " + describe(target));
            return true;
        }

        @Override
        public void openInventory(Inventory inventory) {
            open = inventory;
            out.accept(name + " sees \"" + plain(inventory.getTitle()) + "\" (" + inventory.getSize() + " slots):");
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                ItemStack item = inventory.getItem(slot);
                if (item != null) {
                    ItemMeta meta = item.getItemMeta();
                    out.accept("  " + slot + ": " + item.getType() + " \"" + plain(meta.getDisplayName()) + "\""
                            + (meta.getLore() == null ? "" : " " + plain(String.join(" / ", meta.getLore()))));
                }
            }
        }

        @Override
        public void closeInventory() {
            // No InventoryCloseEvent is fired here, unlike a real server.
            if (open != null) {
                out.accept(name + " closed \"" + plain(open.getTitle()) + "\".");
                open = null;
            }
        }
    }

    /** java -jar this.jar PLUGIN.jar [PLAYER]: the server's folder is the current one. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: java -jar <stand-in server jar> <plug-in jar> [player name]");
            System.exit(2);
        }
        PrintStream stdout = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("."), args.length > 1 ? args[1] : "Steve", stdout::println);
        server.loadPlugin(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader()));

        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "server ticks");
            thread.setDaemon(true);
            return thread;
        });
        ticker.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        for (String line; (line = in.readLine()) != null && !(line = line.trim()).equals("stop"); ) {
            if (line.isEmpty()) {
                continue;
            }
            if (echo) {
                stdout.println("> " + line);
            }
            try {
                if (line.startsWith("wait ")) {
                    Thread.sleep((long) (Double.parseDouble(line.substring(5)) * 1000));
                } else {
                    server.run(line);
                }
            } catch (RuntimeException e) {
                stdout.println("Bad line: " + e);
            }
        }
        ticker.shutdown();
        server.stop();
    }
}
