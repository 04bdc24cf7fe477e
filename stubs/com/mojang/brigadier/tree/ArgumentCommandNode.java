// Stand-in for Brigadier's ArgumentCommandNode (com.mojang.brigadier.tree.ArgumentCommandNode): a named, typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/**
 * Lacks the library's usage text, examples, input check and equals/hashCode, so two such nodes are
 * equal only when they are the same object.
 */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
	private final String name;
	private final ArgumentType<T> type;
	private final SuggestionProvider<S> customSuggestions;

	public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement, SuggestionProvider<S> customSuggestions) {
		super(command, requirement);
		this.name = name;
		this.type = type;
		this.customSuggestions = customSuggestions;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
		int start = reader.getCursor();
		T result = this.type.parse(reader);
		ParsedArgument<S, T> parsed = new ParsedArgument<>(start, reader.getCursor(), result);
		contextBuilder.withArgument(this.name, parsed);
		contextBuilder.withNode(this, parsed.getRange());
	}

	@Override
	public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
		return this.customSuggestions == null ? this.type.listSuggestions(context, builder) : this.customSuggestions.getSuggestions(context, builder);
	}

	@Override
	protected String getSortedKey() {
		return this.name;
	}

	@Override
	public String toString() {
		return "<argument " + this.name + ":" + this.type + ">";
	}
}
