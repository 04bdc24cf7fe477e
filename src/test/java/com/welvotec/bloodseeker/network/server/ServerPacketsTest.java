/*
 * Sends server packets to the host's player through the mod network, ticks once so the client can
 * handle them, and checks the lines the handlers write to the "vfx" journal.
 */
package com.welvotec.bloodseeker.network.server;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ExampleHost;
import standin.Journal;

// each packet goes through the mod's channel (its encoder, the index byte, its decoder) to its client handler
class ServerPacketsTest {
	static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		// The world runs for 40 ticks before any packet is sent.
		host.tick(40);
	}

	static List<String> deliver(Object message) {
		// Cleared first, so the returned list holds only this packet's lines.
		Journal.clear();
		BloodSeekerNetwork.sendToPlayer(host.player, message);
		host.tick(1);
		return Journal.of("vfx");
	}

	@Test
	void effekPlayAtAPositionOrBoundToAnEntity() {
		assertTrue(deliver(new SPEffekPlay(BloodSeeker.rl("blood_burst"), 1.5F, 4.5, 2.5, -3.5))
				.contains("effek bloodseeker:blood_burst at (4.5, 2.5, -3.5) x1.50"));
		int id = host.player.m_19879_();
		Vec3 at = host.minecraft.f_91074_.m_20182_();
		// A bound effect is placed at the client player's position plus the offset (0.5, 1.5,
		// -2.0), formatted to one decimal in the root locale.
		String bound = String.format(Locale.ROOT, "effek bloodseeker:bs_flash at (%.1f, %.1f, %.1f) x0.75 bound to #%d", at.f_82479_ + 0.5, at.f_82480_ + 1.5, at.f_82481_ - 2.0, id);
		assertTrue(deliver(SPEffekPlay.bound(BloodSeeker.rl("bs_flash"), 0.75F, 0.5, 1.5, -2.0, id)).contains(bound), Journal.of("vfx").toString());
	}

	@Test
	void bloodTearBurstKeepsItsAreaCountAndSeed() {
		List<String> first = deliver(new SPBloodTearBurst(10.0, 64.0, -5.0, 2.0F, 1.0F, 3, 42L));
		List<String> again = deliver(new SPBloodTearBurst(10.0, 64.0, -5.0, 2.0F, 1.0F, 3, 42L));
		assertEquals(3, first.size(), first.toString());
		for (int i = 0; i < 3; i++) {
			// the same seed places each tear the same way: only the burst id in the tear's name differs
			assertEquals(first.get(i).substring(first.get(i).indexOf(" at ")), again.get(i).substring(again.get(i).indexOf(" at ")));
			// Takes the text inside "at (...)" and splits it into x, y and z.
			String[] xyz = first.get(i).replaceAll(".* at \\(([^)]*)\\).*", "$1").split(", ");
			// Horizontal distance from the centre (10, -5) stays within the radius of 2 plus 0.05
			// of rounding slack; the vertical spread is within 1.
			assertTrue(Math.hypot(Double.parseDouble(xyz[0]) - 10.0, Double.parseDouble(xyz[2]) + 5.0) <= 2.05, first.get(i));
			assertTrue(Math.abs(Double.parseDouble(xyz[1]) - 64.0) <= 1.05, first.get(i));
		}
		// A different seed gives a different placement.
		assertNotEquals(first, deliver(new SPBloodTearBurst(10.0, 64.0, -5.0, 2.0F, 1.0F, 3, 43L)));
	}
}
