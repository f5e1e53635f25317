package de.fenrorio.easyAutoRestart;

import static de.fenrorio.easyAutoRestart.Console.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.CommandDispatcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_12094;
import net.minecraft.class_2168;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job as the stand-in server runs it; the countdown counts ticks, which run faster here. */
class EasyAutoRestartTest {
    /**
     * Host's tick length is 1,000,000,000 / 1000 = 1 ms, so a tick-based second passes 50 times
     * faster than at the default 20.
     */
    private static final String FAST = "-Dstandin.tps=1000";

    @TempDir
    Path dir;

    @Test
    void startWritesTheDefaultsAndAPlainStopRunsNoScript() throws Exception {
        // No startup line is awaited; the list reply itself shows the commands were registered.
        Console console = new Console(dir).type("easyautorestart list", "§6Daily Restarts: §f[]").type("stop").exit();
        assertEquals("{\n  \"dailyRestartTimes\": [],\n  \"executeScript\": true,\n  \"scriptPath\": \"start.sh\"\n}",
                Files.readString(dir.resolve("config/easyautorestart.json")));
        assertEquals(List.of(), console.lines("script"));
    }

    @Test
    void timesAreNormalisedListedRemovedAndKeptAcrossARestart() throws Exception {
        // "4.30" and "04-30" both normalise to 04:30. "4:5", with a one-digit minute, is rejected.
        // Removal accepts the same separators.
        new Console(dir)
                .type("easyautorestart add 4.30", "§aAdded daily restart at 04:30")
                .type("easyautorestart add 04-30", "§eTime already added.")
                .type("easyautorestart add 4:5", "§cInvalid time format! Use HH:mm")
                .type("easyautorestart add 16:00", "§aAdded daily restart at 16:00")
                .type("/easyautorestart list", "§6Daily Restarts: §f[04:30, 16:00]")
                .type("easyautorestart remove 4-30", "§aRemoved daily restart at 04:30")
                .type("easyautorestart remove 08:00", "§cTime not found in daily restarts.")
                .type("stop").exit();
        new Console(dir).type("easyautorestart list", "§6Daily Restarts: §f[16:00]").type("stop").exit();
    }

    @Test
    void countdownWarnsStopsAndRunsTheScriptAndALaterRequestIsIgnored() throws Exception {
        // Both requests are typed at once; the second is ignored while the countdown runs. At 1000
        // tps the 60-second countdown takes about 1.2 s.
        Console console = new Console(dir, FAST).type("easyautorestart restart").type("easyautorestart restart")
                .expect("§4[Server] Server is stopping...").exit().expect("script ran");
        // The 1-minute warning is gold (§6); the later ones are red (§c).
        assertEquals(List.of("§6[Server] Restarting in 1 minutes!", "§c[Server] Restarting in 30 seconds!",
                "§c[Server] Restarting in 5 seconds!", "§c[Server] Restarting in 4 seconds!", "§c[Server] Restarting in 3 seconds!",
                "§c[Server] Restarting in 2 seconds!", "§c[Server] Restarting in 1 seconds!"), console.lines("Restarting in"));
    }

    @Test
    void cancelAbortsTheCountdownAndALaterStopRunsNoScript() throws Exception {
        Console console = new Console(dir, "-Dstandin.tps=200")
                .type("easyautorestart restart", "§6[Server] Restarting in 1 minutes!")
                .type("cancelrestart", "§a[Server] Restart aborted!");
        // Past the 30-second warning at 10 seconds of countdown a second.
        Thread.sleep(4_000);
        console.type("stop").exit();
        // At 200 tps, 4 s of sleep is 40 s of countdown, so a live countdown would have printed
        // its 30-second warning.
        assertEquals(1, console.lines("Restarting in").size());
        assertEquals(List.of(), console.lines("script"));
    }

    @Test
    void restartStopsAtOnceAndRunsTheScript() throws Exception {
        new Console(dir).type("restart", "§4[Server] Server is stopping...").exit().expect("script ran");
    }

    @Test
    void aDailyTimeStartsAFiveMinuteCountdown() throws Exception {
        Console.dailyRestartNow(dir);
        // At 1000 tps the 5-minute countdown, 6000 ticks, ends in about 6 s of real time.
        Console console = new Console(dir, FAST).expect("§4[Server] Server is stopping...").exit();
        // The minute warnings skip 4 minutes.
        assertEquals(List.of("§6[Server] Restarting in 5 minutes!", "§6[Server] Restarting in 3 minutes!",
                "§6[Server] Restarting in 2 minutes!", "§6[Server] Restarting in 1 minutes!"), console.lines("minutes!"));
        // 30, then 5, 4, 3, 2 and 1 seconds.
        assertEquals(6, console.lines("seconds!").size());
    }

    @Test
    void theOwnersEditsTakeEffectAndADisabledScriptIsOnlyLogged() throws Exception {
        write(dir, "config/easyautorestart.json", "{\"executeScript\": false, \"scriptPath\": \"other.sh\"}");
        // This restart runs the full countdown before the disabled-script messages, which carry a
        // [Mod] prefix.
        Console console = new Console(dir, FAST).type("easyautorestart restart").exit()
                .expect("[Mod] Restart initiated, but script execution is DISABLED in config.",
                        "[Mod] Server will stop without triggering other.sh");
        assertEquals(List.of(), console.lines("script ran"));
    }

    @Test
    void onlyTheOwnerMayRunTheCommands() {
        RestartCommands.register();
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.listeners.forEach(callback -> callback.register(dispatcher, null, null));
        // Level 3, one below field_63200's owner level of 4, which the console gets.
        class_2168 admin = new class_2168(null, new class_12094(3));
        for (String command : List.of("restart", "cancelrestart", "easyautorestart list")) {
            assertThrows(IllegalArgumentException.class, () -> dispatcher.execute(command, admin));
        }
    }
}
