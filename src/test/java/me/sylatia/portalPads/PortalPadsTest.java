/*
 * Runs the plug-in end to end on the server class from the standin package and checks what that
 * server prints. start gives each test a fresh server over its own temporary folder. run feeds
 * typed lines and returns only the lines they caused. gate builds the portal that most tests then
 * probe with step. Portal is one shared instance, so forget must run after every test; the save
 * test also calls forget and start itself, so that only portals.yml carries state across the
 * restart.
 */
package me.sylatia.portalPads;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import me.sylatia.portalPads.data.Portal;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Drives the plug-in as the stand-in server runs it: plugin.yml read, enabled, typed lines. */
class PortalPadsTest {
    /**
     * This is the exit that gate() sets. Coordinates are printed with trailing zeros stripped, so
     * 10.0 shows as 10.
     */
    private static final String AT_EXIT = "is at world 10 64 10";

    /**
     * Each test gets a new folder. The plug-in's data lands in folder/plugins/PortalPads, where
     * portals.yml is read and written.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // The output is cleared here too, so after a second start within one test printed() holds
        // only the enable line.
        output.reset();
        // The server has one world, named world, and joins spawn there at 0 64 0. The constructor
        // also makes this server the one that Bukkit's static calls reach, replacing any earlier
        // one.
        server = new StandInServer(folder, new PrintStream(output, true, UTF_8), "world");
        server.enable(getClass().getClassLoader());
    }

    /** Portal keeps its maps for the life of the JVM: forget this test's portals. */
    @AfterEach
    void forget() {
        Portal portal = Portal.getInstance();
        // Deleting every id lets the next test start with no portals, so an old gate cannot change
        // its answers.
        portal.getIds().forEach(portal::delPortal);
    }

    /** What the server prints for these lines. */
    private List<String> run(String... lines) {
        output.reset();
        // The result of handle is ignored, so a stop line disables the plug-in but any later lines
        // still run.
        for (String line : lines) server.handle(line);
        return printed();
    }

    private List<String> printed() {
        return output.toString(UTF_8).lines().toList();
    }

    /** Alice (portalpads.full), Bob and Carol online; gate enters at block 0 64 0 and exits at 10 64 10. */
    private List<String> gate() {
        return run("join Alice portalpads.full", "join Bob", "join Carol", "Alice /createPortal entrance gate",
                "Alice move 10 64 10", "Alice /createPortal exit gate", "Alice move 3 64 3");
    }

    /** Where NAME stands after stepping into another spot of gate's entrance block. */
    private String step(String name) {
        // 0.5, 64.2 and 0.7 floor to block 0 64 0, which is the entrance, yet differ from the
        // spawn point. The one printed line is therefore 10 64 10 when the player is sent through
        // and 0.5 64.2 0.7 when it is held back.
        return run(name + " move 0.5 64.2 0.7").get(0);
    }

    @Test
    void createPortalSendsWhoStepsInToTheExit() {
        List<String> out = gate();
        assertEquals("[Alice] Created an Entrance Portal with ID: gate", out.get(0));
        // Index 1 is Alice's move line to 10 64 10, which makes the exit message the third line.
        assertEquals("[Alice] Created an Exit Portal with ID: gate", out.get(2));
        // Bob joined on the entrance block without being moved; only his own move event sends him
        // through.
        assertEquals("Bob " + AT_EXIT, step("Bob"));
    }

    @Test
    void deletePortalStopsTheEntranceAndForgetsTheId() {
        gate();
        assertEquals(List.of("[Alice] Deleted portal with ID: gate"), run("Alice /deletePortal gate"));
        assertEquals("Bob is at world 0.5 64.2 0.7", step("Bob"));
        // disablePortal shares the id check of deletePortal, so the deleted id is unknown to it
        // too.
        assertEquals(List.of("[Alice] Portal with ID 'gate' does not exist."), run("Alice /disablePortal gate"));
    }

    @Test
    void disablePortalSwitchesBetweenDisabledAndEnabled() {
        gate();
        // Each call flips the state, and the reply reads the state after the flip.
        assertEquals(List.of("[Alice] Portal with ID: gate is now disabled."), run("Alice /disablePortal gate"));
        assertEquals("Bob is at world 0.5 64.2 0.7", step("Bob"));
        assertEquals(List.of("[Alice] Portal with ID: gate is now enabled."), run("Alice /disablePortal gate"));
        assertEquals("Bob " + AT_EXIT, step("Bob"));
    }

