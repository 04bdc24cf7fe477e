// Stand-in for Brigadier's CommandContextBuilder (com.mojang.brigadier.context.CommandContextBuilder): the context being
// collected while the dispatcher parses.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
	private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
	private final CommandNode<S> rootNode;
	private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
	private final S source;
	private Command<S> command;
	private StringRange range;

	public CommandContextBuilder(S source, CommandNode<S> rootNode, int start) {
		this.rootNode = rootNode;
		this.source = source;
		this.range = StringRange.at(start);
	}

	public S getSource() {
		return this.source;
	}

	public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
		this.arguments.put(name, argument);
		return this;
	}

	public CommandContextBuilder<S> withCommand(Command<S> command) {
		this.command = command;
		return this;
	}

	public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) {
		this.nodes.add(new ParsedCommandNode<>(node, range));
		this.range = StringRange.encompassing(this.range, range);
		return this;
	}

	public CommandContextBuilder<S> copy() {
		CommandContextBuilder<S> copy = new CommandContextBuilder<>(this.source, this.rootNode, this.range.getStart());
		copy.command = this.command;
		copy.arguments.putAll(this.arguments);
		copy.nodes.addAll(this.nodes);
		copy.range = this.range;
		return copy;
	}

	public StringRange getRange() {
		return this.range;
	}

	/**
	 * Unlike the library's build(input), this takes no input and leaves the root, nodes and range
	 * out of the built context.
	 */
	public CommandContext<S> build() {
		return new CommandContext<>(this.source, this.arguments, this.command);
	}

	/** The node whose children complete the input at cursor (the last node ending before it, or the root). */
	public SuggestionContext<S> findSuggestionContext(int cursor) {
		if (this.range.getStart() > cursor) {
			throw new IllegalStateException("Can't find node before cursor");
		}
		// With no child context in this stub, a cursor past the range goes straight to the last
		// node or the root; the library asks a child context first.
		if (this.range.getEnd() < cursor) {
			return this.nodes.isEmpty() ? new SuggestionContext<>(this.rootNode, this.range.getStart())
					: new SuggestionContext<>(this.nodes.get(this.nodes.size() - 1).getNode(), this.nodes.get(this.nodes.size() - 1).getRange().getEnd() + 1);
		}
		CommandNode<S> prev = this.rootNode;
		for (ParsedCommandNode<S> node : this.nodes) {
			if (node.getRange().getStart() <= cursor && cursor <= node.getRange().getEnd()) {
				return new SuggestionContext<>(prev, node.getRange().getStart());
			}
			prev = node.getNode();
		}
		return new SuggestionContext<>(prev, this.range.getStart());
	}
}
