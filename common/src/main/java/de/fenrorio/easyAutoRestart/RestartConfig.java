package de.fenrorio.easyAutoRestart;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The settings of both parts, kept as easyautorestart.json in Fabric's config folder, where the
 * owner can edit them.
 */
public class RestartConfig {
    public static RestartConfig INSTANCE;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Times as HH:mm, the form RestartCommands stores. */
    public List<String> dailyRestartTimes = new ArrayList<>();
    public boolean executeScript = true;
    public String scriptPath = "start.sh";

    /** Reads the file, or writes the defaults there when it is absent. */
    public static void load() {
        try {
            if (Files.exists(file())) {
                INSTANCE = GSON.fromJson(Files.readString(file()), RestartConfig.class);
            } else {
                INSTANCE = new RestartConfig();
                INSTANCE.save();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("easyautorestart.json");
    }
}
