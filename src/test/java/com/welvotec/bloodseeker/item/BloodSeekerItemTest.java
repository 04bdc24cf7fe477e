/*
 * Starts a host, presses and releases the e key, advances one tick and reads the journaled tooltip
 * of the held blade. The tooltip must begin with the item's name, the second line must carry a set
 * formatting prefix, and the main-hand attack damage and speed lines must be among the lines.
 */
package com.welvotec.bloodseeker.item;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class BloodSeekerItemTest {
	@Test
	void theHeldBladeShowsItsNameLineDamageAndSpeed(@TempDir Path dir) {
		ExampleHost host = ExampleHost.start(dir);
		Journal.clear();
		host.run("press e");
		host.run("release e");
		host.tick(1);
		List<String> tooltip = Journal.of("tooltip");
		assertEquals("Blood Seeker", tooltip.get(0));
		assertTrue(tooltip.get(1).startsWith("\u00a74\u00a7k"), tooltip.toString());
		assertTrue(tooltip.containsAll(List.of("When in Main Hand:", " 6 Attack Damage", " 1 Attack Speed")), tooltip.toString());
	}
}
