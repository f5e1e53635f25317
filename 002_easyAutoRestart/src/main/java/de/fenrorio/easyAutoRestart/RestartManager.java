/*
 * Holds the restart state in static fields shared by the tick handler, the commands and the stop
 * hook. onTick does its work once every 20 server ticks: while countdownSeconds is non-negative it
 * broadcasts warnings and counts down, calling performShutdown once the count passes zero;
 * otherwise it checks, once per new minute, whether the clock's HH:mm is a configured daily time.
 * isRestarting marks a stop begun here, and onServerStopped reads it to decide whether to launch
 * the configured script through the system shell.
 */
package de.fenrorio.easyAutoRestart;

import java.io.File;
import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

public class RestartManager {
    private static int tickCounter = 0;
    /**
     * -1 means no countdown; any value of 0 or more is the seconds still left before shutdown.
     */
    private static int countdownSeconds = -1;

    private static boolean isRestarting = false; // Flag für Skript-Start
    /**
     * Holds minute-of-hour only; starting at -1 makes the first pass always check.
     */
    private static int lastCheckedMinute = -1;
    static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm");

    public static void onTick(MinecraftServer server) {
        tickCounter++;
        if (tickCounter < 20) return;
        tickCounter = 0;

        // Example: scheduleRestart(server, 300) sets 300, and this pass announces 5 minutes; the
        // count then runs down to 0, the pass at 0 broadcasts nothing and drops it to -1, and
        // shutdown follows about 301 passes after scheduling.
        if (countdownSeconds >= 0) {
            handleCountdown(server);
            countdownSeconds--;

            if (countdownSeconds == -1) {
                performShutdown(server);
            }
            // Returning skips the daily check during a countdown, so lastCheckedMinute is not
            // updated then.
            return;
        }

        LocalTime now = LocalTime.now();
        int currentMinute = now.getMinute();

        if (currentMinute != lastCheckedMinute) {
            lastCheckedMinute = currentMinute;
            String currentTime = now.format(TIME_FORMATTER);
            // A match starts a 300-second countdown; scheduleRestart ignores it if one already
            // runs.
            if (RestartConfig.INSTANCE.dailyRestartTimes.contains(currentTime)) scheduleRestart(server, 300);
        }
    }

    public static void scheduleRestart(MinecraftServer server, int seconds) {
        // Keeps the first countdown; a second request neither restarts nor shortens it.
        if (countdownSeconds != -1) return;
        countdownSeconds = seconds;
        isRestarting = true; // Markiere, dass dies ein Neustart und kein normaler Stop ist
    }

    public static void cancelRestart(MinecraftServer server) {
        countdownSeconds = -1;
        isRestarting = false;
        broadcast(server, "§a[Server] Restart aborted!");
    }

    private static void handleCountdown(MinecraftServer server) {
        // Broadcasts only at 300, 180, 120, 60, 30 and 5 to 1 seconds; 0 is left out because
        // onTick shuts down on that pass.
        if (countdownSeconds == 300 || countdownSeconds == 180 || countdownSeconds == 120 ||
                countdownSeconds == 60 || countdownSeconds == 30 || (countdownSeconds <= 5 && countdownSeconds > 0)) {
            String color = countdownSeconds <= 30 ? "§c" : "§6";
            broadcast(server, color + "[Server] Restarting in " + formatDuration(countdownSeconds) + "!");
        }
    }

    public static void performShutdown(MinecraftServer server) {
        broadcast(server, "§4[Server] Server is stopping...");
        // Set here as well because the /restart command calls this directly, without
        // scheduleRestart.
        isRestarting = true;
        server.method_3747(false);
    }

    /**
     * Diese Methode wird aufgerufen, wenn der Server wirklich gestoppt ist.
     */
    public static void onServerStopped(MinecraftServer server) {
        // Only stops started through this class launch the script. A plain server stop does not.
        if (isRestarting) {
            RestartConfig config = RestartConfig.INSTANCE;

            if (config.executeScript) {
                String script = config.scriptPath;
                File scriptFile = new File(script);
                System.out.println("[Mod] Attempting to start script: " + scriptFile.getAbsolutePath());

                try {
                    // An os.name containing 'win' selects cmd /c; every other system runs the path
                    // through sh.
                    String os = System.getProperty("os.name").toLowerCase();
                    ProcessBuilder pb;

                    if (os.contains("win")) {
                        pb = new ProcessBuilder("cmd", "/c", script);
                    } else {
                        pb = new ProcessBuilder("sh", script);
                    }

                    pb.inheritIO(); // Ausgaben des Skripts in der Konsole anzeigen

                    // start() returns without waiting for the script to finish.
                    pb.start();
                } catch (IOException e) {
                    System.err.println("[Mod] Failed to execute restart script!");
                    e.printStackTrace();
                }
            } else {
                System.out.println("[Mod] Restart initiated, but script execution is DISABLED in config.");
                System.out.println("[Mod] Server will stop without triggering " + config.scriptPath);
            }
        }
    }

    private static void broadcast(MinecraftServer server, String msg) {
        server.method_3760().method_43514(class_2561.method_43470(msg), false);
    }

    private static String formatDuration(int seconds) {
        // Integer division: 120 gives '2 minutes' and 90 gives '1 minutes'; under 60 the raw
        // seconds are shown.
        if (seconds >= 60) return (seconds / 60) + " minutes";
        return seconds + " seconds";
    }
}
