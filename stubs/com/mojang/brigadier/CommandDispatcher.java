// Stand-in for Brigadier.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	public final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

	public void register(LiteralArgumentBuilder<S> command) {
		roots.put(command.literal, command);
	}

	/**
	 * Matches literal words only; real Brigadier also parses argument nodes.
	 */
	public int execute(String line, S source) throws CommandSyntaxException {
		Map<String, LiteralArgumentBuilder<S>> next = roots;
		LiteralArgumentBuilder<S> node = null;
		for (String word : line.trim().split("\\s+")) {
			node = next.get(word);
			if (node == null) throw new CommandSyntaxException("Unknown command: " + line);
			next = node.children;
		}
		if (node.command == null) throw new CommandSyntaxException("Incomplete command: " + line);
		return node.command.run(new CommandContext<>(source));
	}
}
