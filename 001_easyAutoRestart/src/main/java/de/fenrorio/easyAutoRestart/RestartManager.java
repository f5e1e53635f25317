/*
 * Drives timed restarts from a one-second scheduler thread. Each tick either advances an active
 * countdown, broadcasting warnings and halting the server at zero, or once per wall-clock minute
 * matches the local HH:mm time against the daily times and starts a five-minute countdown.
 * Commands enter through scheduleRestart, cancelRestart and performShutdown. A restart flag set
 * along the way decides, after the server stops, whether the configured script is launched.
 */
package de.fenrorio.easyAutoRestart;

import java.io.File;
import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * State is static and shared between the scheduler thread and the server thread, hence the
 * volatile fields. The countdown's read and write back hold the class lock, as do schedule and
 * cancel.
 */
public class RestartManager {
    private static ScheduledExecutorService scheduler;

    /**
     * -1 means no countdown; otherwise it holds the seconds still to count, and 0 marks the tick
     * that shuts down.
     */
    private static volatile int countdownSeconds = -1;
    /**
     * Set when a countdown is scheduled or a shutdown begins, and cleared only by cancel or a
     * fresh start, so a stop during a pending countdown also runs the script.
     */
    private static volatile boolean isRestarting = false;

    private static volatile long nextMinuteCheckMillis = 0;

    static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm");

    public static void startScheduler(MinecraftServer server) {
        stopScheduler(server);

        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "EasyAutoRestart-Scheduler");
            t.setDaemon(true);
            return t;
        });

        countdownSeconds = -1;
        isRestarting = false;
        nextMinuteCheckMillis = 0;

        // Catching here keeps the task alive, because a fixed-rate task that throws has all its
        // later runs suppressed.
        scheduler.scheduleAtFixedRate(() -> {
            try {
                onSecond(server);
            } catch (Exception e) {
                EasyAutoRestart.LOGGER.error("Error in EasyAutoRestart scheduler loop", e);
            }
        }, 1, 1, TimeUnit.SECONDS);

        EasyAutoRestart.LOGGER.info("[EAR] Started independent scheduler for restarts.");
    }

    public static void stopScheduler(MinecraftServer server) {
        if (scheduler != null) {
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(1, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
                scheduler.shutdownNow();
            }
            scheduler = null;
            EasyAutoRestart.LOGGER.info("[EAR] Stopped independent scheduler.");
        }
    }

    private static synchronized void onSecond(MinecraftServer server) {
        // Snapshot the countdown so the shutdown fires on the tick that shows 0
        int seconds = countdownSeconds;
        if (seconds >= 0) {
            handleCountdown(server, seconds);
            countdownSeconds = seconds - 1;

            // For 300, ticks warn at 300, 180 and so on down to 1; the tick holding 0 prints
            // nothing, sets -1 and shuts down, and the early return skips the daily check
            // throughout.
            if (seconds == 0) {
                performShutdown(server);
            }
            return;
        }

        // With now at 125000 ms the next check becomes 180000, so each minute is matched once, and
        // cancelling a daily countdown inside its minute does not start it again.
        long now = System.currentTimeMillis();
        if (now >= nextMinuteCheckMillis) {
            // Check the daily times only once per wall-clock minute
            nextMinuteCheckMillis = (now / 60000 + 1) * 60000;

            String currentTime = LocalTime.now().format(TIME_FORMATTER);

            if (RestartConfig.INSTANCE.dailyRestartTimes.contains(currentTime)) {
                scheduleRestart(server, 300);
            }
        }
    }

    public static synchronized void scheduleRestart(MinecraftServer server, int seconds) {
        // A request while a countdown runs is dropped silently, leaving the existing countdown in
        // place.
        if (countdownSeconds != -1) return;
        countdownSeconds = seconds;
        isRestarting = true;
    }

    public static synchronized void cancelRestart(MinecraftServer server) {
        countdownSeconds = -1;
        isRestarting = false;
        broadcast(server, Component.literal("[Server] Restart aborted!").withStyle(ChatFormatting.GREEN));
    }

    private static void handleCountdown(MinecraftServer server, int seconds) {
        // Warns at 5, 3, 2 and 1 minutes, at 30 seconds and in each of the last five seconds; the
        // shutdown tick at 0 is excluded.
        if (seconds == 300 || seconds == 180 || seconds == 120 || seconds == 60 || seconds == 30 || (seconds <= 5 && seconds > 0)) {
            ChatFormatting color = (seconds <= 30) ? ChatFormatting.RED : ChatFormatting.GOLD;
            broadcast(server, Component.literal("[Server] Restarting in " + formatDuration(seconds) + "!").withStyle(color));
        }
    }

    public static void performShutdown(MinecraftServer server) {
        broadcast(server, Component.literal("[Server] Server is stopping..."));

        // Set here too, so a /restart without a countdown still launches the script in
        // onServerStopped.
        isRestarting = true;

        // The halt is queued on the server thread, since this can be called from the scheduler
        // thread.
        server.execute(() -> {
            server.halt(false);
        });
    }

    public static void onServerStopped(MinecraftServer server) {
        if (isRestarting) {
            RestartConfig config = RestartConfig.INSTANCE;

            if (config.executeScript) {
                String script = config.scriptPath;
                File scriptFile = new File(script);
                EasyAutoRestart.LOGGER.info("[EAR] Attempting to start script: {}", scriptFile.getAbsolutePath());
                try {
                    String os = System.getProperty("os.name").toLowerCase();
                    ProcessBuilder pb;

                    // Picks cmd /c on Windows and sh elsewhere; a relative scriptPath resolves
                    // against the working directory, as the logged absolute path shows.
                    if (os.contains("win")) {
                        pb = new ProcessBuilder("cmd", "/c", script);
                    } else {
                        pb = new ProcessBuilder("sh", script);
                    }

                    pb.inheritIO();
                    pb.start();

                } catch (IOException e) {
                    EasyAutoRestart.LOGGER.error("[EAR] Failed to execute restart script!");
                    e.printStackTrace();
                }
            } else {
                EasyAutoRestart.LOGGER.info("[EAR] Restart initiated, but script execution is DISABLED in config.");
                EasyAutoRestart.LOGGER.info("[EAR] Server will stop without triggering {}", config.scriptPath);
            }
        }
    }

    private static void broadcast(MinecraftServer server, Component msg) {
        // Queued on the server thread so the player list is only touched there, whichever thread
        // calls.
        server.execute(() -> server.getPlayerList().broadcastSystemMessage(msg, false));
    }

    private static String formatDuration(int seconds) {
        // Whole minutes by integer division: 180 gives "3 minutes"; below 60 the seconds are shown
        // as they are.
        if (seconds >= 60) return (seconds / 60) + " minutes";
        return seconds + " seconds";
    }
}
