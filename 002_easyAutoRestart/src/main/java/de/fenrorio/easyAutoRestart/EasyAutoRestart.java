package de.fenrorio.easyAutoRestart;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/**
 * Order matters: config loads before the tick handler and commands read RestartConfig.INSTANCE,
 * and the stop hook runs the script after shutdown.
 */
public class EasyAutoRestart implements ModInitializer {
    @Override
    public void onInitialize() {
        // 1. Config laden beim Start
        RestartConfig.load();

        // 2. Befehle registrieren
        RestartCommands.register();

        // 3. Event-Loop registrieren (Minecraft Server Tick)
        ServerTickEvents.END_SERVER_TICK.register(RestartManager::onTick);

        // 4. WICHTIG: Registriere das Event für den endgültigen Server-Stopp, um das Skript starten zu können
        ServerLifecycleEvents.SERVER_STOPPED.register(RestartManager::onServerStopped);
    }
}
