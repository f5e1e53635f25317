// Stand-in for the host's part of a Minecraft dedicated server with Fabric Loader, shared by the
// stand-in servers of both name sets: it loads the mods' main entrypoints named in fabric.mod.json,
// then runs the server thread at 20 ticks a second (-Dstandin.tps sets another rate), running the
// tasks handed to execute() and the lines typed on standard input as commands of the console.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;
import net.fabricmc.api.ModInitializer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;

public abstract class Host<S> {
    protected final CommandDispatcher<S> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;

    /** The console's command source, with the owner's permission. */
    protected abstract S console();

    /** Fires the command registration and the events that come before the first tick. */
    protected abstract void started();

    protected abstract void tick();

    /** Fires the events that come after the last tick. */
    protected abstract void stopped();

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void halt(boolean waitForShutdown) {
        running = false;
    }

    protected void run() throws Exception {
        for (URL url : Collections.list(Host.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
                for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                        .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                    ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
                }
            }
        }
        // Vanilla's stop.
        dispatcher.register(new ArgumentBuilder<S>("stop", null).executes(context -> {
            halt(false);
            return 1;
        }));
        started();

        Thread console = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines()
                .forEach(line -> execute(() -> command(line.startsWith("/") ? line.substring(1) : line))));
        console.setDaemon(true);
        console.start();

        long tickNanos = 1_000_000_000L / Integer.getInteger("standin.tps", 20);
        long next = System.nanoTime();
        while (running) {
            for (Runnable task; running && (task = tasks.poll()) != null; ) task.run();
            if (running) tick();
            next += tickNanos;
            LockSupport.parkNanos(next - System.nanoTime());
        }
        stopped();
        System.exit(0);
    }

    private void command(String line) {
        try {
            dispatcher.execute(line, console());
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage() + ": " + line);
        }
    }
}
