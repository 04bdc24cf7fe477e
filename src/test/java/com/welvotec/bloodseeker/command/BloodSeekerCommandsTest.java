/*
 * Exercises the /bloodseeker command tree through the host. effek reports in chat, and the packet
 * log shows how each effect is routed: blood_burst to every player in the level, bs_slash to the
 * player and those tracking him. spirit up raises the spirit level one step. Tests run in @Order,
 * with the /deop test last so the loss of permission affects nothing after it. run() clears the
 * journal before each batch, so chat, packets() and the vfx log all see only that batch.
 */
package com.welvotec.bloodseeker.command;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BloodSeekerCommandsTest {
	static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(40);
	}

	/**
	 * Returns only the chat lines the given commands produced, because the journal is cleared
	 * first.
	 */
	static List<String> run(String... lines) {
		Journal.clear();
		for (String line : lines) {
			host.run(line);
		}
		return Journal.of("chat");
	}

	static List<String> packets(String name) {
		// Spaces on both sides of the name keep a packet whose name merely contains it from
		// matching.
		return Journal.of("packet").stream().filter(text -> text.contains(" " + name + " ")).toList();
	}

	static SpiritLevel level() {
		return BloodSeekerInnateSkill.getSpiritLevel(EpicFightCapabilities.getServerPlayerPatch(host.player));
	}

	@Test
	@Order(1)
	void effekPlaysForEveryPlayerInTheLevel() {
		// at the source's position by default
		Vec3 at = host.player.m_20182_();
		// Locale.ROOT fixes the decimal point as '.', matching the two-decimal coordinates in the
		// reply.
		assertEquals(List.of(String.format(Locale.ROOT, "Played bloodseeker:blood_burst with radius 2.50 at %.2f %.2f %.2f", at.f_82479_, at.f_82480_, at.f_82481_)),
				run("/bloodseeker effek blood_burst 2.5"));
		assertEquals(List.of("S2C bloodseeker:network SPEffekPlay -> player(Dev#1) [Dev]"), packets("SPEffekPlay"));
		// The effect name is matched regardless of case. Block coordinates 4 5 -7 come back as
		// 4.50 5.00 -6.50: x and z move to the block centre (+0.5), and y stays as given.
		assertEquals(List.of("Played bloodseeker:blood_burst with radius 128.00 at 4.50 5.00 -6.50"), run("/bloodseeker effek Blood_Burst 128 4 5 -7"));
		// The vfx line only appears after a tick.
		host.tick(1);
		assertTrue(Journal.of("vfx").contains("effek bloodseeker:blood_burst at (4.5, 5.0, -6.5) x128.00"), Journal.of("vfx").toString());

		List<String> unknown = run("/bloodseeker effek nope 2");
		assertTrue(unknown.get(0).startsWith("Unknown effect 'nope'. Available: eye, die, "), unknown.toString());
		assertTrue(unknown.get(0).contains(", blood_burst, "));
		assertEquals(List.of(), packets("SPEffekPlay"));
		// Both radii are refused by argument parsing before any packet is sent. 128 is accepted
		// above, so the upper limit lies between 128 and 128.5.
		for (String radius : new String[] {"0.001", "128.5"}) {
			assertTrue(run("/bloodseeker effek blood_burst " + radius).get(0).startsWith("Float must not be"));
			assertEquals(List.of(), packets("SPEffekPlay"));
		}
	}

	@Test
	@Order(2)
	void slashGoesToThePlayerAndThoseTrackingHim() {
		// After bs_slash the two numbers are read as rx and rz angles, not as a radius and a
		// position.
		assertEquals(List.of("Played bloodseeker:bs_slash with rx 10.00° and rz -20.50°"), run("/bloodseeker effek bs_slash 10 -20.5"));
		assertEquals(List.of("S2C bloodseeker:network SPEffekSlash -> tracking_entity_and_self(Dev#1) [Dev]"), packets("SPEffekSlash"));
		host.tick(1);
		assertTrue(Journal.of("vfx").stream().anyMatch(text -> text.startsWith("effek bloodseeker:bs_slash at ")), Journal.of("vfx").toString());
	}

	@Test
	@Order(3)
	void spiritUpRaisesOneStepUpToRed() {
		// Starting from NONE makes each step visible: WHITE, YELLOW, RED.
		BloodSeekerInnateSkill.setSpiritLevelState(EpicFightCapabilities.getServerPlayerPatch(host.player), SpiritLevel.NONE);
		assertEquals(List.of("???????? White"), run("/bloodseeker spirit up"));
		assertEquals(SpiritLevel.WHITE, level());
		// A fourth step at RED keeps RED and still replies, rather than failing.
		assertEquals(List.of("???????? Yellow", "???????? Red", "???????? Red"), run("/bloodseeker spirit up", "/bloodseeker spirit up", "/bloodseeker spirit up"));
		assertEquals(SpiritLevel.RED, level());

		// A console source is refused because the command needs a player.
		assertEquals(List.of("A player is required to run this command here"), run("console bloodseeker spirit up"));
		// without the weapon the innate slot holds no Blood Seeker skill
		run("/clear", "tick 1");
		assertEquals(List.of("?????????"), run("/bloodseeker spirit up"));
	}

	@Test
	@Order(4)
	void nonOperatorsDoNotSeeTheCommand() {
		run("/deop Dev");
		assertEquals("Unknown command", run("/bloodseeker spirit up").get(0));
		// canUse is false on the root node for the player's source, so the command is hidden, not
		// just failing.
		assertFalse(host.server.m_129892_().m_82094_().getRoot().getChild("bloodseeker").canUse(host.player.m_20203_()));
		assertEquals("Unknown command", run("/bloodseeker effek blood_burst 2").get(0));
		assertEquals(List.of(), packets("SPEffekPlay"));
	}
}
