// Stand-in for a Minecraft dedicated server, in Mojang's names: the host's part only (see standin.Host).
// Its main starts it in the working directory; broadcasts print on the console.
package net.minecraft.server;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import standin.Host;

public class MinecraftServer extends Host<CommandSourceStack> {
    private final PlayerList playerList = new PlayerList();

    public static void main(String[] args) throws Exception {
        new MinecraftServer().run();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    @Override
    protected CommandSourceStack console() {
        return new CommandSourceStack(this, Permissions.COMMANDS_OWNER);
    }

    @Override
    protected void started() {
        // Registry access and environment are null here, unlike on Fabric's real server.
        CommandRegistrationCallback.EVENT.listeners.forEach(callback -> callback.register(dispatcher, null, null));
        ServerLifecycleEvents.SERVER_STARTED.listeners.forEach(listener -> listener.accept(this));
    }

    @Override
    protected void tick() {
    }

    @Override
    protected void stopped() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners.forEach(listener -> listener.accept(this));
        ServerLifecycleEvents.SERVER_STOPPED.listeners.forEach(listener -> listener.accept(this));
    }

    public static class PlayerList {
        public void broadcastSystemMessage(Component message, boolean overlay) {
            // Prints to standard output and ignores overlay, where the real method messages all
            // players.
            System.out.println(message.getString());
        }
    }
}
