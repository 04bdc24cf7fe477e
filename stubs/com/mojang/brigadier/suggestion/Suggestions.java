// Stand-in for Brigadier's Suggestions (com.mojang.brigadier.suggestion.Suggestions): the completions for one input range.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
	private static final Suggestions EMPTY = new Suggestions(List.of());
	private final List<Suggestion> suggestions;

	/**
	 * Keeps no range; the library's Suggestions also holds the common range its list covers.
	 */
	public Suggestions(List<Suggestion> suggestions) {
		this.suggestions = suggestions;
	}

	public List<Suggestion> getList() {
		return this.suggestions;
	}

	public static CompletableFuture<Suggestions> empty() {
		return CompletableFuture.completedFuture(EMPTY);
	}

	/**
	 * The library returns an empty or single input as it is; here every input goes through create
	 * again.
	 */
	public static Suggestions merge(String command, Collection<Suggestions> input) {
		Set<Suggestion> all = new LinkedHashSet<>();
		input.forEach(s -> all.addAll(s.getList()));
		return create(command, all);
	}

	/** All suggestions widened to their common range, sorted case-insensitively. */
	public static Suggestions create(String command, Collection<Suggestion> suggestions) {
		if (suggestions.isEmpty()) {
			return EMPTY;
		}
		int start = Integer.MAX_VALUE;
		int end = Integer.MIN_VALUE;
		for (Suggestion s : suggestions) {
			start = Math.min(s.getRange().getStart(), start);
			end = Math.max(s.getRange().getEnd(), end);
		}
		StringRange range = new StringRange(start, end);
		Set<Suggestion> texts = new LinkedHashSet<>();
		suggestions.forEach(s -> texts.add(s.expand(command, range)));
		List<Suggestion> sorted = new ArrayList<>(texts);
		sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
		return new Suggestions(sorted);
	}
}
