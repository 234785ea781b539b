package com.example.playerfreeze;

import static org.junit.Assert.*;

import java.nio.file.*;

import org.junit.*;
import org.junit.rules.*;

// Runs the README's start class in a new JVM in a temporary folder.
public class PlayerFreezeModTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * await blocks on readLine until its text appears, so this limit ends any test whose expected
     * line never comes.
     */
    @Rule public Timeout timeout = Timeout.seconds(60);
    private Process server;

    private Path config(String text) throws Exception {
        Path file = Files.createDirectories(folder.getRoot().toPath().resolve("config")).resolve("playerfreeze.properties");
        // With null, only the path is returned, so a test can read the file the server wrote;
        // otherwise the text replaces any earlier contents.
        return text == null ? file : Files.writeString(file, text);
    }

    // Types the commands; returns the output up to a line holding the text.
    private String await(String text, String... commands) throws Exception {
        if (server == null) {
            // The child reuses this JDK and class path, and runs in the temporary folder so the
            // config folder is resolved there.
            server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                    "net.fabricmc.loader.Main").directory(folder.getRoot()).redirectErrorStream(true).start();
        }
        // The commands are joined with no separator, so each must end with its own newline.
        server.outputWriter().write(String.join("", commands));
        server.outputWriter().flush();
        String read = "";
        for (String line = ""; !line.contains(text); read += line + "\n") {
            // Lines are appended up to and including the matching one; a null line means the
            // output ended early, and the assertion then reports everything read so far.
            assertNotNull(read, line = server.inputReader().readLine());
        }
        return read;
    }

    @After
    public void stop() {
        server.destroy();
    }

    @Test
    public void firstStartFreezesBelowTwoPlayers() throws Exception {
        await("Game frozen");
        assertTrue(Files.readString(config(null)).contains("minPlayers=2"));
        String frozen = await("b joined", "use a\nbreak a\njoin a\njoin b\n");
        // Up to b's join, both of a's actions must be blocked and no freeze or resume message may
        // appear.
        assertTrue(frozen.contains("a was refused\na could not break the block\n") && !frozen.contains("Game"));
        String resumed = await("a broke the block", "use a\nbreak a\n");
        // The two indexes are equal only when any "Game" text is the single "Game resumed"
        // message.
        assertEquals(resumed.indexOf("Game resumed"), resumed.lastIndexOf("Game"));
        assertTrue(resumed.contains("a used the block"));
        await("Game frozen", "leave b\n");
    }

    @Test
    public void existingConfigIsLoaded() throws Exception {
        config("minPlayers=1");
        assertTrue(await("Need 1 players").contains("Loaded configuration: minPlayers=1"));
        assertTrue(await("a used the block", "join a\nuse a\n").contains("Game resumed"));
    }

    @Test
    public void changedOrBadConfigWhileRunning() throws Exception {
        config("minPlayers=x");
        await("Failed to load configuration file");
        assertTrue(await("Game resumed", "join a\njoin b\n").contains("b joined"));
        config("minPlayers=3");
        assertTrue(await("Game frozen").contains("Configuration updated: minPlayers=3"));
        config("minPlayers=y");
        await("Failed to check for configuration updates");
        // The bad edit keeps minPlayers=3, so the third join resumes the game.
        assertTrue(await("Game resumed", "join c\n").contains("c joined"));
        config("");
        await("Game frozen", "leave c\n");
    }
}
