/*
 * Follows the red weather through ordered tests on one host. The journal is cleared at start, so
 * the first test sees the single weather packet sent on the first tick. That test then times the
 * bolt bursts, first on the default schedule and then on a changed config. Config values set in a
 * test stay for the tests after it. The last test's /clear ends RED and with it the weather and
 * bolts.
 */
package com.welvotec.bloodseeker.effect;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.BloodSeekerConfig;
import com.welvotec.bloodseeker.entity.BloodSeekerRedLightningEntity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RedWeatherTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		Journal.clear();
	}

	private static List<String> weatherPackets() {
		return Journal.of("packet").stream().filter(line -> line.contains("SPRedWeather")).toList();
	}

	private static List<String> bolts() {
		return Journal.of("spawn").stream().filter(line -> line.startsWith("red_lightning")).toList();
	}

	// ticks one at a time until a bolt spawns; returns how many ticks that took
	private static int ticksToNextBurst() {
		Journal.clear();
		// Clears the journal first, so bolts() and weatherPackets() afterwards see only this
		// window. Returns -1 if no bolt spawns within 100 ticks.
		for (int ticks = 1; ticks <= 100; ticks++) {
			host.tick(1);
			if (!bolts().isEmpty()) {
				return ticks;
			}
		}
		return -1;
	}

	@Test
	@Order(1)
	void reachingRedStartsTheWeatherAndBoltsFallAroundThePlayerOnTheConfiguredSchedule() {
		host.tick(1);
		assertEquals(1, weatherPackets().size(), Journal.of("packet").toString());
		// The first burst comes 30 ticks after the weather starts.
		assertEquals(30, ticksToNextBurst());
		List<String> bolts = bolts();
		assertTrue(bolts.size() >= 3 && bolts.size() <= 5, bolts.toString());
		for (Entity entity : host.server.m_129783_().m_8583_()) {
			if (entity instanceof BloodSeekerRedLightningEntity bolt) {
				double distance = Math.hypot(bolt.m_20185_() - host.player.m_20185_(), bolt.m_20189_() - host.player.m_20189_());
				// Every bolt lands between 3 and 19 blocks from the player horizontally, with 1.5
				// of slack each way.
				assertTrue(distance > 3.0 - 1.5 && distance < 19.0 + 1.5, "bolt at " + distance);
			}
		}
		int next = ticksToNextBurst();
		// The next burst, with random interval, falls 35 to 55 ticks later.
		assertTrue(next >= 35 && next <= 55, "next burst after " + next);

		BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_INTERVAL.set(10);
		BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_INTERVAL_RANDOM.set(0);
		BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_COUNT.set(1);
		BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_COUNT_RANDOM.set(0);
		// The first call only waits out the burst already scheduled under the old settings. The
		// second measures the new 10-tick interval and its single bolt.
		ticksToNextBurst();
		assertEquals(10, ticksToNextBurst());
		assertEquals(1, bolts().size());
	}

	@Test
	@Order(2)
	void aRedBoltNeitherHurtsNorBurns() {
		host.run("/summon zombie 20.5 0 20.5");
		LivingEntity zombie = null;
		for (Entity entity : host.server.m_129783_().m_8583_()) {
			// The zombie is found by its exact x of 20.5, where the bolt is summoned.
			if (entity instanceof LivingEntity living && entity.m_20185_() == 20.5D) {
				zombie = living;
			}
		}
		Journal.clear();
		host.run("/summon bloodseeker:red_lightning 20.5 0 20.5");
		host.tick(3);
		assertFalse(zombie.m_6060_());
		assertTrue(Journal.of("hurt").isEmpty());
		// Thunder is still heard even though the bolt neither burns nor hurts.
		assertFalse(Journal.of("sound").stream().filter(line -> line.contains("lightning_bolt.thunder")).toList().isEmpty());
	}

	@Test
	@Order(3)
	void noBoltsWhileLightningIsOffAndTheWeatherStopsWhenRainIsOff() {
		BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_ENABLED.set(false);
		// With lightning off, no bolt falls within 100 ticks and no weather packet is sent, so the
		// weather itself goes on.
		assertEquals(-1, ticksToNextBurst());
		assertTrue(weatherPackets().isEmpty());
		BloodSeekerConfig.BLOOD_RAIN_ENABLED.set(false);
		host.tick(1);
		// Turning rain off sends one weather packet, and turning both back on sends one more on
		// the next tick.
		assertEquals(1, weatherPackets().size());
		BloodSeekerConfig.BLOOD_RAIN_ENABLED.set(true);
		BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_ENABLED.set(true);
		Journal.clear();
		host.tick(1);
		assertEquals(1, weatherPackets().size());
	}

	@Test
	@Order(4)
	void leavingRedStopsTheWeather() {
		Journal.clear();
		host.run("/clear");
		host.tick(1);
		// /clear takes the blade away, leaving RED, which sends one weather packet and stops the
		// bolts.
		assertEquals(1, weatherPackets().size());
		assertEquals(-1, ticksToNextBurst());
	}
}
