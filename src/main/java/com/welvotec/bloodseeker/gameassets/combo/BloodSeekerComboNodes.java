/*
 * Builds the Blood Seeker combo graph once into static fields. It creates the nodes with their
 * priorities, buffer windows, reset times and conditions, and groups alternatives, usually with
 * the conditional node listed before its fallback. It then wires key links between the nodes and
 * registers named nodes with ComboNodeManager. Several wiring steps read links made earlier, so
 * the order inside build() matters. Animation providers are attached in bindEpicFightAnimations,
 * which, like SpecialSheathComboNodes.build(), runs on every call to build() even when the nodes
 * already exist.
 */
package com.welvotec.bloodseeker.gameassets.combo;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.api.skill.ActionTag;
import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.api.skill.ComboNodeGroup;
import com.welvotec.bloodseeker.api.skill.ComboNodeManager;
import com.welvotec.bloodseeker.conditions.BloodJudgementReadyCondition;
import com.welvotec.bloodseeker.conditions.ExecutionReadyCondition;
import com.welvotec.bloodseeker.conditions.LongPressCondition;
import com.welvotec.bloodseeker.conditions.PressedTimeCondition;
import com.welvotec.bloodseeker.conditions.RedBladeCondition;
import com.welvotec.bloodseeker.conditions.SacrificeReadyCondition;
import com.welvotec.bloodseeker.conditions.SpiritResourceAvailableCondition;
import com.welvotec.bloodseeker.conditions.SpiritResourceThresholdCondition;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerMoveNames;

public final class BloodSeekerComboNodes {
	/**
	 * Entry node of the graph; it points at SHEATHED_ROOT, and while it is null build() treats the
	 * nodes as not yet created.
	 */
	public static ComboNode ROOT;

	public static ComboNode SHEATHED_ROOT;
	/**
	 * Wired like SHEATHED_ROOT except that the key 3 long-press loop in build() wraps its key 3
	 * link; SHEATHED_ROOT keeps a plain key 3 link to SPIRIT_SLASH_1_ENTRY.
	 */
	public static ComboNode UNSHEATHED_ROOT;

	/**
	 * Key 1 groups that each try the red blade variant first and fall back to the normal one; they
	 * link 1 to 2 to 3 and back to 1.
	 */
	public static ComboNode AUTO_1;
	public static ComboNode AUTO_2;
	public static ComboNode AUTO_3;

	public static ComboNode NORMAL_AUTO_1;
	public static ComboNode NORMAL_AUTO_2;
	public static ComboNode NORMAL_AUTO_3;

	public static ComboNode RIGHT_AUTO_1;
	public static ComboNode RIGHT_AUTO_2;

	public static ComboNode RED_AUTO_1;
	public static ComboNode RED_AUTO_2;
	public static ComboNode RED_AUTO_3;

	public static ComboNode BLOOD_JUDGEMENT;
	public static ComboNode EXECUTION;
	public static ComboNode SACRIFICE;
	public static ComboNode SPECIAL_ACTION;

	public static ComboNode FORESIGHT;
	public static ComboNode FORESIGHT_WITH_RESOURCE;
	public static ComboNode FORESIGHT_WITHOUT_RESOURCE;
	public static ComboNode FORESIGHT_SPIRIT_SLASH_4;

	public static ComboNode SPIRIT_SLASH_1_RESOURCE;
	public static ComboNode SPIRIT_SLASH_1_NO_RESOURCE;
	public static ComboNode SPIRIT_SLASH_2;
	public static ComboNode SPIRIT_SLASH_3;
	public static ComboNode SPIRIT_SLASH_4;
	public static ComboNode SPIRIT_CHARGE;
	public static ComboNode RED_GAUGE_WHIRLWIND_SLASH;

	public static ComboNode SPIRIT_SLASH_1_ENTRY;
	public static ComboNode SPIRIT_SLASH_NEXT;
	/**
	 * Node with no action, reached on key 3 from the no-resource first slash until the long-press
	 * loop wraps that link.
	 */
	public static ComboNode SPIRIT_SLASH_RESERVED;
	public static ComboNode SPIRIT_SLASH_LINK_LEFT_1;
	public static ComboNode SPIRIT_SLASH_LINK_RIGHT_1;

