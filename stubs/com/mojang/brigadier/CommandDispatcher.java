/* Stand-in for Brigadier's CommandDispatcher: walks the registered trees word by word, a literal
 * child first, then an argument child, and runs the command of the node it ends on. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /**
     * Splits on whitespace and takes a matching literal, else the first argument child, without
     * requirement checks; Brigadier reads with a StringReader and weighs every branch.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        List<ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : options) {
                if (child instanceof LiteralArgumentBuilder<?> lit && lit.literal.equals(word)) { next = child; break; }
            }
            for (ArgumentBuilder<S, ?> child : options) {
                if (next == null && child instanceof RequiredArgumentBuilder<?, ?> arg) {
                    args.put(arg.name, arg.type.parse(word));
                    next = child;
                }
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            node = next;
            options = next.children;
        }
        if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }
}
