// Stand-in for Minecraft's SharedSuggestionProvider (net.minecraft.commands.SharedSuggestionProvider): suggestion helpers.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
	/** suggest(candidates, builder): those matching the typed text at the start or after an underscore */
	static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
		for (String candidate : candidates) {
			if (m_82954_(typed, candidate.toLowerCase(Locale.ROOT))) {
				builder.suggest(candidate);
			}
		}
		return builder.buildFuture();
	}

	/** matchesSubStr(typed, candidate) */
	static boolean m_82954_(String typed, String candidate) {
		for (int i = 0; !candidate.startsWith(typed, i); i++) {
			i = candidate.indexOf('_', i);
			if (i < 0) {
				return false;
			}
		}
		return true;
	}
}