	/**
	 * Used twice: as the buffer window of each node made by createSpiritSlashNode, and as the
	 * extra ticks added to its reset window.
	 */
	private static final int SPIRIT_SLASH_INPUT_GRACE_TICKS = 20;
	/**
	 * Reset window for the two handover nodes made by createHandoverNode.
	 */
	private static final int SPIRIT_SLASH_LINK_RESET_TICKS = 61;

	private BloodSeekerComboNodes() {
	}

	public static void build() {
		// Node creation and wiring happen once; a second call skips straight to the sheath nodes
		// and animation binding.
		if (ROOT == null) {
			SHEATHED_ROOT = ComboNode.create();
			UNSHEATHED_ROOT = ComboNode.create();
			ROOT = SHEATHED_ROOT;

			NORMAL_AUTO_1 = createBasicAttackNode(0);
			NORMAL_AUTO_2 = createBasicAttackNode(0);
			NORMAL_AUTO_3 = createBasicAttackNode(0);

			RIGHT_AUTO_1 = createBasicAttackNode(0);
			RIGHT_AUTO_2 = createBasicAttackNode(0);

			// Reset windows work out to 120/3+20 = 60, 110/3+20 = 56 with integer division,
			// 160/3+20 = 73 and 175/3+20 = 78 ticks. Only a cost above zero adds a
			// SpiritResourceThresholdCondition, so the no-resource first slash, with cost 0, has
			// none.
			SPIRIT_SLASH_1_RESOURCE = createSpiritSlashNode(100, 120, 15.0F);
			SPIRIT_SLASH_1_NO_RESOURCE = createSpiritSlashNode(0, 120, 0.0F);
			SPIRIT_SLASH_2 = createSpiritSlashNode(200, 110, 20.0F);
			SPIRIT_SLASH_3 = createSpiritSlashNode(0, 160, 25.0F);
			SPIRIT_SLASH_4 = createSpiritSlashNode(0, 175, 30.0F);
			// The resource variant, priority 100 and needing 15 spirit, is listed before the
			// no-resource variant, which has no condition and serves as the fallback.
			SPIRIT_SLASH_1_ENTRY = ComboNodeGroup.creatGroup(SPIRIT_SLASH_1_RESOURCE, SPIRIT_SLASH_1_NO_RESOURCE);
			SPIRIT_SLASH_NEXT = ComboNodeGroup.creatGroup(SPIRIT_SLASH_2);
			SPIRIT_SLASH_RESERVED = ComboNode.createNode(null)
					.setNoAction(true);
			// Long-press spirit charge with priority 1000 and a press threshold of 6 that matches
			// PressedTimeCondition(6); its reset window is Integer.MAX_VALUE, the largest int.
			SPIRIT_CHARGE = ComboNode.createNode(null)
					.setPriority(1000)
					.setAllowBuffer(true)
					.setBufferDurationTicks(20)
					.setAllowLongPress(true)
					.setLongPressThresholdOverride(6)
					.setRequiresBasicAttackState(true)
					.setComboResetTicks(Integer.MAX_VALUE)
					.addCondition(new LongPressCondition())
					.addCondition(new PressedTimeCondition(6));
			// Starts from the basic attack defaults, then turns off buffering and the basic attack
			// state requirement and widens the reset window to 80 ticks; it needs the red blade.
			RED_GAUGE_WHIRLWIND_SLASH = createBasicAttackNode(300)
					.setAllowBuffer(false)
					.setRequiresBasicAttackState(false)
					.setComboResetTicks(80)
					.addCondition(new RedBladeCondition());

			// Red blade variants outrank the normal ones, priority 100 against 0, and keep an 80
			// tick reset window instead of 30.
			RED_AUTO_1 = createBasicAttackNode(100)
					.setComboResetTicks(80)
					.addCondition(new RedBladeCondition());
			RED_AUTO_2 = createBasicAttackNode(100)
					.setComboResetTicks(80)
					.addCondition(new RedBladeCondition());
			RED_AUTO_3 = createBasicAttackNode(100)
					.setComboResetTicks(80)
					.addCondition(new RedBladeCondition());

			// The 30 tick reset window and buffering set here belong to the group itself, separate
			// from the 80 ticks of its red member.
			AUTO_1 = ComboNodeGroup.creatGroup(RED_AUTO_1, NORMAL_AUTO_1)
					.setAllowBuffer(true)
					.setComboResetTicks(30);
			AUTO_2 = ComboNodeGroup.creatGroup(RED_AUTO_2, NORMAL_AUTO_2)
					.setAllowBuffer(true)
					.setComboResetTicks(30);
			AUTO_3 = ComboNodeGroup.creatGroup(RED_AUTO_3, NORMAL_AUTO_3)
					.setAllowBuffer(true)
					.setComboResetTicks(30);

			BLOOD_JUDGEMENT = ComboNode.createNode(null)
					.setActionTag(ActionTag.BLOOD_JUDGEMENT)
					.setPriority(100) //高优先级
					.setAllowBuffer(false)
					.setRequiresBasicAttackState(false)
					.setComboResetTicks(30)
					.addCondition(new BloodJudgementReadyCondition());
			// Shares the BLOOD_JUDGEMENT action tag and outranks it, 200 against 100, but needs a
			// long press past 20 ticks and ExecutionReadyCondition; it is reached through the key
			// 2 choice groups, not through SPECIAL_ACTION.
			EXECUTION = ComboNode.createNode(null)
					.setActionTag(ActionTag.BLOOD_JUDGEMENT)
					.setPriority(200) //更高优先级
					.setAllowBuffer(false)
					.setAllowLongPress(true)
					.setLongPressThresholdOverride(20)
					.setRequiresBasicAttackState(false)
					.setComboResetTicks(30)
					.addCondition(new LongPressCondition())
					.addCondition(new ExecutionReadyCondition());
			SACRIFICE = ComboNode.createNode(null)
					.setActionTag(ActionTag.SACRIFICE)
					.setPriority(0)
					.setAllowBuffer(false)
					.setRequiresBasicAttackState(false)
					.setComboResetTicks(30)
					.addCondition(new SacrificeReadyCondition());
			// Judgement is listed before sacrifice; each carries its own readiness condition.
			SPECIAL_ACTION = ComboNodeGroup.creatGroup(BLOOD_JUDGEMENT, SACRIFICE);

			FORESIGHT_WITH_RESOURCE = ComboNode.createNode(null)
					.setPriority(100)
					.setAllowBuffer(false)
					.setRequiresBasicAttackState(true)
					.setComboResetTicks(30)
					.addCondition(new SpiritResourceAvailableCondition());
			// Fallback with no condition and default priority, for when
			// SpiritResourceAvailableCondition fails on the first member.
			FORESIGHT_WITHOUT_RESOURCE = ComboNode.createNode(null)
					.setAllowBuffer(false)
					.setRequiresBasicAttackState(true)
					.setComboResetTicks(30);
			// Uses slash 4's 175 frames, so 78 reset ticks, with no cost condition and a longer 24
			// tick buffer.
			FORESIGHT_SPIRIT_SLASH_4 = createSpiritSlashNode(0, 175, 0.0F)
							.setAllowBuffer(true)
							.setBufferDurationTicks(24);
			FORESIGHT = ComboNodeGroup.creatGroup(FORESIGHT_WITH_RESOURCE, FORESIGHT_WITHOUT_RESOURCE)
					.setAllowBuffer(false)
					.setRequiresBasicAttackState(true)
					.setComboResetTicks(30);

			SHEATHED_ROOT.key1(AUTO_1);
			UNSHEATHED_ROOT.key1(AUTO_1);
			// fanIn links each auto group from the previous one on key 1, closing the loop at
			// AUTO_3.
			AUTO_2.fanIn(ComboNode.ComboTypes.KEY_1, AUTO_1);
			AUTO_3.fanIn(ComboNode.ComboTypes.KEY_1, AUTO_2);
			AUTO_1.fanIn(ComboNode.ComboTypes.KEY_1, AUTO_3);

			SHEATHED_ROOT.key3(SPIRIT_SLASH_1_ENTRY);
			UNSHEATHED_ROOT.key3(SPIRIT_SLASH_1_ENTRY);
			// With resource, key 3 continues into slash 2 through SPIRIT_SLASH_NEXT; without
			// resource it leads to SPIRIT_SLASH_RESERVED instead.
			SPIRIT_SLASH_1_RESOURCE.key3(SPIRIT_SLASH_NEXT);
			SPIRIT_SLASH_1_NO_RESOURCE.key3(SPIRIT_SLASH_RESERVED);
			SPIRIT_SLASH_2.key3(SPIRIT_SLASH_3);
			SPIRIT_SLASH_3.key3(SPIRIT_SLASH_4);

			SPECIAL_ACTION.availableVia(ComboNode.ComboTypes.KEY_2_3_STYLE, SHEATHED_ROOT);
			SPECIAL_ACTION.availableVia(ComboNode.ComboTypes.KEY_2_3_STYLE, UNSHEATHED_ROOT);

			// Each key 2 link below goes through a fresh EXECUTION-or-right-attack group; the
			// right attacks alternate 1 and 2 on key 2 and return to the auto chain on key 1,
			// RIGHT_AUTO_1 into AUTO_3 and RIGHT_AUTO_2 into AUTO_1.
			attachRightClickChoice(SHEATHED_ROOT, RIGHT_AUTO_1);
			attachRightClickChoice(UNSHEATHED_ROOT, RIGHT_AUTO_1);
			SPIRIT_SLASH_1_RESOURCE.key1(AUTO_1);
			SPIRIT_SLASH_1_NO_RESOURCE.key1(AUTO_1);
			attachRightClickChoice(SPIRIT_SLASH_1_RESOURCE, RIGHT_AUTO_1);
			attachRightClickChoice(SPIRIT_SLASH_1_NO_RESOURCE, RIGHT_AUTO_1);
			attachRightClickChoice(RIGHT_AUTO_1, RIGHT_AUTO_2);
			attachRightClickChoice(RIGHT_AUTO_2, RIGHT_AUTO_1);
			RIGHT_AUTO_1.key1(AUTO_3);
			RIGHT_AUTO_2.key1(AUTO_1);
			attachRightClickChoice(NORMAL_AUTO_1, RIGHT_AUTO_1);
			// Only the second normal auto opens with RIGHT_AUTO_2; every other source here opens
			// with RIGHT_AUTO_1.
			attachRightClickChoice(NORMAL_AUTO_2, RIGHT_AUTO_2);
			attachRightClickChoice(NORMAL_AUTO_3, RIGHT_AUTO_1);
			attachRightClickChoice(RED_AUTO_1, RIGHT_AUTO_1);
			attachRightClickChoice(RED_AUTO_2, RIGHT_AUTO_1);
			attachRightClickChoice(RED_AUTO_3, RIGHT_AUTO_1);
			attachRightClickChoice(BLOOD_JUDGEMENT, RIGHT_AUTO_1);
			attachRightClickChoice(SACRIFICE, RIGHT_AUTO_1);
			attachRightClickChoice(FORESIGHT_WITH_RESOURCE, RIGHT_AUTO_1);
			attachRightClickChoice(FORESIGHT_WITHOUT_RESOURCE, RIGHT_AUTO_1);
			// Links FORESIGHT from these nodes on the combined key 2 and 3 input.
			FORESIGHT.fanIn(
					ComboNode.ComboTypes.KEY_2_3,
					AUTO_1,
					AUTO_2,
					AUTO_3,
					RIGHT_AUTO_1,
					RIGHT_AUTO_2,
					BLOOD_JUDGEMENT,
					EXECUTION,
					SACRIFICE
			);

			// Must come after the key 2 links above, since createHandoverNode copies the source's
			// children as they stand at this point, and before the loop below, which wraps the
			// handover nodes' key 3 link.
			SPIRIT_SLASH_LINK_LEFT_1 = createHandoverNode(NORMAL_AUTO_2);
			SPIRIT_SLASH_LINK_RIGHT_1 = createHandoverNode(RIGHT_AUTO_1);
			// SPIRIT_SLASH_4 is left out of the loop below, so its key 3 goes straight to the
			// whirlwind with no charge option.
			SPIRIT_SLASH_4.key3(RED_GAUGE_WHIRLWIND_SLASH);
			FORESIGHT_SPIRIT_SLASH_4.key3(RED_GAUGE_WHIRLWIND_SLASH);
			// After a charge, key 3 starts the spirit slash chain again.
			SPIRIT_CHARGE.key3(SPIRIT_SLASH_1_ENTRY);

			// Long press on key 3 charges spirit; a short press keeps the existing follow-up
			for (ComboNode source : new ComboNode[]{
					UNSHEATHED_ROOT,
					NORMAL_AUTO_1,
					NORMAL_AUTO_2,
					NORMAL_AUTO_3,
					RED_AUTO_1,
					RED_AUTO_2,
					RED_AUTO_3,
					RIGHT_AUTO_1,
					RIGHT_AUTO_2,
					SPIRIT_SLASH_1_RESOURCE,
					SPIRIT_SLASH_1_NO_RESOURCE,
					SPIRIT_SLASH_2,
					SPIRIT_SLASH_3,
					SPIRIT_SLASH_LINK_LEFT_1,
					SPIRIT_SLASH_LINK_RIGHT_1,
					RED_GAUGE_WHIRLWIND_SLASH
			}) {
				// Reads the key 3 links set above, so this loop must run after them;
				// SPIRIT_SLASH_2 keeps SPIRIT_SLASH_3 as its short press, while NORMAL_AUTO_1,
				// which has no key 3 link set here, falls back to SPIRIT_SLASH_1_ENTRY.
				ComboNode shortPress = source.getNext(ComboNode.ComboTypes.KEY_3);
				// SPIRIT_CHARGE is listed first, and the group's threshold of 6 matches the charge
				// node's own.
				source.key3(ComboNodeGroup.creatGroup(SPIRIT_CHARGE, shortPress == null ? SPIRIT_SLASH_1_ENTRY : shortPress)
						.setAllowLongPress(true)
						.setLongPressThresholdOverride(6));
			}

			// Names are built from the mod's resource location path; SPIRIT_SLASH_1_ENTRY,
			// SPIRIT_SLASH_NEXT, SPECIAL_ACTION and the wrapper groups from the loop and
			// attachRightClickChoice get no name here.
			ComboNodeManager.assignName(SPIRIT_CHARGE, BloodSeeker.rl("combo/blood_seeker/spirit_charge").toString());
			ComboNodeManager.assignName(RED_GAUGE_WHIRLWIND_SLASH, BloodSeeker.rl("combo/blood_seeker/red_gauge_whirlwind_slash").toString());
			ComboNodeManager.assignName(SHEATHED_ROOT, BloodSeeker.rl("combo/blood_seeker/root").toString());
			ComboNodeManager.assignName(UNSHEATHED_ROOT, BloodSeeker.rl("combo/blood_seeker/unsheathed_root").toString());
			ComboNodeManager.assignName(AUTO_1, BloodSeeker.rl("combo/blood_seeker/auto_1").toString());
			ComboNodeManager.assignName(AUTO_2, BloodSeeker.rl("combo/blood_seeker/auto_2").toString());
			ComboNodeManager.assignName(AUTO_3, BloodSeeker.rl("combo/blood_seeker/auto_3").toString());
			ComboNodeManager.assignName(NORMAL_AUTO_1, BloodSeeker.rl("combo/blood_seeker/normal_auto_1").toString());
			ComboNodeManager.assignName(NORMAL_AUTO_2, BloodSeeker.rl("combo/blood_seeker/normal_auto_2").toString());
			ComboNodeManager.assignName(NORMAL_AUTO_3, BloodSeeker.rl("combo/blood_seeker/normal_auto_3").toString());
			ComboNodeManager.assignName(RIGHT_AUTO_1, BloodSeeker.rl("combo/blood_seeker/right_auto_1").toString());
			ComboNodeManager.assignName(RIGHT_AUTO_2, BloodSeeker.rl("combo/blood_seeker/right_auto_2").toString());
			ComboNodeManager.assignName(RED_AUTO_1, BloodSeeker.rl("combo/blood_seeker/red_auto_1").toString());
			ComboNodeManager.assignName(RED_AUTO_2, BloodSeeker.rl("combo/blood_seeker/red_auto_2").toString());
			ComboNodeManager.assignName(RED_AUTO_3, BloodSeeker.rl("combo/blood_seeker/red_auto_3").toString());
			ComboNodeManager.assignName(BLOOD_JUDGEMENT, BloodSeeker.rl("combo/blood_seeker/blood_judgement").toString());
			ComboNodeManager.assignName(EXECUTION, BloodSeeker.rl("combo/blood_seeker/execution").toString());
			ComboNodeManager.assignName(SACRIFICE, BloodSeeker.rl("combo/blood_seeker/sacrifice").toString());
			ComboNodeManager.assignName(FORESIGHT, BloodSeeker.rl("combo/blood_seeker/foresight").toString());
			ComboNodeManager.assignName(FORESIGHT_WITH_RESOURCE, BloodSeeker.rl("combo/blood_seeker/foresight_with_resource").toString());
			ComboNodeManager.assignName(FORESIGHT_WITHOUT_RESOURCE, BloodSeeker.rl("combo/blood_seeker/foresight_without_resource").toString());
			ComboNodeManager.assignName(FORESIGHT_SPIRIT_SLASH_4, BloodSeeker.rl("combo/blood_seeker/foresight_spirit_slash_4").toString());
			ComboNodeManager.assignName(SPIRIT_SLASH_1_RESOURCE, BloodSeeker.rl("combo/blood_seeker/spirit_slash_1_resource").toString());
			ComboNodeManager.assignName(SPIRIT_SLASH_1_NO_RESOURCE, BloodSeeker.rl("combo/blood_seeker/spirit_slash_1_no_resource").toString());
			ComboNodeManager.assignName(SPIRIT_SLASH_2, BloodSeeker.rl("combo/blood_seeker/spirit_slash_2").toString());
			ComboNodeManager.assignName(SPIRIT_SLASH_3, BloodSeeker.rl("combo/blood_seeker/spirit_slash_3").toString());
			ComboNodeManager.assignName(SPIRIT_SLASH_4, BloodSeeker.rl("combo/blood_seeker/spirit_slash_4").toString());
			ComboNodeManager.assignName(SPIRIT_SLASH_RESERVED, BloodSeeker.rl("combo/blood_seeker/spirit_slash_reserved").toString());
			ComboNodeManager.assignName(SPIRIT_SLASH_LINK_LEFT_1, BloodSeeker.rl("combo/blood_seeker/spirit_slash_link_left_1").toString());
			ComboNodeManager.assignName(SPIRIT_SLASH_LINK_RIGHT_1, BloodSeeker.rl("combo/blood_seeker/spirit_slash_link_right_1").toString());
		}
		// Runs on every call, after the guarded block, so it sees the finished nodes.
		SpecialSheathComboNodes.build();
		// Also unguarded, so a later build() call can bind animations that were still null the
		// first time.
		bindEpicFightAnimations();
	}

