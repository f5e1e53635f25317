// Stand-in for Fabric API's ServerLifecycleEvents, in intermediary names: the stand-in server fires it.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.Consumer;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public class ServerLifecycleEvents {
    public static final Event<Consumer<MinecraftServer>> SERVER_STOPPED = new Event<>();
}
