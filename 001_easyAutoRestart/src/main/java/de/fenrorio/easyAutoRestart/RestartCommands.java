/*
 * Registers operator-only commands to restart at once, cancel a pending restart, start a
 * one-minute countdown, and add, remove or list daily restart times. Each command hands off to
 * RestartManager or edits RestartConfig.INSTANCE. Add and remove share the same normalising of the
 * typed time to HH:mm, so stored entries and lookups match, and each change is saved straight
 * away. A time the parser rejects returns 0; any other outcome returns 1.
 */
package de.fenrorio.easyAutoRestart;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.time.LocalTime;
import java.time.format.DateTimeParseException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;

public class RestartCommands {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {

            // Shuts down at once with no countdown; performShutdown sets the restart flag, so the
            // configured script still runs after the stop.
            dispatcher.register(Commands.literal("restart")
                    .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                    .executes(context -> {
                        RestartManager.performShutdown(context.getSource().getServer());
                        return 1;
                    }));

            dispatcher.register(Commands.literal("cancelrestart")
                    .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                    .executes(context -> {
                        RestartManager.cancelRestart(context.getSource().getServer());
                        return 1;
                    }));

            dispatcher.register(
                    Commands.literal("easyautorestart")
                            .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))

                            // /easyautorestart restart
                            .then(Commands.literal("restart")
                                    .executes(context -> {
                                        // Starts a 60-second countdown; if one is already running,
                                        // scheduleRestart ignores the call and the command still
                                        // reports success.
                                        RestartManager.scheduleRestart(context.getSource().getServer(), 60);
                                        return 1;
                                    }))

                            // /easyautorestart add <time>
                            .then(Commands.literal("add")
                                    .then(Commands.argument("time", StringArgumentType.greedyString())
                                            .executes(RestartCommands::handleTimeInput)))

                            // /easyautorestart remove <time>
                            .then(Commands.literal("remove")
                                    .then(Commands.argument("time", StringArgumentType.greedyString())
                                            .executes(RestartCommands::handleRemoveTime)))

                            // /easyautorestart list
                            .then(Commands.literal("list")
                                    .executes(context -> {
                                        context.getSource().sendSuccess(() -> Component.literal("Daily Restarts: ").withStyle(ChatFormatting.GOLD)
                                                .append(Component.literal(String.valueOf(RestartConfig.INSTANCE.dailyRestartTimes)).withStyle(ChatFormatting.WHITE)), false);
                                        return 1;
                                    }))
            );
        });
    }

    /**
     * Normalises the time, then adds and saves it if it is not already present; a duplicate is
     * reported without changing the config.
     */
    private static int handleTimeInput(CommandContext<CommandSourceStack> context) {
        String rawTime = StringArgumentType.getString(context, "time");

        // Lets "07-30" and "07.30" be typed as well as "07:30".
        String cleanTime = rawTime.replace("-", ":").replace(".", ":");

        // LocalTime.parse expects two hour digits, so a one-digit hour is padded: "7.30" becomes
        // "7:30" and then "07:30".
        if (cleanTime.indexOf(':') == 1) {
            cleanTime = "0" + cleanTime;
        }

        try {
            // Validates the input and stores it as HH:mm, so "07:30:00" becomes "07:30".
            cleanTime = LocalTime.parse(cleanTime).format(RestartManager.TIME_FORMATTER);
        } catch (DateTimeParseException e) {
            context.getSource().sendFailure(Component.literal("Invalid time format! Use HH:mm").withStyle(ChatFormatting.RED));
            return 0;
        }

        // Membership is tested on the normalised form, so "7:30" and "07:30" count as the same
        // entry.
        if (!RestartConfig.INSTANCE.dailyRestartTimes.contains(cleanTime)) {
            RestartConfig.INSTANCE.dailyRestartTimes.add(cleanTime);
            RestartConfig.INSTANCE.save();
            String finalTime = cleanTime;
            // The true flag also sends the message to other operators; the duplicate notice below
            // stays with the sender.
            context.getSource().sendSuccess(() -> Component.literal("Added daily restart at " + finalTime).withStyle(ChatFormatting.GREEN), true);
        } else {
            context.getSource().sendSuccess(() -> Component.literal("Time already added.").withStyle(ChatFormatting.YELLOW), false);
        }
        return 1;
    }

    /**
     * Uses the same normalising as handleTimeInput, so a time is found whatever separator or hour
     * padding was typed when it was added or removed.
     */
    private static int handleRemoveTime(CommandContext<CommandSourceStack> context) {
        String rawTime = StringArgumentType.getString(context, "time");
        String cleanTime = rawTime.replace("-", ":").replace(".", ":");

        if (cleanTime.indexOf(':') == 1) {
            cleanTime = "0" + cleanTime;
        }

        try {
            cleanTime = LocalTime.parse(cleanTime).format(RestartManager.TIME_FORMATTER);
        } catch (DateTimeParseException e) {
            context.getSource().sendFailure(Component.literal("Invalid time format! Use HH:mm").withStyle(ChatFormatting.RED));
            return 0;
        }

        if (RestartConfig.INSTANCE.dailyRestartTimes.contains(cleanTime)) {
            RestartConfig.INSTANCE.dailyRestartTimes.remove(cleanTime);
            RestartConfig.INSTANCE.save();
            String finalTime = cleanTime;
            context.getSource().sendSuccess(() -> Component.literal("Removed daily restart at " + finalTime).withStyle(ChatFormatting.GREEN), true);
        } else {
            // A missing time is reported as a failure, but the command still returns 1.
            context.getSource().sendFailure(Component.literal("Time not found in daily restarts.").withStyle(ChatFormatting.RED));
        }
        return 1;
    }
}
