/*
 * Checks the client-side effects of four moves by the journal lines they leave under vfx,
 * particle, sound and frame: sacrifice, the execution, the iai counter and blood judgement. The
 * four tests share one host and run by @Order, not in the order they are written, and the later
 * ones rely on the state the earlier ones leave. The sacrifice and the execution fill the gauge
 * first, and the iai counter waits out the execution's black hole and draws the blade it left
 * sheathed. Each test clears the journal right before the move it checks, so only that move's
 * lines are matched, and most end with 40 idle ticks.
 */
package com.welvotec.bloodseeker.unit;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.combat.SpecialSheathController;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** The client side of the combat moves: BSBattleUnitClient and BloodSeekerVanillaParticles on animation events and SPExecutionVisual. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CombatChoreographyTest {
	private static ExampleHost host;
	private static ServerPlayerPatch patch;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		// the first awakening's RED runs out after 1200 ticks
		host.tick(1220);
	}

	private static void run(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	private static boolean seen(String kind, String part) {
		return Journal.of(kind).stream().anyMatch(text -> text.contains(part));
	}

	private static void fillGauge() {
		// This is the same filling loop used elsewhere, but without asserting 200, so a gauge that
		// falls short shows up only as a missing effect.
		for (int i = 0; i < 40 && patch.getSkill(SkillSlots.WEAPON_INNATE).getDataManager().getDataValue(BloodSeekerSkillDataKeys.SPIRIT_RESOURCE.get()) < 200.0F; i++) {
			run("/summon zombie 0.5 1 2.5", "press mouse.left", "tick 1", "release mouse.left", "tick 16");
		}
		run("tick 40");
	}

	@Test
	@Order(3)
	void iaiCounterSeesThroughTheAttackWithTheEyeBypassThenFiresItsLaser() {
		// the execution's black hole lives 400 ticks; it left the blade sheathed: the first key1 draws it, the second swings
		run("tick 300", "press mouse.left", "tick 1", "release mouse.left", "tick 20");
		Journal.clear();
		run("press mouse.left", "tick 1", "release mouse.left");
		// Ticks one at a time, at most 30 times, until the swing reaches the point where a special
		// sheath can chain.
		for (int i = 0; i < 30 && !BloodSeekerInnateSkill.canChainSpecialSheath(patch); i++) {
			host.tick(1);
		}
		// Key3 with space starts the special sheath; the zombie summoned after it gives the
		// /damage below a zombie to come from.
		run("press mouse.5", "press space", "tick 1", "release mouse.5", "release space", "/summon zombie 0.5 1 3");
		// Waits at most 40 ticks, until key1 could draw from the sheath, so nothing is checked
		// before the counter is ready.
		for (int i = 0; i < 40 && !SpecialSheathController.canDraw(patch, ComboNode.ComboTypes.KEY_1); i++) {
			host.tick(1);
		}
		assertFalse(seen("particle", "red_afterimage") || seen("vfx", "bypass"), "nothing before the counter");
		// Key3, then 2 ticks later the player takes 4 damage from a zombie, then 24 ticks for the
		// counter to play out.
		run("press mouse.5", "tick 1", "release mouse.5", "tick 2", "/damage @p 4 by @e[type=zombie,limit=1]", "tick 24");
		// foresight: a red afterimage of the owner and the bypass effect on his eye
		assertTrue(seen("particle", "bloodseeker:red_afterimage at") && seen("vfx", "effek bloodseeker:bypass at"));
		// the release shakes the camera and the counter's laser runs through the target
		assertTrue(seen("vfx", "camera shake 24 ticks, strength 10.0"));
		// On failure, the message lists every bloodseeker particle seen.
		assertTrue(seen("particle", "bloodseeker:iai_counter_laser at"), Journal.of("particle").stream().filter(p -> p.startsWith("bloodseeker")).toList().toString());
		run("tick 40");
	}

	@Test
	@Order(1)
	void sacrificeBlursPulsesTheFovThenShakesAndFlashes() {
		fillGauge();
		Journal.clear();
		// The chord is held one tick, and the 60 ticks after it cover the starts of the blur, the
		// FOV pulse, the shake and the flash.
		run("press mouse.right", "press mouse.5", "press space", "tick 1", "release mouse.right", "release mouse.5", "release space", "tick 60");
		List<String> vfx = Journal.of("vfx");
		assertTrue(vfx.contains("screen effect bloodseeker:impact_blur started (48 ticks)"), vfx.toString());
		assertTrue(seen("vfx", "fov pulse x1.50 over 48 ticks") && seen("vfx", "effek bloodseeker:blood_cthulhu_cataclysm at"));
		assertTrue(vfx.contains("camera shake 150 ticks, strength 24.0") && vfx.contains("screen effect bloodseeker:black_white_flash started (14 ticks)"));
		run("tick 40");
	}

	@Test
	@Order(2)
	void executionsBlackHoleAppearsWithItsLasersAndTheEyesDeath() {
		fillGauge();
		// Up to five key2 taps at freshly summoned zombies, stopping once the patch has a target,
		// so the held key2 below has one.
		for (int i = 0; i < 5 && patch.getTarget() == null; i++) {
			run("/summon zombie 0.5 1 2.5", "press mouse.right", "tick 1", "release mouse.right", "tick 20");
		}
		Journal.clear();
		// Key2 is held 22 ticks and then released, followed by 120 ticks for the black hole's
		// effects.
		run("press mouse.right", "tick 22", "release mouse.right", "tick 120");
		assertTrue(seen("vfx", "screen effect bloodseeker:impact_blur started (37 ticks)") && seen("vfx", "screen effect bloodseeker:screen_vignette started (25 ticks)"));
		assertTrue(seen("vfx", "effek bloodseeker:death at"), "the eye's death");
		// There must be exactly eight dark red laser particles.
		assertEquals(8, Journal.of("particle").stream().filter(p -> p.startsWith("bloodseeker:execution_dark_red_laser")).count());
		assertTrue(seen("particle", "bloodseeker:execution_black_laser"));
		run("tick 40");
	}

	@Test
	@Order(4)
	void bloodJudgementRunsItsChoreographyInsideTheScarletEyeDomain() {
		// The universe enchantment is applied by command, and 60 ticks pass before the chord.
		run("/enchant Dev bloodseeker:red_blade_universe 1", "tick 60");
		Journal.clear();
		// Here the chord is held for two ticks, not one.
		run("press mouse.right", "press mouse.5", "press space", "tick 2", "release mouse.right", "release mouse.5", "release space", "tick 60");
		List<String> vfx = Journal.of("vfx");
		assertTrue(vfx.contains("post chain bloodseeker:shaders/post/scarlet_eye_domain.json on") && vfx.contains("post chain bloodseeker:shaders/post/scarlet_eye_domain.json off"));
		// the domain draws its pass for its 60 ticks
		assertEquals(60, Journal.of("frame").stream().filter(frame -> frame.contains("post bloodseeker:scarlet_eye_domain: 1/4")).count());
		assertTrue(seen("vfx", "effek bloodseeker:lycoris_radiata") && seen("vfx", "effek bloodseeker:blood_judgement_power"));
		assertEquals(6, vfx.stream().filter(v -> v.startsWith("effek bloodseeker:bs_attack")).count());
		assertTrue(seen("vfx", "effek bloodseeker:bs_slash") && seen("particle", "bloodseeker:red_afterimage"));
		// The journal is not cleared, so the checks below see all 140 ticks after the chord.
		run("tick 80");
		assertTrue(seen("vfx", "effek bloodseeker:blood_judgement_cut") && seen("vfx", "effek bloodseeker:die at") && seen("vfx", "effek bloodseeker:blood_judgement at"));
		assertTrue(seen("sound", "bloodseeker:big_laser"));
	}
}
