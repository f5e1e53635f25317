/*
 * Sets up the mod on load: reads the saved restart config, registers the commands, then ties the
 * restart scheduler to the server lifecycle.
 */
package de.fenrorio.easyAutoRestart;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EasyAutoRestart implements ModInitializer {
    public static final String MOD_ID = "easy-auto-restart";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        RestartConfig.load();
        RestartCommands.register();

        // The scheduler runs only while the server is up; it stops at SERVER_STOPPING, leaving the
        // restart flag for onServerStopped to read.
        ServerLifecycleEvents.SERVER_STARTED.register(RestartManager::startScheduler);
        ServerLifecycleEvents.SERVER_STOPPING.register(RestartManager::stopScheduler);

        ServerLifecycleEvents.SERVER_STOPPED.register(RestartManager::onServerStopped);

        LOGGER.info("EasyAutoRestart has been initialized");
    }
}
