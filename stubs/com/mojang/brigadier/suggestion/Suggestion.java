// Stand-in for Brigadier's Suggestion (com.mojang.brigadier.suggestion.Suggestion): a text to put over a range of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public class Suggestion implements Comparable<Suggestion> {
	private final StringRange range;
	private final String text;

	public Suggestion(StringRange range, String text) {
		this.range = range;
		this.text = text;
	}

	public StringRange getRange() {
		return this.range;
	}

	public String getText() {
		return this.text;
	}

	/** This suggestion widened to cover range, filling in the command text around it. */
	public Suggestion expand(String command, StringRange range) {
		if (range.equals(this.range)) {
			return this;
		}
		// A narrower range makes substring throw here; Brigadier instead skips that side's text.
		String expanded = command.substring(range.getStart(), this.range.getStart()) + this.text + command.substring(this.range.getEnd(), range.getEnd());
		return new Suggestion(range, expanded);
	}

	@Override
	public int compareTo(Suggestion o) {
		return this.text.compareTo(o.text);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Suggestion s && s.range.equals(this.range) && s.text.equals(this.text);
	}

	@Override
	public int hashCode() {
		return this.range.hashCode() * 31 + this.text.hashCode();
	}

	@Override
	public String toString() {
		return "Suggestion{range=" + this.range + ", text='" + this.text + "'}";
	}
}
