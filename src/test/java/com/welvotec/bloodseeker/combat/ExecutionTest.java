/*
 * Setup brings the player to a full 200 gauge at RED by cutting down zombies. The ordered tests
 * then share that state. Order 1 relies on no target being locked and checks that holding key 2
 * spends nothing. Order 2 finds a damaged target and holds the right mouse button for 22 ticks. It
 * follows the execution through the lift and the black hole spawn to the cost of one level and 100
 * spirit. Reordering would let test 2 spend the gauge that test 1 expects untouched.
 */
package com.welvotec.bloodseeker.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.effect.BloodSeekerEffects;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;

import java.nio.file.Path;

import net.minecraft.world.entity.LivingEntity;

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

/** Execution: key 2 held 20 ticks at RED with a full gauge against a weakened target. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExecutionTest {
	private static ExampleHost host;
	private static ServerPlayerPatch patch;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		host.tick(20);
		// Up to 40 zombies, each hit once and given 16 ticks, stopping as soon as the gauge
		// reaches 200. The bound ends setup even if the gauge stalls.
		for (int i = 0; i < 40 && gauge() < 200.0F; i++) {
			run("/summon zombie 0.5 1 2.5", "press mouse.left", "tick 1", "release mouse.left", "tick 16");
		}
		// the last one hit is finished off, so there is no target yet
		for (int i = 0; i < 10 && patch.getTarget() != null; i++) {
			// At most ten right-button taps, each followed by 30 ticks, until the patch has no
			// target.
			run("press mouse.right", "tick 1", "release mouse.right", "tick 30");
		}
		// The tests below assume exactly 200 spirit at RED, so setup fails here otherwise.
		assertEquals(200.0F, gauge(), 1.0E-3F);
		assertEquals(SpiritLevel.RED, BloodSeekerInnateSkill.getSpiritLevel(patch));
	}

	private static void run(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	private static float gauge() {
		// Reads SPIRIT_RESOURCE from the data manager of the weapon innate skill: the value
		// compared against 200 and 100.
		return patch.getSkill(SkillSlots.WEAPON_INNATE).getDataManager().getDataValue(BloodSeekerSkillDataKeys.SPIRIT_RESOURCE.get());
	}

	private static boolean executing() {
		// Compares the animation from getRealAnimation on the animator's player with EXECUTION by
		// reference.
		return patch.getAnimator().getPlayerFor(null).getRealAnimation() == BloodSeekerAnimations.EXECUTION;
	}

	@Test
	@Order(1)
	void withoutAQualifyingTargetHoldingKey2ExecutesNothing() {
		assertNull(patch.getTarget());
		// The key is held 22 ticks, past the 20-tick hold, yet with no target nothing plays and
		// the gauge keeps its 200.
		run("press mouse.right", "tick 22", "release mouse.right", "tick 1");
		assertFalse(executing());
		assertEquals(200.0F, gauge(), 1.0E-3F);
	}

	@Test
	@Order(2)
	void executionHoldsLiftsAndSlamsTheTargetThenTheBlackHoleFinishesIt() {
		// Taps key 2 at up to five fresh zombies until one becomes the patch's target.
		for (int i = 0; i < 5 && patch.getTarget() == null; i++) {
			run("/summon zombie 0.5 1 2.5", "press mouse.right", "tick 1", "release mouse.right", "tick 20");
		}
		LivingEntity target = patch.getTarget();
		assertNotNull(target);
		assertTrue(target.m_21223_() < 20.0F);
		Journal.clear();
		// The journal is cleared first, so the black hole spawn found later must come from this
		// execution.
		run("press mouse.right", "tick 22");
		assertTrue(executing());
		assertTrue(target.m_21023_(BloodSeekerEffects.EXECUTION_LOCK.get()));
		run("release mouse.right", "tick 20");
		assertEquals(1.0F, target.m_21223_(), 1.0E-4F, "the execution's hits stop at 1 health");
		// The highest m_20186_ over 60 ticks is kept, because the target rises and then comes back
		// down; a single late reading could miss the lift.
		double highest = target.m_20186_();
		for (int i = 0; i < 60; i++) {
			host.tick(1);
			highest = Math.max(highest, target.m_20186_());
		}
		assertTrue(highest > 2.0D, "lifted to " + highest);
		// After 30 more ticks a black hole spawn is journaled and the target's m_6084_ is false.
		// RED has dropped to YELLOW and 200 spirit to 100.
		run("tick 30");
		assertTrue(Journal.of("spawn").stream().anyMatch(text -> text.startsWith("blood_seeker_black_hole")));
		assertFalse(target.m_6084_());
		assertEquals(SpiritLevel.YELLOW, BloodSeekerInnateSkill.getSpiritLevel(patch), "an execution costs one level");
		assertEquals(100.0F, gauge(), 1.0E-3F, "and 100 spirit");
	}
}
