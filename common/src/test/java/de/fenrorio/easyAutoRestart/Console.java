package de.fenrorio.easyAutoRestart;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in server with this part's classes in a process and folder of its own, as the
 * README starts it: types on its console and reads what it prints, the log and the output of the
 * folder's restart script, start.sh, included.
 */
class Console {
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final Process process;
    private final Thread reader;
    private int read;

    Console(Path dir, String... javaOptions) throws IOException {
        write(dir, "start.sh", "echo script ran\n");
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(List.of(javaOptions));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.minecraft.server.MinecraftServer"));
        process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroyForcibly));
        reader = new Thread(() -> process.inputReader().lines().forEach(output::add));
        reader.start();
    }

    /** Writes a config whose daily times are this minute and the next, in case the clock turns. */
    static void dailyRestartNow(Path dir) throws IOException {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("HH:mm");
        write(dir, "config/easyautorestart.json", "{\"dailyRestartTimes\": [\"" + LocalTime.now().format(format)
                + "\", \"" + LocalTime.now().plusMinutes(1).format(format) + "\"], \"executeScript\": false}");
    }

    static void write(Path dir, String file, String text) throws IOException {
        Files.createDirectories(dir.resolve(file).getParent());
        Files.writeString(dir.resolve(file), text);
    }

    /** Types a line on the console, then waits as expect does. */
    Console type(String line, String... expected) throws Exception {
        Writer input = process.outputWriter();
        input.write(line + "\n");
        input.flush();
        return expect(expected);
    }

    /** Waits for a line holding each text, in this order. */
    Console expect(String... texts) throws InterruptedException {
        for (String text : texts) {
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(90);
            while (!next(text)) {
                assertTrue(System.nanoTime() < deadline, "no line holding " + text + " in " + output);
                Thread.sleep(10);
            }
        }
        return this;
    }

    private boolean next(String text) {
        synchronized (output) {
            while (read < output.size()) {
                if (output.get(read++).contains(text)) return true;
            }
        }
        return false;
    }

    /** Waits for the server to exit and for what it started, the restart script, to end. */
    Console exit() throws InterruptedException {
        assertTrue(process.waitFor(90, TimeUnit.SECONDS));
        reader.join(10_000);
        return this;
    }

    /** Every line so far that holds the text. */
    List<String> lines(String text) {
        synchronized (output) {
            return output.stream().filter(line -> line.contains(text)).toList();
        }
    }
}
