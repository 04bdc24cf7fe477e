/*
 * Uses a shared ExampleHost to check that each holder of the red_blade_universe enchantment within
 * range gets four universe rings in the frame. The ring shader's Opacity uniform must follow
 * BloodSeekerClientConfig, and its AudioBands uniform must equal the current UniverseAudioManager
 * frame. Zombies given the Blood Seeker item and the enchantment act as extra holders. Setting the
 * opacity to zero removes the rings from the frame.
 */
package com.welvotec.bloodseeker.client.render;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.BloodSeekerClientConfig;
import com.welvotec.bloodseeker.client.BloodSeekerShaders;
import com.welvotec.bloodseeker.client.audio.AudioSpectrum;
import com.welvotec.bloodseeker.client.audio.UniverseAudioManager;
import com.welvotec.bloodseeker.item.BloodSeekerItems;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class UniverseRingsTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(5);
	}

	private static String lastFrame() {
		List<String> frames = Journal.of("frame");
		return frames.get(frames.size() - 1);
	}

	private static float uniform(String name) {
		// Reads the first float of a named uniform on the ring shader. AudioBands is read whole in
		// the test because it holds four values.
		return BloodSeekerShaders.universeRing().m_173356_(name).floatValues()[0];
	}

	@Test
	void fourRingsAroundEachHolderWithin64BlocksWithTheConfigAndAudioUniforms() {
		assertFalse(lastFrame().contains("universe_ring"));
		host.run("/enchant Dev bloodseeker:red_blade_universe 1");
		host.tick(2);
		// Four rings for the one holder; 1536 vertices is 4 × 384.
		assertTrue(lastFrame().contains("shader bloodseeker:universe_ring: 4/1536"), lastFrame());
		assertEquals(0.5F, uniform("Opacity"));
		AudioSpectrum.Frame audio = UniverseAudioManager.current();
		assertArrayEquals(new float[] {audio.level(), audio.bass(), audio.middle(), audio.treble()},
				BloodSeekerShaders.universeRing().m_173356_("AudioBands").floatValues());

		// two more holders: one 30 blocks away, one 70 blocks away
		host.run("/summon zombie 0.5 0 30");
		// The zombie at 30 blocks is inside the 64-block range and the one at 70 is not. The count
		// therefore goes from 4 to 8, not 12.
		host.run("/summon zombie 0.5 0 70");
		// Every zombie from m_8583_ gets the Blood Seeker item in its main hand, so the following
		// enchant command has an item to enchant.
		for (Entity entity : host.server.m_129783_().m_8583_()) {
			if (entity instanceof Zombie zombie) {
				zombie.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(BloodSeekerItems.BLOOD_SEEKER.get()));
			}
		}
		host.run("/enchant @e[type=zombie] bloodseeker:red_blade_universe 1");
		BloodSeekerClientConfig.UNIVERSE_RING_OPACITY.set(0.25D);
		host.tick(2);
		assertTrue(lastFrame().contains("shader bloodseeker:universe_ring: 8/3072"), lastFrame());
		assertEquals(0.25F, uniform("Opacity"));
		// At zero opacity the rings leave the frame altogether, rather than drawing invisibly.
		BloodSeekerClientConfig.UNIVERSE_RING_OPACITY.set(0.0D);
		host.tick(1);
		assertFalse(lastFrame().contains("universe_ring"));
	}
}
