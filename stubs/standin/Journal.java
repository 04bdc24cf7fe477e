// Part of the stand-in host (not a library): the record of what a player would see or hear. Stand-ins add an entry where the
// real game would show, play, send or spawn something; the example host prints new entries after each line.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Journal {
	public record Entry(String kind, String text) {
		@Override
		public String toString() {
			return "[" + this.kind + "] " + this.text;
		}
	}

	private static final List<Entry> ENTRIES = new ArrayList<>();
	private static int printed;

	private Journal() {
	}

	public static synchronized void add(String kind, String text) {
		ENTRIES.add(new Entry(kind, text));
	}

	/** The entries added since the last call. */
	public static synchronized List<Entry> drain() {
		List<Entry> fresh = new ArrayList<>(ENTRIES.subList(printed, ENTRIES.size()));
		printed = ENTRIES.size();
		return fresh;
	}

	/** Every entry of a kind since the last clear. */
	public static synchronized List<String> of(String kind) {
		List<String> texts = new ArrayList<>();
		for (Entry entry : ENTRIES) {
			if (entry.kind.equals(kind)) {
				texts.add(entry.text);
			}
		}
		return texts;
	}

	public static synchronized void clear() {
		ENTRIES.clear();
		printed = 0;
	}
}
