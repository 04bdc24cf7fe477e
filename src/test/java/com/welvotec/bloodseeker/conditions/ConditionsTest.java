/*
 * Checks the Blood Seeker combo conditions in two ways. State conditions are called directly
 * through passes(), which sets the spirit level and the innate skill's resource before each
 * predicate. Input conditions are built from data and judged end to end. executes() hangs a new
 * node carrying the condition under the unsheathed root, resets the combo and runs one server-side
 * execution with the given input. It then checks whether the combo moved onto that node. All tests
 * share the patch and innate container, set up once after 40 ticks with the blade drawn.
 */
package com.welvotec.bloodseeker.conditions;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.capability.BloodSeekerPlayerCapabilityProvider;
import com.welvotec.bloodseeker.client.input.DirectionTracker.DirectionEvent;
import com.welvotec.bloodseeker.conditions.DirectionalSequenceCondition.Direction;
import com.welvotec.bloodseeker.conditions.DirectionalSequenceCondition.Sequence;
import com.welvotec.bloodseeker.gameassets.BloodSeekerConditions;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.gameassets.combo.BloodSeekerComboNodes;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;
import com.welvotec.bloodseeker.skill.weapon_innate.ComboBasicAttackSkill;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class ConditionsTest {
	static ExampleHost host;
	static ServerPlayerPatch patch;
	static SkillContainer innate;
	/**
	 * Incremented on every executeOnServer call starting from 1, so no two executions share a
	 * number.
	 */
	static long sequence = 1;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(40);
		patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
		BloodSeekerInnateSkill.setSheathedState(patch, false);
	}

	/**
	 * Sets both level and resource on every call, so a result never depends on what an earlier
	 * test left behind.
	 */
	static boolean passes(Condition<ServerPlayerPatch> condition, SpiritLevel level, float resource) {
		BloodSeekerInnateSkill.setSpiritLevelState(patch, level);
		Skill.setSkillConsumptionSynchronize(innate, resource);
		return condition.predicate(patch);
	}

	@Test
	void redBlade() {
		assertTrue(passes(new RedBladeCondition(), SpiritLevel.RED, 0.0F));
		assertFalse(passes(new RedBladeCondition(), SpiritLevel.YELLOW, 0.0F));
	}

	@Test
	void sacrificeReadyNeedsAFullGauge() {
		assertTrue(passes(new SacrificeReadyCondition(), SpiritLevel.WHITE, 200.0F));
		// 200 passes and 199 fails, so the sacrifice needs the full 200.
		assertFalse(passes(new SacrificeReadyCondition(), SpiritLevel.WHITE, 199.0F));
	}

	@Test
	void bloodJudgementReadyNeedsAFullGaugeAtRed() {
		assertTrue(passes(new BloodJudgementReadyCondition(), SpiritLevel.RED, 200.0F));
		assertFalse(passes(new BloodJudgementReadyCondition(), SpiritLevel.YELLOW, 200.0F));
		assertFalse(passes(new BloodJudgementReadyCondition(), SpiritLevel.RED, 100.0F));
	}

	@Test
	void executionReadyNeedsAWeakTarget() {
		Journal.clear();
		host.run("/summon zombie 0.5 0 3");
		host.run("/summon zombie 0.5 0 -3");
		List<LivingEntity> zombies = Journal.of("spawn").stream().filter(text -> text.startsWith("zombie#"))
				.map(text -> (LivingEntity) host.server.m_129783_().m_6815_(Integer.parseInt(text.substring(7, text.indexOf(' '))))).toList();
		// Only the nearest zombie takes 15, so one zombie ends below 20 health and the other stays
		// full.
		host.run("/damage @e[type=zombie,limit=1,sort=nearest] 15");
		LivingEntity weak = zombies.stream().filter(zombie -> zombie.m_21223_() < 20.0F).findFirst().orElseThrow();
		LivingEntity healthy = zombies.stream().filter(zombie -> zombie != weak).findFirst().orElseThrow();

		patch.setLastAttackEntity(weak);
		assertTrue(passes(new ExecutionReadyCondition(), SpiritLevel.RED, 200.0F));
		assertFalse(passes(new ExecutionReadyCondition(), SpiritLevel.YELLOW, 200.0F));
		patch.setLastAttackEntity(healthy);
		// The same RED level and full gauge fail once the last attacked entity is the healthy
		// zombie.
		assertFalse(passes(new ExecutionReadyCondition(), SpiritLevel.RED, 200.0F));
	}

	// the input conditions are read as data names them and judged by the combo skill on a node of the weapon-innate key
	static Condition<?> fromData(RegistryObject<Supplier<Condition<?>>> entry, CompoundTag tag) {
		// The first get() returns the registered supplier and the second a fresh condition, which
		// read() configures from the tag.
		return entry.get().get().read(tag);
	}

	/**
	 * Takes key/value pairs. Integer values are stored as ints and all others are cast to String,
	 * so tag("min", 6, "max", 8) holds two ints. An odd count throws an index error.
	 */
	static CompoundTag tag(Object... entries) {
		CompoundTag tag = new CompoundTag();
		for (int i = 0; i < entries.length; i += 2) {
			if (entries[i + 1] instanceof Integer number) {
				tag.m_128405_((String) entries[i], number);
			} else {
				tag.m_128359_((String) entries[i], (String) entries[i + 1]);
			}
		}
		return tag;
	}

	static boolean executes(Condition<?> condition, int pressedTime, long interval, boolean longPress, int directionMask, List<DirectionEvent> events, long tick) {
		// Resets the spirit level so values left by passes() are not carried into the input
		// checks.
		BloodSeekerInnateSkill.setSpiritLevelState(patch, SpiritLevel.NONE);
		// A new node every call makes the identity check below match only this call's node. Long
		// press is allowed on the node so long-press input can reach the condition.
		ComboNode node = ComboNode.createNode(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YY).setAllowLongPress(true).addCondition(condition);
		node.fanIn(ComboNode.ComboTypes.WEAPON_INNATE, BloodSeekerComboNodes.UNSHEATHED_ROOT);
		((ComboBasicAttackSkill) innate.getSkill()).resetCombo(innate);
		ComboBasicAttackSkill.executeOnServer(host.player, ComboNode.ComboTypes.WEAPON_INNATE, pressedTime, interval, longPress, directionMask, events, tick, sequence++);
		return BloodSeekerPlayerCapabilityProvider.get(host.player).getCurrentDataNode() == node;
	}

	@Test
	void longPress() {
		Condition<?> longPress = fromData(BloodSeekerConditions.LONG_PRESS, new CompoundTag());
		assertTrue(executes(longPress, 8, 0L, true, 0, List.of(), 0L));
		// A one-tick press that is not long leaves the combo off the node.
		assertFalse(executes(longPress, 1, 0L, false, 0, List.of(), 0L));
	}

	@Test
	void pressedTimeWithinItsInclusiveRange() {
		Condition<?> pressedTime = fromData(BloodSeekerConditions.PRESSED_TIME, tag("min", 6, "max", 8));
		assertTrue(executes(pressedTime, 6, 0L, true, 0, List.of(), 0L));
		assertTrue(executes(pressedTime, 8, 0L, true, 0, List.of(), 0L));
		assertFalse(executes(pressedTime, 9, 0L, true, 0, List.of(), 0L));
		// 6 ticks inside the range still fails without a long press, so the condition also needs
		// one.
		assertFalse(executes(pressedTime, 6, 0L, false, 0, List.of(), 0L));
		// Reading the tag without min throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> fromData(BloodSeekerConditions.PRESSED_TIME, tag("max", 8)));
	}

	@Test
	void pressIntervalWithinItsRange() {
		Condition<?> pressInterval = fromData(BloodSeekerConditions.PRESS_INTERVAL, tag("min", 100, "max", 300));
		assertTrue(executes(pressInterval, 1, 300L, false, 0, List.of(), 0L));
		// 300 passes while 301 and 99 fail, so the range 100..300 includes its upper bound.
		assertFalse(executes(pressInterval, 1, 301L, false, 0, List.of(), 0L));
		assertFalse(executes(pressInterval, 1, 99L, false, 0, List.of(), 0L));
	}

	@Test
	void directionalSequenceFromTheMaskOrRecentEvents() {
		Condition<?> backForward = fromData(BloodSeekerConditions.DIRECTIONAL_SEQUENCE, tag("sequence", "back_forward"));
		// With no events, the bit at BACK_FORWARD's ordinal in the direction mask is enough to
		// pass. The FORWARD_BACK bit is not.
		assertTrue(executes(backForward, 1, 0L, false, 1 << Sequence.BACK_FORWARD.ordinal(), List.of(), 0L));
		assertFalse(executes(backForward, 1, 0L, false, 1 << Sequence.FORWARD_BACK.ordinal(), List.of(), 0L));
		// presses at most 5 ticks apart, the sequence done at most 9 ticks ago (the config's windows)
		List<DirectionEvent> events = List.of(new DirectionEvent(Direction.BACK, 100L), new DirectionEvent(Direction.FORWARD, 105L));
		// BACK at 100 and FORWARD at 105 are 5 ticks apart. Done at 105, the sequence passes at
		// 114 (9 ticks later) and fails at 115 (10).
		assertTrue(executes(backForward, 1, 0L, false, 0, events, 114L));
		assertFalse(executes(backForward, 1, 0L, false, 0, events, 115L));
		// Presses at 100 and 106 are 6 ticks apart, so the sequence fails even when judged at
		// once.
		assertFalse(executes(backForward, 1, 0L, false, 0, List.of(new DirectionEvent(Direction.BACK, 100L), new DirectionEvent(Direction.FORWARD, 106L)), 106L));
	}
}
