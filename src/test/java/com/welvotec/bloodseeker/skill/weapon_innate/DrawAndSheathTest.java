/*
 * Checks the draw-and-sheath cycle of the Blood Seeker's innate skill on one host started once for
 * the class. Sprinting sheathes the blade, the next attack draws it before swinging, and a
 * cancelled server sheath event keeps it drawn. A listener on the Forge event bus records every
 * server sheath event in SHEATHS and cancels it while cancelSheath is set. Both tests share the
 * host, the player patch and that listener, so each starts after 100 ticks with a cleared journal
 * and event list, and the flag is put back to false before the test that sets it ends.
 */
package com.welvotec.bloodseeker.skill.weapon_innate;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.api.animation.event.BloodSeekerSheathEvent;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.gameassets.combo.BloodSeekerComboNodes;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

class DrawAndSheathTest {
	static ExampleHost host;
	static ServerPlayerPatch patch;
	/**
	 * Filled only by the listener; it is cleared before each test, so a size of 1 means exactly
	 * one sheath event in the current test.
	 */
	static final List<BloodSeekerSheathEvent> SHEATHS = new ArrayList<>();
	/**
	 * The listener reads this at each event, so setting it changes whether the next sheath is
	 * cancelled; left true, it would cancel sheaths in every later test.
	 */
	static boolean cancelSheath;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		// With the false argument, events already cancelled by an earlier listener are not
		// delivered here; the class argument limits the listener to BloodSeekerSheathEvent.Server.
		MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, BloodSeekerSheathEvent.Server.class, event -> {
			SHEATHS.add(event);
			event.setCanceled(cancelSheath);
		});
	}

	@BeforeEach
	void drawnAndIdle() {
		// 100 ticks let whatever the last test started finish before the journal and the event
		// list are cleared.
		host.tick(100);
		Journal.clear();
		SHEATHS.clear();
	}

	private static CapabilityItem.Styles style() {
		// The cast throws ClassCastException if the held item's style is not one of
		// CapabilityItem.Styles.
		return (CapabilityItem.Styles) patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch);
	}

	/**
	 * Holding W and left control together for the given ticks sprints; both keys are released
	 * again so later input starts with no keys held.
	 */
	private static void sprint(int ticks) {
		host.run("press w");
		host.run("press left.control");
		host.tick(ticks);
		host.run("release left.control");
		host.run("release w");
	}

	@Test
	void sprintingSheathesAndAttackingDrawsFirst() {
		host.run("press mouse.left");
		host.run("release mouse.left");
		host.tick(20);
		// The cast unboxes the stored node id so it compares as an int with getId().
		assertEquals(BloodSeekerComboNodes.RED_AUTO_1.getId(), (int) patch.getSkill(SkillSlots.WEAPON_INNATE).getDataManager()
				.getDataValue(BloodSeekerSkillDataKeys.CURRENT_NODE.get()));
		sprint(20);
		assertTrue(BloodSeekerInnateSkill.isSheathed(patch));
		assertEquals(CapabilityItem.Styles.SHEATH, style());
		assertEquals(1, SHEATHS.size());
		assertEquals(BloodSeekerComboNodes.SHEATHED_ROOT.getId(), (int) patch.getSkill(SkillSlots.WEAPON_INNATE).getDataManager()
				.getDataValue(BloodSeekerSkillDataKeys.CURRENT_NODE.get()));
		host.tick(20);
		host.run("press mouse.left");
		host.run("release mouse.left");
		// Eight ticks after the click the blade is still sheathed, and three ticks later it is
		// drawn in the TWO_HAND style, so the draw finishes between the ninth and the eleventh
		// tick.
		host.tick(8);
		assertTrue(BloodSeekerInnateSkill.isSheathed(patch));
		host.tick(3);
		assertFalse(BloodSeekerInnateSkill.isSheathed(patch));
		assertEquals(CapabilityItem.Styles.TWO_HAND, style());
		// Keeping server player entries without "/living/" leaves exactly the first attack, the
		// sheathing in and the drawing out, in that order.
		assertEquals(List.of("server player#1 bloodseeker:biped/combat/hunter_longsword/red_gauge_attack_1",
				"server player#1 bloodseeker:biped/action/sheath_in", "server player#1 bloodseeker:biped/action/sheath_out"),
				Journal.of("animation").stream().filter(text -> text.startsWith("server player") && !text.contains("/living/")).toList());
	}

	@Test
	void aCancelledSheathEventLeavesTheBladeDrawn() {
		cancelSheath = true;
		try {
			sprint(20);
		} finally {
			cancelSheath = false;
		}
		// The event still fires once; cancelling it is what keeps the blade drawn.
		assertEquals(1, SHEATHS.size());
		assertFalse(BloodSeekerInnateSkill.isSheathed(patch));
		assertEquals(CapabilityItem.Styles.TWO_HAND, style());
	}
}