    @Test
    void whitelistLetsOnlyItsPlayersInUntilItIsEmpty() {
        gate();
        // The name carol is typed in lower case but still finds the player, and the reply shows
        // the name as it joined.
        assertEquals(List.of("[Alice] Allowed `Carol` to access portal with ID: gate"), run("Alice /whitelistPortal add gate carol"));
        assertEquals("Bob is at world 0.5 64.2 0.7", step("Bob"));
        assertEquals("Carol " + AT_EXIT, step("Carol"));
        run("Alice /whitelistPortal remove gate Carol");
        // With Carol removed the whitelist is empty again, and an empty whitelist lets Bob
        // through.
        assertEquals("Bob " + AT_EXIT, step("Bob"));
    }

    @Test
    void blacklistKeepsItsPlayersOut() {
        gate();
        assertEquals(List.of("[Alice] Blocked `Bob` from portal with ID: gate"), run("Alice /blacklistPortal add gate Bob"));
        assertEquals("Bob is at world 0.5 64.2 0.7", step("Bob"));
        assertEquals("Carol " + AT_EXIT, step("Carol"));
        assertEquals(List.of("[Alice] Unblocked `Bob` from portal with ID: gate"), run("Alice /blacklistPortal remove gate Bob"));
        assertEquals("Bob " + AT_EXIT, step("Bob"));
    }

    @Test
    void tabCompletesActionsIdsAndOnlinePlayers() {
        gate();
        run("Alice /createPortal exit Garden");
        assertEquals(List.of("completions: [entrance, exit]"), run("Bob tab /createPortal "));
        // Both ids start with g when case is ignored. The sort is case-sensitive, so Garden (G is
        // 71) comes before gate (g is 103).
        assertEquals(List.of("completions: [Garden, gate]"), run("Bob tab /createPortal exit g"));
        // GAR matches Garden because both the input and the ids are lower-cased before startsWith.
        assertEquals(List.of("completions: [Garden]"), run("Bob tab /deletePortal GAR"));
        assertEquals(List.of("completions: [gate]"), run("Bob tab /disablePortal gat"));
        assertEquals(List.of("completions: [remove]"), run("Bob tab /whitelistPortal R"));
        // An empty third argument lists every online player in join order.
        assertEquals(List.of("completions: [Alice, Bob, Carol]"), run("Bob tab /blacklistPortal add gate "));
        assertEquals(List.of("completions: []"), run("Bob tab /blacklistPortal add gate Bob x"));
    }

    @Test
    void stopSavesAndStartLoadsPortalsAndLists() throws Exception {
        gate();
        run("Alice /whitelistPortal add gate Bob", "Alice /whitelistPortal add gate Carol", "Alice /blacklistPortal add gate Bob");
        assertEquals(List.of("[PortalPads] PortalPads disabled! Portals saved: 1"), run("stop"));

        FileConfiguration saved = YamlConfiguration.loadConfiguration(new File(folder, "plugins/PortalPads/portals.yml"));
        assertTrue(saved.getBoolean("portals.gate.enabled", false));
        assertEquals(10, saved.getDouble("portals.gate.exit.x"));
        assertEquals("world", saved.getString("portals.gate.entrances.0.world"));
        assertEquals(2, saved.getStringList("portals.gate.whitelist").size());
        assertEquals(1, saved.getStringList("portals.gate.blacklist").size());

        // Memory is cleared first, so anything found after the restart must come from portals.yml.
        forget();
        start();
        assertEquals(List.of("[PortalPads] PortalPads enabled! Portals loaded: 1"), printed());
        run("join Bob", "join Carol", "join Dave");
        assertEquals("Carol " + AT_EXIT, step("Carol"));
        // Bob is on both lists after the reload and is held back, so the blacklist wins over the
        // whitelist.
        assertEquals("Bob is at world 0.5 64.2 0.7", step("Bob"));
        // Dave is missing from a whitelist that is not empty, so he stays where he stepped.
        assertEquals("Dave is at world 0.5 64.2 0.7", step("Dave"));
    }

