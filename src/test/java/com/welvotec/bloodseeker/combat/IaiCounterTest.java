/*
 * Runs the special sheath stance in a fixed order on one shared ExampleHost. Each test enters the
 * stance from a slash, waits for the draw window in bounded tick loops and presses keys as a
 * player would. It then reads the playing animation, the IAI_COUNTER_SUCCESS flag, the spirit
 * level and the "hurt" journal. Setup waits 1220 ticks so the level starts at YELLOW. The tests
 * carry state: test 3 uses the stance that test 2 re-entered by resheathing. Test 4 first waits
 * for that slash to play out, then forces the level to NONE.
 */
package com.welvotec.bloodseeker.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationStates;
import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Special sheath (iai stance), its two draw attacks and the iai counter, typed as a player would. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IaiCounterTest {
	/**
	 * Key 3 (mouse.5) and the style key (space) held together for one tick. The same input enters
	 * the stance after a slash and resheathes after a counter.
	 */
	private static final String[] KEY3_AND_STYLE = {"press mouse.5", "press space", "tick 1", "release mouse.5", "release space"};
	private static ExampleHost host;
	private static ServerPlayerPatch patch;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		// the first awakening's RED level runs out after 1200 ticks, so the counter's level-up shows
		host.tick(1220);
		assertEquals(SpiritLevel.YELLOW, BloodSeekerInnateSkill.getSpiritLevel(patch));
	}

	private static void run(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	private static AssetAccessor<? extends StaticAnimation> playing() {
		// Same animator query as in the execution tests. The result is compared by reference with
		// the BloodSeekerAnimations constants.
		return patch.getAnimator().getPlayerFor(null).getRealAnimation();
	}

	/** A slash, then key3 + style once its recovery window is open. */
	private static void enterStance() {
		run("press mouse.left", "tick 1", "release mouse.left");
		// Waits at most 30 ticks for canChainSpecialSheath. The keys are pressed either way, and
		// the assertion below shows whether the stance began.
		for (int i = 0; i < 30 && !BloodSeekerInnateSkill.canChainSpecialSheath(patch); i++) {
			host.tick(1);
		}
		run(KEY3_AND_STYLE);
		assertEquals(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE, playing());
	}

	private static void tickUntilDrawWindow() {
		// Polls canDraw for KEY_1 for up to 40 ticks. The loop ends whether or not the window
		// opened, so the caller's next assertion is what catches a window that never opens.
		for (int i = 0; i < 40 && !SpecialSheathController.canDraw(patch, ComboNode.ComboTypes.KEY_1); i++) {
			host.tick(1);
		}
	}

	private static boolean counterSuccess() {
		// Reads the IAI_COUNTER_SUCCESS flag from the weapon innate skill's data manager.
		return patch.getSkill(SkillSlots.WEAPON_INNATE).getDataManager().getDataValue(BloodSeekerSkillDataKeys.IAI_COUNTER_SUCCESS.get());
	}

	private static float biggestMagicHit() {
		// Keeps the hurt entries of zombies taking magic damage from the player and parses the
		// third space-separated word as the amount. It returns the largest amount, or 0 if there
		// is none.
		return (float) Journal.of("hurt").stream().filter(text -> text.startsWith("zombie") && text.contains("(magic by player"))
				.mapToDouble(text -> Double.parseDouble(text.split(" ")[2])).max().orElse(0.0D);
	}

	@Test
	@Order(1)
	void iaiSlashDrawsOnlyInsideTheDrawWindow() {
		enterStance();
		// In the stance, movement is locked and super armor is active.
		assertTrue(patch.getEntityState().movementLocked());
		assertTrue(BloodSeekerAnimationStates.isSuperArmorActive(patch));
		assertTrue(SpecialSheathController.isActive(patch));
		// A draw right after entering comes before the window, so the stance animation keeps
		// playing.
		run("press mouse.left", "tick 1", "release mouse.left", "tick 1");
		assertEquals(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE, playing(), "a draw before the window is refused");
		// the window runs from 14/12 s to 5.35 s into the stance: 3 s in is well inside it
		while (patch.getAnimator().getPlayerFor(null).getElapsedTime() < 3.0F) {
			host.tick(1);
		}
		run("press mouse.left", "tick 1", "release mouse.left");
		assertEquals(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_Y, playing());
		// Forty ticks let the draw play out before the next test enters the stance again.
		host.tick(40);
	}

	@Test
	@Order(2)
	void iaiSpiritSlashCountersAnAttackInItsForesightWindowAndResheathes() {
		enterStance();
		run("/summon zombie 0.5 1 3");
		tickUntilDrawWindow();
		// mouse.5 alone inside the window starts the spirit slash, the _RT animation.
		run("press mouse.5", "tick 1", "release mouse.5");
		assertEquals(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT, playing());
		Journal.clear();
		// The attack comes 2 ticks into the slash, so no health is lost.
		run("tick 2", "/damage @p 4 by @e[type=zombie,limit=1]");
		assertEquals(20.0F, host.player.m_21223_(), "the attack is seen through");
		assertTrue(counterSuccess());
		// The counter lifts YELLOW to RED.
		assertEquals(SpiritLevel.RED, BloodSeekerInnateSkill.getSpiritLevel(patch), "a successful counter raises the level");
		// Twenty-two ticks bring the slash to the time the held-back hit is released.
		host.tick(22);
		// the held-back hit comes at the release time: 4 x the hit + 1 % of the zombie's 20 max health
		assertTrue(biggestMagicHit() > 20.0F, Journal.of("hurt").toString());
		// The counter also sends SPExecutionVisual to the client.
		assertTrue(Journal.of("packet").stream().anyMatch(text -> text.contains("SPExecutionVisual")));
		run(KEY3_AND_STYLE);
		assertEquals(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE, playing(), "key3 + style resheathes after a counter");
	}

	@Test
	@Order(3)
	void withoutAnAttackToSeeThroughTheSpiritSlashNeitherCountersNorResheathes() {
		// No enterStance here: the stance is the one resheathed at the end of test 2.
		run("/summon zombie 0.5 1 3");
		tickUntilDrawWindow();
		run("press mouse.5", "tick 1", "release mouse.5");
		assertEquals(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT, playing());
		Journal.clear();
		// Twenty-four ticks play the slash out with no attack on the player.
		host.tick(24);
		assertTrue(Journal.of("hurt").stream().anyMatch(text -> text.startsWith("zombie") && text.contains("(player by player")), "the slash hits");
		assertTrue(biggestMagicHit() < 5.0F, "no counter damage: " + Journal.of("hurt"));
		assertFalse(counterSuccess());
		// Without a counter, key 3 with style does not resheathe, and _RT keeps playing.
		run(KEY3_AND_STYLE);
		assertEquals(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT, playing());
	}

	@Test
	@Order(4)
	void aCounterThatRaisesTheLevelInTheFrozenStanceGivesItsFullTimeOnceTheStanceEnds() {
		// Sixty ticks let the previous slash end. The level is then forced to NONE, so this
		// counter can raise it only to WHITE.
		host.tick(60);
		BloodSeekerInnateSkill.setSpiritLevelState(patch, SpiritLevel.NONE);
		enterStance();
		run("/summon zombie 0.5 1 3");
		tickUntilDrawWindow();
		run("press mouse.5", "tick 1", "release mouse.5", "tick 2", "/damage @p 4 by @e[type=zombie,limit=1]");
		assertEquals(SpiritLevel.WHITE, BloodSeekerInnateSkill.getSpiritLevel(patch));
		// Another 60 ticks take the player through the rest of the stance and past it.
		host.tick(60);
		double expiresAt = patch.getSkill(SkillSlots.WEAPON_INNATE).getDataManager().getDataValue(BloodSeekerSkillDataKeys.SPIRIT_LEVEL_EXPIRES_AT.get());
		// The expiry is compared with the current m_46467_ plus WHITE's full duration, within 80
		// ticks, so WHITE's time counts from about the stance's end rather than from the counter.
		assertEquals(host.server.m_129783_().m_46467_() + SpiritLevel.WHITE.durationTicks(), expiresAt, 80.0D, "WHITE runs out again");
	}
}
