// Stand-in for Minecraft's CommandSourceStack: who runs a command, with which permissions; its
// messages go to the stand-in console as plain text.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final PermissionSet permissions;

    public CommandSourceStack(MinecraftServer server, PermissionSet permissions) {
        this.server = server;
        this.permissions = permissions;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        System.out.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println(message.getString());
    }
}
