/*
 * Drives the plug-in end to end through the stub server: each test starts a server over a fresh
 * temporary plugins folder, types player, console and world actions as text lines, and checks the
 * printed lines. All output lands in one buffer that run clears before each batch. restart stops
 * the server, edits one data file and starts again.
 */
package com.lanvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanviMexPluginTest {

    @TempDir
    Path plugins;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(plugins.toFile(), new PrintStream(out, true));
    }

    /**
     * Writes only after stop, because stop saves the plug-in's data and would otherwise overwrite
     * the edited file; the new server then loads it.
     */
    private void restart(String file, String text) throws Exception {
        server.stop();
        Files.writeString(plugins.resolve("LanviMex").resolve(file), text);
        start();
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString();
    }

    /**
     * Needs exactly one output line per fragment, in order, each containing its fragment; silent
     * commands such as op add no line.
     */
    private void assertAnswers(List<String> fragments, String... lines) {
        List<String> answers = run(lines).lines().toList();
        assertEquals(fragments.size(), answers.size(), answers::toString);
        for (int i = 0; i < fragments.size(); i++) {
            assertTrue(answers.get(i).contains(fragments.get(i)), answers.get(i));
        }
    }

    @Test
    void startWritesTheDefaultConfigAndStopSavesWhatTheNextStartLoads() throws Exception {
        assertTrue(Files.readString(plugins.resolve("LanviMex/config.yml")).contains("cluster-radius: 150"));
        run("put CHEST 1 64 1 DIAMOND:3");
        server.stop();
        start();
        assertAnswers(List.of("(1)", "Chest at: <white>1 64 1"), "lanvimex list");
    }

    @Test
    void closingAStorageBlockLogsItsContentsAndBreakingItRemovesIt() throws Exception {
        // loot places a CHEST marked as filled by a loot table; the default config leaves it
        // unlogged, so once the barrel breaks the list is empty.
        run("put BARREL 1 64 1 DIAMOND:3 OAK_LOG:8", "loot 2 64 2 GOLD_INGOT:4");
        assertAnswers(List.of("Found 1", "Barrel found at: <white>1 64 1"), "lanvimex find oak_log:8");
        assertAnswers(List.of("hasn't logged any"), "break 1 64 1", "lanvimex list");
        restart("config.yml", "ignore-generated-structure-loot: false");
        assertAnswers(List.of("Found 1", "Chest found at"), "loot 2 64 2 GOLD_INGOT:4", "lanvimex find gold");
        // The chest at 6 64 5 has a chest to its left, so it closes as a double chest and rewrites
        // 5 64 5 with OAK_LOG:1; the red shulker box beside it stays single, giving two hits in
        // one cluster.
        assertAnswers(List.of("Found 2", "found at: <white>5 64 5"), "put CHEST 5 64 5",
                "put CHEST 6 64 5 OAK_LOG:1", "put RED_SHULKER_BOX 7 64 5 OAK_LOG:2", "lanvimex find oak_log");
    }

    @Test
    void findMatchesAMultiWordQueryInAnyCaseWithOneLinePerCluster() {
        run("put CHEST 1 64 1 DIAMOND_SWORD:1", "put CHEST 3 64 1 DIAMOND_SWORD:1", "put CHEST 5 64 1 DIAMOND:1");
        // Matches DIAMOND_SWORD at x 1 and 3 but not plain DIAMOND at x 5; the two hits, two
        // blocks apart, share one line.
        assertAnswers(List.of("Found 2", "Multi-storage found at: <white>1 64 1"), "lanvimex find Diamond Sword");
    }

    @Test
    void listShowsOneLinePerClusterAndThePlayerTheNearestMember() throws Exception {
        // At radius 150, x 0, 100 and 240 chain into one cluster, x 500 stands alone and the
        // nether chest is separate; the oops row is not loaded, leaving five entries.
        restart("storage.yml", """
                entries:
                - {world: world, x: 240, y: 64, z: 0, type: CHEST}
                - {world: world, x: 100, y: 64, z: 0, type: CHEST}
                - {world: world, x: 0, y: 64, z: 0, type: CHEST}
                - {world: world, x: 500, y: 64, z: 0, type: TRAPPED_CHEST}
                - {world: world_nether, x: 300, y: 64, z: 0, type: CHEST}
                - {world: world, x: oops, y: 64, z: 0, type: CHEST}
                """);
        assertAnswers(List.of("(5)", "Multi-storage at: <white>240 64 0 </white><bold><green><click:run_command:"
                + "'/lanvimex tp world 240 64 0'>", "Trapped Chest at: <white>500", "Chest at: <white>300"),
                "lanvimex list");
        // The player at 0 64 0 sees the member nearest them, while the console's line above shows
        // 240 64 0.
        assertTrue(run("/lanvimex list").contains("Multi-storage at: <white>0 64 0"));
    }

    @Test
    void tpTakesAnOpInSpectatorModeToTheBlocksCentre() {
        run("op", "/gamemode spectator", "/lanvimex tp world 10 64 -3");
        // Half a block is added to x and z only: -3 becomes -2.5 while y stays 64.
        assertEquals(new Location(server.getWorld("world"), 10.5, 64, -2.5), server.getPlayer().getLocation());
    }

    @Test
    void commandRefusesWhatItChecksAndAsksForSpectatorOnlyWhenSet() throws Exception {
        // op prints nothing, so eleven lines give ten answers; the unknown world is reported
        // before the survival-mode refusal.
        assertAnswers(List.of("Usage: /lanvimex", "Unknown subcommand", "Usage: /lanvimex find", "contain \"dirt\"",
                "permission", "Only players", "no longer exists", "Spectator mode", "SPECTATOR",
                "Invalid coordinates"), "/lanvimex", "/lanvimex what", "/lanvimex find", "/lanvimex find dirt",
                "/lanvimex tp world 1 2 3", "lanvimex tp world 1 2 3", "op", "/lanvimex tp nowhere 1 2 3", "/lanvimex tp world 1 2 3", "/gamemode spectator",
                "/lanvimex tp world a 2 3");
        restart("config.yml", "require-spectator-for-tp: false");
        // The restart made a new player, so op is given again; survival mode now suffices.
        assertAnswers(List.of("Teleported"), "op", "/lanvimex tp world 1 2 3");
    }

    @Test
    void tabCompletesTheSubcommand() {
        assertEquals(List.of("find"),
                server.getPluginCommand("lanvimex").tabComplete(server.getPlayer(), "lanvimex", new String[] {"F"}));
    }

    @Test
    void refreshRereadsLoggedBlocksAfterTheInterval() {
        // set changes blocks without a close event, so the log keeps its old contents until the
        // refresh on tick 6000.
        run("put CHEST 1 64 1 DIAMOND:3", "put CHEST 1 64 2 IRON_INGOT:1", "put BARREL 400 64 0 OAK_LOG:1",
                "set CHEST 1 64 1 GOLD_INGOT:2", "set AIR 1 64 2", "set AIR 400 64 0", "tick 5999");
        assertTrue(run("lanvimex list").contains("(3)"));
        // The air at 1 64 2 is dropped, while the barrel at x 400, in chunk 25 beyond the stub's
        // ten loaded chunks around the player, stays listed.
        assertAnswers(List.of("(2)", "Chest at: <white>1 64 1", "Barrel at: <white>400"), "tick 1", "lanvimex list");
        assertTrue(run("lanvimex find gold_ingot:2").contains("Found 1"));
    }
}
