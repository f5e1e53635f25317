// Stand-in for Minecraft's class_2168 (a command source): who runs a command, at which permission
// level; its messages go to the stand-in console as they are.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_12094 level;

    public class_2168(MinecraftServer server, class_12094 level) {
        this.server = server;
        this.level = level;
    }

    public class_12094 method_75037() {
        return level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToAdmins) {
        System.out.println(message.get());
    }

    public void method_9213(class_2561 message) {
        System.out.println(message);
    }
}
