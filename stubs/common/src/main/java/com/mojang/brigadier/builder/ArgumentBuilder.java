// Stand-in for Brigadier's literal and argument builders, in one class that is also the node the
// dispatcher walks.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class ArgumentBuilder<S> {
    private final String name;
    /** Null for a literal, which matches its own word. */
    private final StringArgumentType type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private ToIntFunction<CommandContext<S>> command;

    public ArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) {
        this.command = command;
        return this;
    }

    /** Matches the rest of the input against the children whose requirement holds. */
    public int run(String input, CommandContext<S> context) {
        if (input.isEmpty() && command != null) return command.applyAsInt(context);
        int space = input.indexOf(' ');
        String word = space < 0 ? input : input.substring(0, space);
        for (ArgumentBuilder<S> child : children) {
            if (input.isEmpty() || !child.requirement.test(context.getSource())) continue;
            if (child.type != null) {
                // A greedy string takes the rest of the line.
                context.arguments.put(child.name, input);
                return child.run("", context);
            }
            if (child.name.equals(word)) return child.run(space < 0 ? "" : input.substring(space + 1), context);
        }
        throw new IllegalArgumentException("Unknown or incomplete command");
    }
}
