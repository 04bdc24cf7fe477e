// Stand-in for Brigadier's CommandNode (com.mojang.brigadier.tree.CommandNode): a node of the command tree with its
// children (literals before arguments), requirement and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/**
 * Lacks the library's redirect target, redirect modifier and fork flag, along with usage text,
 * examples and the ambiguity search.
 */
public abstract class CommandNode<S> implements Comparable<CommandNode<S>> {
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	private final Map<String, LiteralCommandNode<S>> literals = new LinkedHashMap<>();
	private final Map<String, ArgumentCommandNode<S, ?>> arguments = new LinkedHashMap<>();
	private final Predicate<S> requirement;
	private Command<S> command;

	protected CommandNode(Command<S> command, Predicate<S> requirement) {
		this.command = command;
		this.requirement = requirement;
	}

	public Command<S> getCommand() {
		return this.command;
	}

	public Collection<CommandNode<S>> getChildren() {
		return this.children.values();
	}

	public CommandNode<S> getChild(String name) {
		return this.children.get(name);
	}

	public boolean canUse(S source) {
		return this.requirement.test(source);
	}

	/** Adds a child; a child of the same name is merged into the existing one (its command and children). */
	public void addChild(CommandNode<S> node) {
		if (node instanceof RootCommandNode) {
			throw new UnsupportedOperationException("Cannot add a RootCommandNode as a child to any other CommandNode");
		}
		CommandNode<S> child = this.children.get(node.getName());
		if (child != null) {
			if (node.getCommand() != null) {
				child.command = node.getCommand();
			}
			node.getChildren().forEach(child::addChild);
			return;
		}
		this.children.put(node.getName(), node);
		if (node instanceof LiteralCommandNode<S> literal) {
			this.literals.put(node.getName(), literal);
		} else if (node instanceof ArgumentCommandNode<S, ?> argument) {
			this.arguments.put(node.getName(), argument);
		}
		List<CommandNode<S>> sorted = new ArrayList<>(this.children.values());
		sorted.sort(null);
		this.children.clear();
		sorted.forEach(n -> this.children.put(n.getName(), n));
	}

	/** The children to try at the reader: the literal matching the next word if there is one, else the arguments. */
	public Collection<? extends CommandNode<S>> getRelevantNodes(StringReader input) {
		if (this.literals.isEmpty()) {
			return this.arguments.values();
		}
		int cursor = input.getCursor();
		while (input.canRead() && input.peek() != ' ') {
			input.skip();
		}
		String text = input.getString().substring(cursor, input.getCursor());
		input.setCursor(cursor);
		LiteralCommandNode<S> literal = this.literals.get(text);
		return literal != null ? List.of(literal) : this.arguments.values();
	}

	public abstract String getName();

	public abstract void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException;

	public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException;

	protected abstract String getSortedKey();

	@Override
	public int compareTo(CommandNode<S> o) {
		if (this instanceof LiteralCommandNode == o instanceof LiteralCommandNode) {
			return this.getSortedKey().compareTo(o.getSortedKey());
		}
		return o instanceof LiteralCommandNode ? 1 : -1;
	}
}
