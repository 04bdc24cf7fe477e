/*
 * Checks the client's blood tears on a shared ExampleHost. The first test casts blood judgement
 * and matches the count of SPBloodTearBurst packets against the journaled tear entries. The second
 * sends bursts straight to the player through BloodSeekerNetwork, to see which are dropped and
 * that 16 tears are accepted. Both tests clear the journal first, so entries from the other test
 * don't count.
 */
package com.welvotec.bloodseeker.client.vfx;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPBloodTearBurst;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class BloodTearsTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(5);
	}

	/**
	 * Only the vfx entries that begin with "tear "; each one is a single tear.
	 */
	private static List<String> tears() {
		return Journal.of("vfx").stream().filter(v -> v.startsWith("tear ")).toList();
	}

	@Test
	void theBloodJudgementFieldsBurstsBecomeTears() {
		Journal.clear();
		for (String line : new String[] {"/enchant Dev bloodseeker:red_blade_universe 1", "tick 5", "press mouse.right", "press mouse.5", "press space", "tick 2",
				"release mouse.right", "release mouse.5", "release space", "tick 40"}) {
			host.run(line);
		}
		// Forty ticks after the cast the damage field has not started, so no tear may exist yet.
		assertEquals(List.of(), tears(), "no tears before the damage field");
		host.tick(80);
		long bursts = Journal.of("packet").stream().filter(p -> p.contains("SPBloodTearBurst")).count();
		assertTrue(bursts >= 5, "bursts: " + bursts);
		// two tears per burst, each with its own id, lasting 140 ticks
		assertEquals(2 * bursts, tears().size());
		// The text before " at " serves as the tear's id. As many distinct ids as tears means no
		// id repeats.
		assertEquals(tears().size(), tears().stream().map(t -> t.substring(0, t.indexOf(" at "))).distinct().count());
		assertTrue(tears().stream().allMatch(t -> t.endsWith(" for 140 ticks")));
	}

	@Test
	void burstsOutOfRangeAreRefusedAndSixteenTearsAreTheMost() {
		Journal.clear();
		// Each of these three bursts differs from the accepted one in a single value: a count of
		// 17, a zero fourth argument, and a NaN second argument.
		BloodSeekerNetwork.sendToPlayer(host.player, new SPBloodTearBurst(0, 1, 0, 4, 2, 17, 42L));
		BloodSeekerNetwork.sendToPlayer(host.player, new SPBloodTearBurst(0, 1, 0, 0, 2, 2, 42L));
		BloodSeekerNetwork.sendToPlayer(host.player, new SPBloodTearBurst(0, Double.NaN, 0, 4, 2, 2, 42L));
		host.tick(1);
		assertEquals(List.of(), tears());
		// Same as the refused bursts but with 16, the highest count that is still taken.
		BloodSeekerNetwork.sendToPlayer(host.player, new SPBloodTearBurst(0, 1, 0, 4, 2, 16, 42L));
		host.tick(1);
		assertEquals(16, tears().size());
	}
}
