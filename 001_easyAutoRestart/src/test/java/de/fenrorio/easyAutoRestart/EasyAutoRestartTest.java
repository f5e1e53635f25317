package de.fenrorio.easyAutoRestart;

import static de.fenrorio.easyAutoRestart.Console.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.CommandDispatcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.PermissionSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job as the stand-in server runs it; the scheduler counts real seconds. */
class EasyAutoRestartTest {
    /**
     * A fresh folder per test; the server process runs there, so its config/ and start.sh resolve
     * inside it.
     */
    @TempDir
    Path dir;

    @Test
    void startWritesTheDefaultsAndAPlainStopRunsNoScript() throws Exception {
        Console console = new Console(dir)
                .expect("EasyAutoRestart has been initialized", "[EAR] Started independent scheduler for restarts.")
                .type("stop").exit();
        // RestartConfig.load found no file and saved the field defaults through pretty-printing
        // Gson; the text follows the field order.
        assertEquals("{\n  \"dailyRestartTimes\": [],\n  \"executeScript\": true,\n  \"scriptPath\": \"start.sh\"\n}",
                Files.readString(dir.resolve("config/easyautorestart.json")));
        // start.sh only echoes "script ran", so no line holding "script" means it never ran.
        assertEquals(List.of(), console.lines("script"));
    }

    @Test
    void timesAreNormalisedListedRemovedAndKeptAcrossARestart() throws Exception {
        // "7.30" and "07-30" both become 07:30, so the second is a duplicate; "16:00:00" drops its
        // seconds; "25:99" fails parsing. A bare "add" matches no child in the stub dispatcher,
        // and Host prints its exception message. The leading "/" on list is stripped by Host.
        new Console(dir)
                .type("easyautorestart add 7.30", "Added daily restart at 07:30")
                .type("easyautorestart add 07-30", "Time already added.")
                .type("easyautorestart add 16:00:00", "Added daily restart at 16:00")
                .type("easyautorestart add 25:99", "Invalid time format! Use HH:mm")
                .type("easyautorestart add", "Unknown or incomplete command")
                .type("/easyautorestart list", "Daily Restarts: [07:30, 16:00]")
                .type("easyautorestart remove 7:30:00", "Removed daily restart at 07:30")
                .type("easyautorestart remove 08:00", "Time not found in daily restarts.")
                .type("stop").exit();
        // A new process on the same folder reads the file the removal saved.
        new Console(dir).type("easyautorestart list", "Daily Restarts: [16:00]").type("stop").exit();
    }

    @Test
    void countdownWarnsStopsAndRunsTheScriptAndALaterRequestIsIgnored() throws Exception {
        // The second request comes after the 30-second warning; the countdown goes on to the stop
        // instead of starting over. Each expect waits up to 90 s, longer than the 60-second
        // countdown.
        Console console = new Console(dir)
                .type("easyautorestart restart", "[Server] Restarting in 1 minutes!")
                .expect("[Server] Restarting in 30 seconds!")
                .type("easyautorestart restart", "[Server] Server is stopping...")
                .exit().expect("script ran");
        // Each warning appears exactly once; a restarted countdown would print "1 minutes" a
        // second time.
        assertEquals(Stream.of("1 minutes", "30 seconds", "5 seconds", "4 seconds", "3 seconds", "2 seconds", "1 seconds")
                .map(time -> "[Server] Restarting in " + time + "!").toList(), console.lines("Restarting in"));
    }

    @Test
    void cancelAbortsTheCountdownAndALaterStopRunsNoScript() throws Exception {
        Console console = new Console(dir)
                .type("easyautorestart restart", "[Server] Restarting in 1 minutes!")
                .type("cancelrestart", "[Server] Restart aborted!");
        // Past the 30-second warning.
        Thread.sleep(32_000);
        console.type("stop").exit();
        // Only the 1-minute warning; a countdown left running would have printed the 30-second one
        // by now.
        assertEquals(1, console.lines("Restarting in").size());
        assertEquals(List.of(), console.lines("script"));
    }

    @Test
    void restartStopsAtOnceAndRunsTheScript() throws Exception {
        // A plain restart skips the countdown, so the stop line follows at once.
        new Console(dir).type("restart", "[Server] Server is stopping...").exit().expect("script ran");
    }

    @Test
    void aDailyTimeStartsAFiveMinuteCountdown() throws Exception {
        // Writes two daily times, this minute and the next, with executeScript false, so the
        // countdown starts on the first ticks.
        Console.dailyRestartNow(dir);
        new Console(dir).expect("[Server] Restarting in 5 minutes!").type("stop").exit();
    }

    @Test
    void theOwnersEditsTakeEffectAndADisabledScriptIsOnlyLogged() throws Exception {
        // Missing keys keep RestartConfig's field defaults, since Gson builds it through its
        // no-argument constructor.
        write(dir, "config/easyautorestart.json", "{\"executeScript\": false, \"scriptPath\": \"other.sh\"}");
        Console console = new Console(dir).type("restart").exit()
                .expect("[EAR] Restart initiated, but script execution is DISABLED in config.",
                        "[EAR] Server will stop without triggering other.sh");
        assertEquals(List.of(), console.lines("script ran"));
    }

    @Test
    void onlyTheOwnerMayRunTheCommands() {
        // Adds the callbacks to the static event list of this JVM; no server process is involved.
        RestartCommands.register();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.listeners.forEach(callback -> callback.register(dispatcher, null, null));
        CommandSourceStack admin = new CommandSourceStack(null, new PermissionSet(3));
        for (String command : List.of("restart", "cancelrestart", "easyautorestart list")) {
            // The stub dispatcher skips children whose requirement fails and ends with
            // IllegalArgumentException, so a level-3 source reaches none of the commands.
            assertThrows(IllegalArgumentException.class, () -> dispatcher.execute(command, admin));
        }
    }
}
