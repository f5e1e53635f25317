/*
 * Registers three command trees with the Brigadier dispatcher: an immediate restart, a cancel, and
 * an easyautorestart root with restart, add, remove and list children. Each tree carries the same
 * requires check. The add and remove handlers normalise a typed time to the HH:mm form of
 * RestartManager.TIME_FORMATTER, edit RestartConfig.INSTANCE.dailyRestartTimes and save the
 * config; onTick compares that list against the clock once per new minute. Scheduling and
 * cancelling a restart are left to RestartManager.
 */
package de.fenrorio.easyAutoRestart;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.time.LocalTime;
import java.time.format.DateTimeParseException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_12087;
import net.minecraft.class_12094;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public class RestartCommands {
    public static void register() {
        // Fabric hands over the dispatcher only inside this callback, so register() itself just
        // subscribes and the trees are built when the callback fires.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {

            // Sofortiger Neustart
            dispatcher.register(class_2170.method_9247("restart")
                    .requires(source -> source.method_75037().hasPermission(new class_12087.class_12089(class_12094.field_63200)))
                    .executes(context -> {
                        // Stops immediately; performShutdown sets isRestarting, so the script runs.
                        RestartManager.performShutdown(context.getSource().method_9211());
                        return 1;
                    }));

            // Neustart abbrechen
            dispatcher.register(class_2170.method_9247("cancelrestart")
                    .requires(source -> source.method_75037().hasPermission(new class_12087.class_12089(class_12094.field_63200)))
                    .executes(context -> {
                        // Clears any countdown and the restart flag, so a later plain stop will
                        // not launch the script; the abort message is broadcast even when no
                        // countdown was running.
                        RestartManager.cancelRestart(context.getSource().method_9211());
                        return 1;
                    }));

            // Hauptbefehl mit allen Subcommands
            dispatcher.register(class_2170.method_9247("easyautorestart")
                    .requires(source -> source.method_75037().hasPermission(new class_12087.class_12089(class_12094.field_63200)))

                    // Subcommand: /easyautorestart restart -> Neustart in 1 Minute
                    .then(class_2170.method_9247("restart").executes(context -> {
                        // Sixty seconds gives a notice at 60 ('1 minutes'), then at 30 and at 5
                        // down to 1; if a countdown is already running, scheduleRestart ignores
                        // this call and the old countdown keeps its time.
                        RestartManager.scheduleRestart(context.getSource().method_9211(), 60);
                        return 1;
                    }))

                    // Subcommand: /easyautorestart add <Zeit>
                    .then(class_2170.method_9247("add")
                            .then(class_2170.method_9244("time", StringArgumentType.greedyString())
                                    .executes(RestartCommands::handleTimeInput)))

                    // Subcommand: /easyautorestart remove <Zeit>
                    .then(class_2170.method_9247("remove")
                            .then(class_2170.method_9244("time", StringArgumentType.greedyString())
                                    .executes(RestartCommands::handleRemoveTime)))

                    // Subcommand: /easyautorestart list
                    .then(class_2170.method_9247("list").executes(context -> {
                        // String concatenation renders the list through its toString, so the
                        // stored HH:mm strings appear as the collection prints them.
                        context.getSource().method_9226(() -> class_2561.method_43470("§6Daily Restarts: §f" + RestartConfig.INSTANCE.dailyRestartTimes), false);
                        return 1;
                    }))
            );
        });
    }

    private static int handleTimeInput(CommandContext<class_2168> context) {
        String rawTime = StringArgumentType.getString(context, "time");
        // Lets users type 4.30 or 4-30: both separators become ':' before parsing, so '4.30'
        // becomes '4:30'.
        String cleanTime = rawTime.replace("-", ":").replace(".", ":");

        // A single-digit hour puts the first ':' at index 1, so '4:30' becomes '04:30', which
        // LocalTime.parse accepts; a single-digit minute such as '04:3' is not padded and fails
        // parsing below.
        if (cleanTime.indexOf(':') == 1) cleanTime = "0" + cleanTime;

        try {
            // Validates and stores the HH:mm form, so input with seconds such as '04:30:00'
            // becomes '04:30' and equals RestartManager's HH:mm value.
            cleanTime = LocalTime.parse(cleanTime).format(RestartManager.TIME_FORMATTER);
        } catch (DateTimeParseException e) {
            // Returning 0 reports failure to Brigadier and leaves the config untouched.
            context.getSource().method_9213(class_2561.method_43470("§cInvalid time format! Use HH:mm"));
            return 0;
        }

        // The duplicate check depends on the normalisation above: '4.30' and '04:30:00' both
        // become '04:30' and count as the same entry.
        if (!RestartConfig.INSTANCE.dailyRestartTimes.contains(cleanTime)) {
            RestartConfig.INSTANCE.dailyRestartTimes.add(cleanTime);
            // Saving straight after the change keeps the stored config in step with the list
            // onTick reads.
            RestartConfig.INSTANCE.save();
            // The lambda needs an effectively final variable, and cleanTime was reassigned above.
            String finalTime = cleanTime;
            context.getSource().method_9226(() -> class_2561.method_43470("§aAdded daily restart at " + finalTime), true);
        } else {
            context.getSource().method_9226(() -> class_2561.method_43470("§eTime already added."), false);
        }
        // A duplicate still returns 1, since the command itself ran.
        return 1;
    }

    private static int handleRemoveTime(CommandContext<class_2168> context) {
        String rawTime = StringArgumentType.getString(context, "time");
        String cleanTime = rawTime.replace("-", ":").replace(".", ":");

        // Same normalisation as in handleTimeInput, so remove matches exactly the string add
        // stored; '4.30' removes '04:30'.
        if (cleanTime.indexOf(':') == 1) cleanTime = "0" + cleanTime;

        // Validierung
        try {
            cleanTime = LocalTime.parse(cleanTime).format(RestartManager.TIME_FORMATTER);
        } catch (DateTimeParseException e) {
            context.getSource().method_9213(class_2561.method_43470("§cInvalid time format! Use HH:mm"));
            return 0;
        }

        if (RestartConfig.INSTANCE.dailyRestartTimes.contains(cleanTime)) {
            RestartConfig.INSTANCE.dailyRestartTimes.remove(cleanTime);
            RestartConfig.INSTANCE.save();
            String finalTime = cleanTime;
            context.getSource().method_9226(() -> class_2561.method_43470("§aRemoved daily restart at " + finalTime), true);
        } else {
            context.getSource().method_9226(() -> class_2561.method_43470("§cTime not found in daily restarts."), false);
        }
        return 1;
    }
}
