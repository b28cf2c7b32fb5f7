/*
 * Drives the whole plug-in end to end through StandInServer. Most tests start a server in a fresh
 * temporary folder, then feed it console lines: commands with a leading slash are typed by Steve,
 * while bare words such as walk, look, click, damage, locale and quit act on him. They advance
 * ticks and compare printed lines or the saved YAML. The shared out list collects every printed
 * line in order, and run and tick return only the slice added during their own call. start must
 * come before run or tick, while writeHomes and writeLanguage must come before start so the
 * plug-in reads those files when it loads.
 */
package io.github.symelia.takkunsHomePlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.symelia.takkunsHomePlugin.manager.TeleportManager;
import io.github.symelia.takkunsHomePlugin.util.LanguageManager.Mode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.StandInServer;

/**
 * Each job of the plug-in, run the way a server runs it: the stand-in server loads the plug-in from
 * its plugin.yml, the player types commands and clicks, and the server's ticks run the countdown.
 */
class JobsTest {
    /**
     * Prefix of every message sent to Steve, as the server prints it: the target, then the
     * plug-in's [Home] tag.
     */
    private static final String TO = "to Steve: [Home] ";

    /**
     * JUnit gives each test a new empty folder as the server's root, so no homes or config carry
     * over between tests.
     */
    @TempDir
    File dir;
    private final List<String> out = new ArrayList<>();
    private StandInServer server;

    private void start() throws Exception {
        server = new StandInServer(dir, "Steve", out::add);
        server.loadPlugin(getClass().getClassLoader());
    }

    /** Runs console lines and returns what the server printed meanwhile. */
    private List<String> run(String... lines) {
        // Remember where this call's output starts; subList is a view of the still-growing list,
        // so it is copied before more lines arrive.
        int from = out.size();
        for (String line : lines) {
            server.run(line);
        }
        return new ArrayList<>(out.subList(from, out.size()));
    }

