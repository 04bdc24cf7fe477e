/*
 * Sends server visual messages to the host's own player and reads the Journal to check how the
 * client handlers treat repeated messages, an unknown owner id and a non-finite centre. One host
 * is shared, and 60 ticks run before any test. Each send is followed by one tick before the checks
 * read the Journal. sounds counts only client-side entries that contain the given text.
 */
package com.welvotec.bloodseeker.client;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPExecutionVisual;
import com.welvotec.bloodseeker.network.server.SPRedWeather;
import com.welvotec.bloodseeker.network.server.SPSkyEyeState;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

/** How the client's visual packet handlers treat repeats, unknown entities and bad values. */
class VisualPacketRulesTest {
	private static ExampleHost host;
	private static int player;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		// The player's entity id, used as the owner or target id in each message.
		player = host.player.m_19879_();
		host.tick(60);
	}

	private static void send(Object message) {
		BloodSeekerNetwork.sendToPlayer(host.player, message);
		host.tick(1);
	}

	private static long sounds(String part) {
		return Journal.of("sound").stream().filter(sound -> sound.contains(part) && sound.endsWith("(client)")).count();
	}

	private static String lastFrame() {
		List<String> frames = Journal.of("frame");
		return frames.get(frames.size() - 1);
	}

	@Test
	void skyEyeSoundsPlayOnlyOnRealOpensAndCloses() {
		Journal.clear();
		send(new SPSkyEyeState(player, true, 0, 80, 60));
		// The eye is already open when this message arrives, so it only moves and no split sound
		// plays.
		assertEquals(0, sounds("eye_split"), "an open eye only moves");
		send(new SPSkyEyeState(player, false, 0, 0, 0));
		// The repeated close finds the eye already closing, so the teleport sound is counted once.
		send(new SPSkyEyeState(player, false, 0, 0, 0));
		assertEquals(1, sounds("entity.enderman.teleport"));
		send(new SPSkyEyeState(player, true, 0, 80, 60));
		assertEquals(1, sounds("eye_split"), "a closing eye reopens");
	}

	@Test
	void redRainNeedsALivePlayerOwnerAndStopsOnItsStop() {
		assertTrue(lastFrame().contains("red_rain"));
		send(new SPRedWeather(SPRedWeather.Action.STOP, player));
		assertFalse(lastFrame().contains("red_rain"));
		// No loaded player has the id 9999, so this start brings no rain.
		send(new SPRedWeather(SPRedWeather.Action.START, 9999));
		assertFalse(lastFrame().contains("red_rain"), "an owner that is not a loaded player brings no rain");
		send(new SPRedWeather(SPRedWeather.Action.START, player));
		// Two starts from the same owner count as one, so a single stop ends the rain.
		send(new SPRedWeather(SPRedWeather.Action.START, player));
		assertTrue(lastFrame().contains("red_rain"));
		send(new SPRedWeather(SPRedWeather.Action.STOP, player));
		assertFalse(lastFrame().contains("red_rain"), "a repeated start is one owner");
	}

	@Test
	void blackHoleAppearanceNeedsFiniteCentresAndFallsBackToTheMessageCentre() {
		Journal.clear();
		// A NaN y in the first centre drops the message: no bloodseeker particles and no camera
		// shake follow.
		send(SPExecutionVisual.blackHoleAppearance(null, null, new Vec3(0.5, Double.NaN, 2.5), new Vec3(0.5, 66, 2.5)));
		assertEquals(List.of(), Journal.of("particle").stream().filter(p -> p.startsWith("bloodseeker:")).toList());
		assertFalse(Journal.of("vfx").stream().anyMatch(v -> v.startsWith("camera shake")));
		// no target known: the message centre and a 6-block half span; no owner: the message's sky centre
		send(SPExecutionVisual.blackHoleAppearance(null, null, new Vec3(0.5, 2, 2.5), new Vec3(0.5, 66, 2.5)));
		// With finite centres the message plays. The dark red laser at x -5.5 is the message
		// centre's 0.5 minus the 6-block half span. The black laser sits at the sky centre 0.5 66
		// 2.5.
		assertTrue(Journal.of("vfx").stream().anyMatch(v -> v.startsWith("camera shake 40 ticks") && v.endsWith("(no damping)")));
		List<String> lasers = Journal.of("particle").stream().filter(p -> p.startsWith("bloodseeker:execution_")).toList();
		assertEquals(9, lasers.size());
		assertTrue(lasers.contains("bloodseeker:execution_dark_red_laser at -5.5 2.0 2.5 (client)") && lasers.contains("bloodseeker:execution_black_laser at 0.5 66.0 2.5 (client)"), lasers.toString());
	}
}
