/*
 * Checks that the /bloodseeker effek command and SPEffekPlay packets reach the client's effek
 * playback, seen as journaled vfx lines and rendered frames. The shared host is ticked past the
 * first awakening's effects, so only the tests' own effects appear, and each test clears the
 * journal first. The first test turns EFFEK_BLOOM_POST_PROCESSING off and back on at its end, so
 * the other test sees it true again.
 */
package com.welvotec.bloodseeker.client.effeks;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.BloodSeekerClientConfig;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPEffekPlay;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class EffekPlaybackTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		// the first awakening's effects have played out
		host.tick(110);
	}

	private static String lastFrame() {
		List<String> frames = Journal.of("frame");
		// Throws if no frame has been journaled since the last clear; each caller ticks before
		// calling it.
		return frames.get(frames.size() - 1);
	}

	@Test
	void commandsPlayTheNamedEffectsWithBloomWhileTheConfigAllowsIt() {
		Journal.clear();
		// Scale 2 at block 1 2 3: the journaled position is the block centre in x and z (1.5,
		// 3.5), with y kept at 2.0.
		host.run("/bloodseeker effek eye 2 1 2 3");
		host.tick(1);
		assertTrue(Journal.of("vfx").contains("effek bloodseeker:eye at (1.5, 2.0, 3.5) x2.00"));
		// eye is not one of the bloomed effects
		assertFalse(lastFrame().contains("aaa_bloom"));
		// Only two numbers are given; the journaled line shows them as the first and last rotation
		// angles, with a position and scale the command did not pass.
		host.run("/bloodseeker effek bs_slash 10 20");
		host.tick(1);
		assertTrue(Journal.of("vfx").contains("effek bloodseeker:bs_slash at (-0.5, 1.7, 2.5) x0.80 rot (10, 270, 20)"), Journal.of("vfx").toString());
		// The bloom composite pass runs in the frame after the bloomed effect starts.
		assertTrue(lastFrame().contains("post vix:aaa_bloom_composite: 1/4"));
		BloodSeekerClientConfig.EFFEK_BLOOM_POST_PROCESSING.set(false);
		host.tick(1);
		assertFalse(lastFrame().contains("aaa_bloom"));
		BloodSeekerClientConfig.EFFEK_BLOOM_POST_PROCESSING.set(true);
	}

	@Test
	void theHandlerRefusesUnknownIdsBadValuesAndUnknownEntities() {
		Journal.clear();
		// Five packets, each to be refused: an unknown id, scale 0, a NaN coordinate, an entity id
		// of 9999 that no entity has, and an id outside the bloodseeker namespace.
		BloodSeekerNetwork.sendToPlayer(host.player, new SPEffekPlay(BloodSeeker.rl("nope"), 1.0F, 0, 1, 0));
		BloodSeekerNetwork.sendToPlayer(host.player, new SPEffekPlay(BloodSeeker.rl("eye"), 0.0F, 0, 1, 0));
		BloodSeekerNetwork.sendToPlayer(host.player, new SPEffekPlay(BloodSeeker.rl("eye"), 1.0F, Double.NaN, 1, 0));
		BloodSeekerNetwork.sendToPlayer(host.player, SPEffekPlay.bound(BloodSeeker.rl("eye"), 1.0F, 0, 1, 0, 9999));
		BloodSeekerNetwork.sendToPlayer(host.player, new SPEffekPlay(new net.minecraft.resources.ResourceLocation("other", "eye"), 1.0F, 0, 1, 0));
		host.tick(1);
		// Only effek lines count; other vfx lines may still be journaled.
		assertEquals(List.of(), Journal.of("vfx").stream().filter(v -> v.startsWith("effek")).toList());
	}
}
