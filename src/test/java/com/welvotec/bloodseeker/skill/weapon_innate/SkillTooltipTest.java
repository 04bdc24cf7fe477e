package com.welvotec.bloodseeker.skill.weapon_innate;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class SkillTooltipTest {
	@Test
	void innateTooltipPagesTurnWithTheStrafeKeysAndTheUniverseBookShowsItsDescription(@TempDir Path dir) {
		ExampleHost host = ExampleHost.start(dir);
		// the first awakening puts the universe book in the second hotbar slot
		host.tick(2);
		// Shift stays down through all the paging checks and is released only before the book
		// check.
		host.run("press left.shift");
		List<String> page = show(host, "press e", "release e");
		assertEquals(List.of("Blood Seeker", "Page 1/10", "Basics", "Left Click [Left Click]: basic attack combo.",
				"Right Click [Right Click]: quick attack combo.", "Hits fill the Spirit Gauge; spirit moves spend it.", "",
				"[A] / [D]: previous / next page"), page);
		// left from the first page wraps to the last, whose lines name every bound key
		page = show(host, "press a");
		assertEquals("Page 10/10", page.get(1));
		assertTrue(page.containsAll(List.of("Upper Side Button: [Upper Side Button]", "Lower Side Button: [Lower Side Button]")), page.toString());
		// Right from the last page wraps back to page 1.
		assertEquals("Page 1/10", show(host, "release a", "press d").get(1));
		// a key counts on the frame it goes down; both going down together cancel
		assertEquals(List.of(), show(host, "release d"));
		assertEquals("Page 2/10", show(host, "press d").get(1));
		assertEquals(List.of(), show(host, "release d"));
		assertEquals(List.of(), show(host, "press a", "press d"));
		// the universe book's tooltip carries its description
		page = show(host, "release a", "release d", "release left.shift", "press escape", "release escape", "press 2", "release 2", "tick", "press e", "release e");
		assertEquals(List.of("Red Blade: Universe", "Enchant a Blood Seeker with this book to awaken its universe form."), page);
	}

	// the tooltip lines shown by the next frame after the lines
	private static List<String> show(ExampleHost host, String... lines) {
		for (String line : lines) {
			host.run(line);
		}
		// Cleared after the inputs run, so the list holds only the next frame's tooltip lines. An
		// empty list means no tooltip was shown.
		Journal.clear();
		host.tick(1);
		return Journal.of("tooltip");
	}
}