    /**
     * With 20 ticks to a second, the 5-second wait is 100 ticks, and each tick(20) shows one more
     * countdown step.
     */
    private List<String> tick(int ticks) {
        int from = out.size();
        server.tick(ticks);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    private File homesFile() {
        return new File(dir, "plugins/TakkunsHomePlugin/players/" + server.getPlayer().getUniqueId() + ".yml");
    }

    /**
     * Runs before start, when there is no player to ask for a UUID, so the file name is computed
     * from the name alone.
     */
    private void writeHomes(String yaml) throws IOException {
        // Steve's offline-mode UUID, which the server gives him.
        UUID steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
        File file = new File(dir, "plugins/TakkunsHomePlugin/players/" + steve + ".yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), yaml);
    }

    private void writeLanguage(String language) throws IOException {
        // Files.writeString needs the folder to exist; writing before start makes the plug-in read
        // this language instead of writing its default.
        new File(dir, "plugins/TakkunsHomePlugin").mkdirs();
        Files.writeString(new File(dir, "plugins/TakkunsHomePlugin/config.yml").toPath(), "language: " + language + "\n");
    }

    private Location where() {
        return server.getPlayer().getLocation();
    }

    @Test
    void startWritesTheDefaultConfigAndLogs() throws Exception {
        start();
        assertTrue(out.contains("[INFO] [TakkunsHomePlugin] TakkunsHomePlugin enabled."));
        assertEquals("AUTO", YamlConfiguration.loadConfiguration(new File(dir, "plugins/TakkunsHomePlugin/config.yml")).getString("language"));
        assertTrue(new File(dir, "plugins/TakkunsHomePlugin/players").isDirectory());
    }

    @Test
    void sethomeFillsTheLowestFreeSlotUntilAllFiveAreSet() throws Exception {
        start();
        // Slot 1 is taken first, so the bare /sethome below must pick 2; walk and look give it
        // coordinates 10, 70, -5 and angles 90, 45 to check in the file.
        run("/sethome 1", "walk 10 70 -5", "look 90 45");
        List<String> printed = run("/sethome");
        assertTrue(printed.contains(TO + "Set HOME 2."));
        assertTrue(printed.contains("Steve sees \"Home List\" (36 slots):"));
        YamlConfiguration file = YamlConfiguration.loadConfiguration(homesFile());
        assertEquals("world", file.getString("homes.2.world"));
        assertEquals(List.of(10.0, 70.0, -5.0, 90.0, 45.0), List.of(file.getDouble("homes.2.x"), file.getDouble("homes.2.y"),
                file.getDouble("homes.2.z"), file.getDouble("homes.2.yaw"), file.getDouble("homes.2.pitch")));

        // Slots 3, 4 and 5 fill in order, so a sixth /sethome finds no free slot.
        run("/sethome", "/sethome", "/sethome");
        assertEquals(List.of(TO + "All 5 homes are already set. Use /home to manage them."), run("/sethome"));
    }

    @Test
    void sethomeWithASlotReplacesThatHome() throws Exception {
        start();
        run("/sethome 4", "walk 8 64 8");
        assertTrue(run("/sethome 4").contains(TO + "Set HOME 4."));
        assertEquals(8.0, YamlConfiguration.loadConfiguration(homesFile()).getDouble("homes.4.x"));
        // Two arguments are a usage error, not slot 1.
        assertEquals(List.of(TO + "Usage: /sethome [1-5]"), run("/sethome 1 2"));
    }

    @Test
    void homeTeleportsAfterTheCountdownWhichANewRequestRestarts() throws Exception {
        start();
        run("walk 3 64 3", "/sethome 2", "walk 20 64 20");
        assertTrue(run("/home 2").contains(TO + "Teleporting to HOME 2. Do not move for 5 seconds."));
        assertEquals(List.of(TO + "4..."), tick(20));
        // After one second of five the countdown showed 4; this second /home 2 starts it over, so
        // the next 80 ticks show 4 down to 1 while Steve stays at x 20, and 20 more ticks (100
        // since the restart) move him to x 3.
        run("/home 2");
        assertEquals(List.of(TO + "4...", TO + "3...", TO + "2...", TO + "1..."), tick(80));
        assertEquals(20.0, where().getX());
        assertTrue(tick(20).contains(TO + "Teleported successfully."));
        assertEquals(3.0, where().getX());
        assertEquals(List.of(TO + "HOME 3 is not set."), run("/home 3"));
    }

    @Test
    void homeInAWorldThatIsNotLoadedIsRefused() throws Exception {
        // HOME 1 names a world the server has not loaded, so its location cannot be built and the
        // command refuses before any countdown.
        writeHomes("homes:\n  1:\n    world: gone\n    x: 1\n");
        start();
        assertEquals(List.of(TO + "Target world not found."), run("/home 1"));
    }

    @Test
    void homeWithNoArgumentOpensTheMenu() throws Exception {
        start();
        run("/sethome 1");
        List<String> menu = run("/home");
        assertEquals("Steve sees \"Home List\" (36 slots):", menu.get(0));
        // One title line plus one line per slot: 1 + 36 = 37.
        assertEquals(37, menu.size());
        assertTrue(menu.contains("  0: BLACK_STAINED_GLASS_PANE \" \""));
        // For home n the bed sits at 10 + n and the dye at 19 + n, so HOME 1 is at 11 and 20 and
        // HOME 5 at 15 and 24; a set home shows a light blue bed and blue dye, an empty one gray
        // items.
        assertTrue(menu.contains("  11: LIGHT_BLUE_BED \"HOME 1\" Click to teleport to your home"));
        assertTrue(menu.contains("  20: BLUE_DYE \"HOME 1\" Click to delete HOME 1"));
        assertTrue(menu.contains("  15: LIGHT_GRAY_BED \"NO HOME SET\" - Click to save your location"));
        assertTrue(menu.contains("  24: GRAY_DYE \"NO HOME SET\" - Click to save your location"));
        assertTrue(menu.contains("  31: BARRIER \"Close\" Click to close"));
    }

    @Test
    void menuClicksSetDeleteTeleportAndClose() throws Exception {
        start();
        run("/home");
        // Slot 0 is border glass, so clicking it prints nothing.
        assertEquals(List.of(), run("click 0"));
        // The bed of an empty HOME 2 saves it; its dye at 21 then deletes it and redraws the menu,
        // and the dye of an empty slot saves as well.
        assertTrue(run("click 12").contains(TO + "Set HOME 2."));
        List<String> deleted = run("click 21");
        assertTrue(deleted.contains(TO + "Deleted HOME 2."));
        assertTrue(deleted.contains("  12: LIGHT_GRAY_BED \"NO HOME SET\" - Click to save your location"));
        assertTrue(run("click 21").contains(TO + "Set HOME 2."));
        // The bed of a set home closes the menu before the countdown message.
        assertEquals(List.of("Steve closed \"Home List\".", TO + "Teleporting to HOME 2. Do not move for 5 seconds."), run("click 12"));
        run("/home");
        assertEquals(List.of("Steve closed \"Home List\"."), run("click 31"));
    }

    @Test
    void movingTakingDamageOrLeavingCancelsTheCountdown() throws Exception {
        start();
        run("/sethome 1", "walk 9 64 9", "/home 1");
        // Turning the head alone must not cancel, but a one-block step along z must.
        assertFalse(run("look 180 30").stream().anyMatch(line -> line.contains("cancelled")));
        assertTrue(run("walk 9 64 10").contains(TO + "Teleport cancelled because you moved."));
        run("/home 1");
        assertEquals(List.of(TO + "Teleport cancelled because you took damage."), run("damage"));
        // Steve quits during the countdown; after the full 100 ticks he is still at x 9 and no
        // success message appears.
        run("/home 1", "quit");
        tick(100);
        assertEquals(9.0, where().getX());
        assertFalse(out.contains(TO + "Teleported successfully."));
    }

    @Test
    void tabCompletionOffersSlotsForTheFirstArgumentOnly() throws Exception {
        start();
        assertEquals(List.of("completions: 1 2 3 4 5"), run("tab /home"));
        assertEquals(List.of("completions: 1 2 3 4 5"), run("tab /sethome"));
        // A second argument gets no completions.
        assertEquals(List.of("completions: "), run("tab /home 1"));
    }

    @Test
    void theConsoleIsRefused() throws Exception {
        start();
        // Lines without a slash are typed at the console, which both commands refuse.
        assertEquals(List.of("to console: [Home] Players only.", "to console: [Home] Players only."), run("home 1", "sethome"));
    }

    @Test
    void autoLanguageFollowsTheClientLocale() throws Exception {
        start();
        run("/sethome 1", "locale ja_jp");
        // In AUTO mode the menu title follows the client locale ja_jp.
        assertEquals("Steve sees \"ホーム一覧\" (36 slots):", run("/home").get(0));
        // /home 1 with the menu still open closes it first, then answers in Japanese.
        assertEquals(List.of("Steve closed \"ホーム一覧\".", TO + "HOME 1 にテレポートします。5秒間動かないでください。"), run("/home 1"));
        run("locale en_gb");
        assertEquals("Steve sees \"Home List\" (36 slots):", run("/home").get(0));
    }

    @Test
    void homesAreSavedAndReadBackAfterARestart() throws Exception {
        start();
        run("/sethome 1", "walk 5 64 5", "/sethome 2", "/home 1");
        // Stopping mid-countdown prints no cancel message; the second start reads the saved homes
        // back, and HOME 2 at x 5 is reached after 100 ticks.
        server.stop();
        assertFalse(out.stream().anyMatch(line -> line.contains("cancelled")));

        start();
        run("/home 2");
        tick(100);
        assertEquals(5.0, where().getX());
    }

    // The rules the jobs rest on.

    @Test
    void bothCommandsTakeOnlySlotsOneToFive() throws Exception {
        start();
        // 0 and 6 fall outside 1 to 5 and abc is not a number; each gives the usage line of its
        // own command.
        for (String bad : List.of("0", "6", "abc")) {
            assertEquals(List.of(TO + "Usage: /sethome [1-5]"), run("/sethome " + bad));
            assertEquals(List.of(TO + "Usage: /home [1-5]"), run("/home " + bad));
        }
        // A leading plus sign still reads as slot 3.
        assertTrue(run("/sethome +3").contains(TO + "Set HOME 3."));
        assertTrue(run("/home +3").contains(TO + "Teleporting to HOME 3. Do not move for 5 seconds."));
        assertEquals(List.of(TO + "Usage: /home [1-5]"), run("/home 1 2"));
    }

    @Test
    void menuSlotsMapToTheFirstAndLastHome() throws Exception {
        start();
        run("/home");
        assertTrue(run("click 11").contains(TO + "Set HOME 1."));
        assertTrue(run("click 15").contains(TO + "Set HOME 5."));
        assertTrue(run("click 20").contains(TO + "Deleted HOME 1."));
        assertTrue(run("click 24").contains(TO + "Deleted HOME 5."));
        // 16 and 25 lie just past the last bed and dye, and 19 just before the first dye. 40 lies
        // below the 36-slot menu in raw slot numbers. None of them acts.
        assertEquals(List.of(), run("click 16", "click 19", "click 25", "click 40"));
    }

    @Test
    void languageModeParsingAndAFixedMode() throws Exception {
        // parse trims and ignores case; an unknown code or null falls back to AUTO.
        assertEquals(Mode.JA, Mode.parse(" ja "));
        assertEquals(Mode.EN, Mode.parse("En"));
        assertEquals(Mode.AUTO, Mode.parse("fr"));
        assertEquals(Mode.AUTO, Mode.parse(null));

        // A fixed EN mode wins over the ja_jp client locale.
        writeLanguage("EN");
        start();
        run("locale ja_jp");
        assertEquals("Steve sees \"Home List\" (36 slots):", run("/home").get(0));
    }

    @Test
    void onlyAChangeOfPlaceOrWorldIsAMove() {
        World world = new World("world");
        Location from = new Location(world, 1, 64, 1, 0, 0);
        // Only yaw and pitch differ, so this is no move; a different world with the same numbers
        // is one, as is a half-block rise in y; a null destination counts as no move.
        assertFalse(TeleportManager.moved(from, new Location(world, 1, 64, 1, 90, 45)));
        assertTrue(TeleportManager.moved(from, new Location(new World("world_nether"), 1, 64, 1, 0, 0)));
        assertTrue(TeleportManager.moved(from, new Location(world, 1, 64.5, 1, 0, 0)));
        assertFalse(TeleportManager.moved(from, null));
    }

    @Test
    void theHomesFileDropsDeletedSlotsAndSkipsSlotsWithNoWorld() throws Exception {
        // HOME 1 has no world and is skipped on load, while HOME 2 is valid.
        writeHomes("homes:\n  1:\n    x: 4\n  2:\n    world: world\n    x: 2\n");
        start();
        assertEquals(List.of(TO + "HOME 1 is not set."), run("/home 1"));
        run("/home", "click 21");
        // Deleting HOME 2 through its dye at 21 leaves no world under homes.2 but keeps the file.
        assertNull(YamlConfiguration.loadConfiguration(homesFile()).getString("homes.2.world"));
        assertTrue(homesFile().exists());
        // The skipped HOME 1 counts as free, so it is the lowest free slot.
        assertTrue(run("/sethome").contains(TO + "Set HOME 1."));
    }
}
