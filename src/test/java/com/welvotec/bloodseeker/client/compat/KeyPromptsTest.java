package com.welvotec.bloodseeker.client.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class KeyPromptsTest {
	/**
	 * An entry is a translation key, then a slash, then the binding.
	 */
	private static final String SHIELD = "bloodseeker:hint.bloodseeker.blood_shield/key.mouse.4";
	/**
	 * A chord joins its two bindings with '+'.
	 */
	private static final String FORESIGHT = "bloodseeker:move.bloodseeker.foresight_slash/key.mouse.right+key.mouse.5";

	@Test
	void promptsNameTheServersPreviewedMovesForEachKeyAndChord(@TempDir Path dir) {
		ExampleHost host = ExampleHost.start(dir);
		host.tick(3);
		// sheathed at first, then drawn by the first awakening
		assertEquals(List.of(prompts("unsheathe/key.mouse.left", "unsheathe/key.mouse.right", "spirit_slash_1/key.mouse.5")),
				Journal.of("prompt"));
		Journal.clear();
		host.run("press mouse.left");
		host.tick(2);
		host.run("release mouse.left");
		// Thirty ticks let the draw and the first cut play out.
		host.tick(30);
		// drawn; during the cut only the moves it can chain into (none on key1..key3) and the blood shield; then the chord too
		assertEquals(List.of(prompts("red_blade_slash/key.mouse.left", "thrust/key.mouse.right", "spirit_slash_1/key.mouse.5"),
				"key prompts (position 3): " + SHIELD + ", " + FORESIGHT,
				prompts("red_blade_slash/key.mouse.left", "thrust/key.mouse.right", "spirit_slash_1/key.mouse.5") + ", " + FORESIGHT), Journal.of("prompt"));
		// none while a screen is open
		Journal.clear();
		host.run("press e");
		host.run("release e");
		host.tick(2);
		// With a screen open the line keeps its position prefix but lists nothing.
		assertEquals(List.of("key prompts (position 3): "), Journal.of("prompt"));
	}

	/**
	 * Builds the expected line for the three single keys in order, with the blood shield last.
	 */
	private static String prompts(String key1, String key2, String key3) {
		return "key prompts (position 3): bloodseeker:move.bloodseeker." + key1 + ", bloodseeker:move.bloodseeker." + key2
				+ ", bloodseeker:move.bloodseeker." + key3 + ", " + SHIELD;
	}
}
