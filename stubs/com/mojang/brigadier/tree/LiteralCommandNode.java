// Stand-in for Brigadier's LiteralCommandNode (com.mojang.brigadier.tree.LiteralCommandNode): a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/**
 * Has no equals or hashCode override here, unlike Brigadier's LiteralCommandNode, whose equals
 * also compares the literal.
 */
public class LiteralCommandNode<S> extends CommandNode<S> {
	private final String literal;
	private final String literalLowerCase;

	/**
	 * Takes no redirect, redirect modifier or forks flag, unlike Brigadier's constructor, which
	 * takes all three.
	 */
	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
		super(command, requirement);
		this.literal = literal;
		this.literalLowerCase = literal.toLowerCase(Locale.ROOT);
	}

	@Override
	public String getName() {
		return this.literal;
	}

	@Override
	public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
		int start = reader.getCursor();
		int end = start + this.literal.length();
		if (reader.canRead(this.literal.length()) && reader.getString().startsWith(this.literal, start)) {
			reader.setCursor(end);
			if (!reader.canRead() || reader.peek() == ' ') {
				contextBuilder.withNode(this, StringRange.between(start, end));
				return;
			}
			reader.setCursor(start);
		}
		throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.literalIncorrect().createWithContext(reader, this.literal);
	}

	@Override
	public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		return this.literalLowerCase.startsWith(builder.getRemainingLowerCase()) ? builder.suggest(this.literal).buildFuture() : Suggestions.empty();
	}

	@Override
	protected String getSortedKey() {
		return this.literal;
	}

	@Override
	public String toString() {
		return "<literal " + this.literal + ">";
	}
}