	/**
	 * Sets a provider only when the animation field is non-null, so a null one leaves that node's
	 * provider unchanged; some animations serve two nodes, such as HUNTER_LONGSWORD_COMBAT_YYY for
	 * NORMAL_AUTO_2 and RIGHT_AUTO_1, and RT_4 for both slash 4 nodes.
	 */
	private static void bindEpicFightAnimations() {
		if (BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YY != null) {
			NORMAL_AUTO_1.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YY);
		}
		if (BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYY != null) {
			NORMAL_AUTO_2.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYY);
			RIGHT_AUTO_1.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYY);
		}
		if (BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYYY != null) {
			NORMAL_AUTO_3.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYYY);
			RIGHT_AUTO_2.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYYY);
		}
		if (BloodSeekerAnimations.RED_GAUGE_ATTACK_1 != null) {
			RED_AUTO_1.setAnimationProvider(BloodSeekerAnimations.RED_GAUGE_ATTACK_1);
		}
		if (BloodSeekerAnimations.MOW_LAWN != null) {
			RED_AUTO_2.setAnimationProvider(BloodSeekerAnimations.MOW_LAWN);
		}
		if (BloodSeekerAnimations.RED_GAUGE_ATTACK_3 != null) {
			RED_AUTO_3.setAnimationProvider(BloodSeekerAnimations.RED_GAUGE_ATTACK_3);
		}
		if (BloodSeekerAnimations.SACRIFICE != null) {
			SACRIFICE.setAnimationProvider(BloodSeekerAnimations.SACRIFICE);
		}
		if (BloodSeekerAnimations.BLOOD_JUDGEMENT != null) {
			BLOOD_JUDGEMENT.setAnimationProvider(BloodSeekerAnimations.BLOOD_JUDGEMENT);
		}
		if (BloodSeekerAnimations.EXECUTION != null) {
			EXECUTION.setAnimationProvider(BloodSeekerAnimations.EXECUTION);
		}
		if (BloodSeekerAnimations.FORESIGHT_WHIRL_SLASH != null) {
			FORESIGHT_WITH_RESOURCE.setAnimationProvider(BloodSeekerAnimations.FORESIGHT_WHIRL_SLASH);
		}
		if (BloodSeekerAnimations.FORESIGHT_WHIRL_SLASH_NORMAL != null) {
			FORESIGHT_WITHOUT_RESOURCE.setAnimationProvider(BloodSeekerAnimations.FORESIGHT_WHIRL_SLASH_NORMAL);
		}
		if (BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1 != null) {
			SPIRIT_SLASH_1_RESOURCE.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1);
		}
		if (BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1_NO_SPIRIT != null) {
			SPIRIT_SLASH_1_NO_RESOURCE.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1_NO_SPIRIT);
		}
		if (BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_2 != null) {
			SPIRIT_SLASH_2.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_2);
		}
		if (BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_3 != null) {
			SPIRIT_SLASH_3.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_3);
		}
		if (BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_4 != null) {
			SPIRIT_SLASH_4.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_4);
			FORESIGHT_SPIRIT_SLASH_4.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_4);
		}
		if (BloodSeekerAnimations.SPIRIT_CHARGING != null) {
			SPIRIT_CHARGE.setAnimationProvider(BloodSeekerAnimations.SPIRIT_CHARGING);
		}
		if (BloodSeekerAnimations.RED_GAUGE_WHIRLWIND_SLASH != null) {
			RED_GAUGE_WHIRLWIND_SLASH.setAnimationProvider(BloodSeekerAnimations.RED_GAUGE_WHIRLWIND_SLASH);
		}
		// Runs after the bindings, even when none were set.
		BloodSeekerMoveNames.build();
	}

	/**
	 * Clamps the stage to 1..4 first, so 0 or any negative stage gives SPIRIT_SLASH_1_RESOURCE and
	 * 7 gives SPIRIT_SLASH_4; stage 1 yields the resource variant, never the no-resource one.
	 */
	public static ComboNode chargedSpiritSlash(int stage) {
		return switch (Math.max(1, Math.min(4, stage))) {
			case 1 -> SPIRIT_SLASH_1_RESOURCE;
			case 2 -> SPIRIT_SLASH_2;
			case 3 -> SPIRIT_SLASH_3;
			default -> SPIRIT_SLASH_4;
		};
	}

	/**
	 * Gives the source a new key 2 group on each call, with EXECUTION listed first and the same 20
	 * tick long-press threshold that EXECUTION sets for itself.
	 */
	private static void attachRightClickChoice(ComboNode source, ComboNode rightAttack) {
		ComboNode choice = ComboNodeGroup.creatGroup(EXECUTION, rightAttack)
				.setAllowLongPress(true)
				.setLongPressThresholdOverride(20);
		source.key2(choice);
	}

	/**
	 * Copies the source's buffer flag and children into a new node with a 61 tick reset window,
	 * then sets its key 3 link to SPIRIT_SLASH_NEXT after the copy.
	 */
	private static ComboNode createHandoverNode(ComboNode source) {
		ComboNode node = ComboNode.createNode(null)
				.setAllowBuffer(source.isAllowBuffer())
				.setComboResetTicks(SPIRIT_SLASH_LINK_RESET_TICKS);
		source.copyChildrenTo(node);
		return node.key3(SPIRIT_SLASH_NEXT);
	}

	/**
	 * Reset window is the animation length divided by 3 in integer math plus the 20 grace ticks,
	 * e.g. 110 frames give 36 + 20 = 56.
	 */
	private static ComboNode createSpiritSlashNode(int priority, int animationFrames, float spiritCost) {
		ComboNode node = createBasicAttackNode(priority)
				.setComboResetTicks((animationFrames / 3) + SPIRIT_SLASH_INPUT_GRACE_TICKS)
				.setBufferDurationTicks(SPIRIT_SLASH_INPUT_GRACE_TICKS);
		return spiritCost > 0.0F
				? node.addCondition(new SpiritResourceThresholdCondition(spiritCost))
				: node;
	}

	/**
	 * Shared defaults of buffering on, basic attack state required and 30 reset ticks; callers
	 * chain further setters to override them.
	 */
	private static ComboNode createBasicAttackNode(int priority) {
		return ComboNode.createNode(null)
				.setPriority(priority)
				.setAllowBuffer(true)
				.setRequiresBasicAttackState(true)
				.setComboResetTicks(30);
	}
}
