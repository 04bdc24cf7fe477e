// Stand-in for Brigadier's SuggestionsBuilder (com.mojang.brigadier.suggestion.SuggestionsBuilder): collects completions for
// the input from a start position.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Lacks the library's numeric and tooltip suggestions, add, createOffset, restart, getInput and
 * getStart.
 */
public class SuggestionsBuilder {
	private final String input;
	private final int start;
	private final String remaining;
	private final String remainingLowerCase;
	private final List<Suggestion> result = new ArrayList<>();

	public SuggestionsBuilder(String input, String inputLowerCase, int start) {
		this.input = input;
		this.start = start;
		this.remaining = input.substring(start);
		this.remainingLowerCase = inputLowerCase.substring(start);
	}

	public String getRemaining() {
		return this.remaining;
	}

	public String getRemainingLowerCase() {
		return this.remainingLowerCase;
	}

	public Suggestions build() {
		return Suggestions.create(this.input, this.result);
	}

	public CompletableFuture<Suggestions> buildFuture() {
		return CompletableFuture.completedFuture(this.build());
	}

	public SuggestionsBuilder suggest(String text) {
		if (!text.equals(this.remaining)) {
			this.result.add(new Suggestion(StringRange.between(this.start, this.input.length()), text));
		}
		return this;
	}
}
