// Stand-in for a Minecraft dedicated server, in intermediary names: the host's part only (see
// standin.Host). Its main starts it in the working directory; broadcasts print on the console.
package net.minecraft.server;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_12094;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import standin.Host;

public class MinecraftServer extends Host<class_2168> {
    private final PlayerList playerList = new PlayerList();

    public static void main(String[] args) throws Exception {
        new MinecraftServer().run();
    }

    /**
     * Host.halt ignores waitForShutdown and returns at once; the real halt can wait for the server
     * thread to finish.
     */
    public void method_3747(boolean waitForShutdown) {
        halt(waitForShutdown);
    }

    public PlayerList method_3760() {
        return playerList;
    }

    @Override
    protected class_2168 console() {
        return new class_2168(this, class_12094.field_63200);
    }

    @Override
    protected void started() {
        CommandRegistrationCallback.EVENT.listeners.forEach(callback -> callback.register(dispatcher, null, null));
    }

    @Override
    protected void tick() {
        ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.accept(this));
    }

    @Override
    protected void stopped() {
        ServerLifecycleEvents.SERVER_STOPPED.listeners.forEach(listener -> listener.accept(this));
    }

    public static class PlayerList {
        public void method_43514(class_2561 message, boolean overlay) {
            System.out.println(message);
        }
    }
}