    @Test
    void permissionNodesComeBeforeTheUsage() {
        gate();
        run("join Dave portalpads.delete");
        for (String command : List.of("createPortal", "deletePortal", "disablePortal", "whitelistPortal", "blacklistPortal")) {
            // Bob has no nodes and gives no arguments, yet he gets the permission reply instead of
            // the usage, so the node check runs first.
            assertEquals(List.of("[Bob] Permissions Not Found."), run("Bob /" + command));
        }
        // The delete node does not cover disable, because DisablePortalCommand checks its own
        // node.
        assertEquals(List.of("[Dave] Permissions Not Found."), run("Dave /disablePortal gate"));
        assertEquals(List.of("[Dave] Deleted portal with ID: gate"), run("Dave /deletePortal gate"));
    }

    @Test
    void usageForTooFewArgumentsAndForTheConsole() {
        run("join Alice portalpads.full");
        // The label is typed in lower case. Commands are looked up ignoring case, and the usage
        // shows the label as typed.
        assertEquals(List.of("[Alice] /createportal <entrance|exit> <portalID>"), run("Alice /createportal gate"));
        assertEquals(List.of("[Alice] /deletePortal <portalID>"), run("Alice /deletePortal"));
        assertEquals(List.of("[Alice] /whitelistPortal <add|remove> <portalID> <player>"), run("Alice /whitelistPortal add gate"));
        assertEquals(List.of("[Alice] /blacklistPortal <add|remove> <portalID> <player>"), run("Alice /blacklistPortal add gate Bob x"));
        // The console is not a Player, so even valid arguments return false and print the usage.
        assertEquals(List.of("[console] /deletePortal <portalID>"), run("console /deletePortal gate"));
        assertEquals(List.of("[console] /blacklistPortal <add|remove> <portalID> <player>"), run("console /blacklistPortal add gate Bob"));
    }

    @Test
    void invalidActionAnswersWithTheUsage() {
        gate();
        assertEquals(List.of("[Alice] Invalid action. Use 'entrance' or 'exit'.", "[Alice] /createPortal <entrance|exit> <portalID>"),
                run("Alice /createPortal door gate"));
        assertEquals(List.of("[Alice] Invalid action. Use add or remove.", "[Alice] /blacklistPortal <add|remove> <portalID> <player>"),
                run("Alice /blacklistPortal ban gate Bob"));
    }

    @Test
    void unknownIdAnswersAndOfflineTargetEndsSilently() {
        gate();
        for (String command : List.of("deletePortal Gate", "disablePortal Gate", "blacklistPortal add Gate Bob")) {
            // Ids are case-sensitive, so Gate does not match gate. For blacklistPortal the id
            // check runs before Bob is looked up.
            assertEquals(List.of("[Alice] Portal with ID 'Gate' does not exist."), run("Alice /" + command));
        }
        run("quit Carol");
        // Neither line prints anything. Carol has quit and Zed never joined, so both commands end
        // at the player lookup.
        assertEquals(List.of(), run("Alice /whitelistPortal add gate Carol", "Alice /blacklistPortal add gate Zed"));
        assertEquals("Bob " + AT_EXIT, step("Bob"));
    }

    @Test
    void loadSkipsWorldsThatAreNotLoadedAndKeepsAStoredDisable() throws Exception {
        // The file is written after the BeforeEach start, so only the second start below reads it.
        // Only the world named world is loaded, not nether.
        Files.writeString(new File(folder, "plugins/PortalPads/portals.yml").toPath(), """
                portals:
                  lost:
                    exit: {world: nether, x: 1, y: 64, z: 1}
                  gate:
                    exit: {world: nether, x: 1, y: 64, z: 1}
                    entrances:
                      0: {world: world, x: 0, y: 64, z: 0}
                  shut:
                    enabled: false
                    exit: {world: world, x: 1, y: 64, z: 1}
                    entrances:
                      0: {world: world, x: 5, y: 64, z: 5}
                """);
        start();
        assertEquals(List.of("[PortalPads] PortalPads enabled! Portals loaded: 2"), printed());
        run("join Bob");
        // The exit of gate lies in nether, which this server never loaded, so Bob is not moved.
        assertEquals("Bob is at world 0.5 64.2 0.7", step("Bob"));
        // shut keeps enabled: false from the file, so its entrance at 5 64 5 holds Bob in place.
        assertEquals(List.of("Bob is at world 5 64 5"), run("Bob move 5 64 5"));
    }
}
