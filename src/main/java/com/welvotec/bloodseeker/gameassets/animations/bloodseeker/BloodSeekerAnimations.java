/*
 * Registers every animation in the "bloodseeker" namespace with Epic Fight's animation registry
 * and keeps the resulting accessors in static fields for the rest of the program to read. On the
 * mod event bus, registerAnimations hands build to the registry; build assigns the fields in
 * order, attaches timed server and client callbacks, then registers special sheath animations and
 * builds combo nodes. Helper methods turn 60 fps frame numbers into second-based event times,
 * target-correction windows and root-motion phases. Two client end-event factories switch the
 * entity to a sheathed or combat locomotion loop that matches its current living motion once a
 * sheath animation finishes.
 */
package com.welvotec.bloodseeker.gameassets.animations.bloodseeker;

import com.guhao.vix.api.hitstop.HitStopAPI;
import com.guhao.vix.camera.VIXCameraFOV;
import com.guhao.vix.camera.VIXCameraShake;
import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationModifiers;
import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationStates;
import com.welvotec.bloodseeker.api.animation.types.bloodseeker.BloodSeekerActionAnimation;
import com.welvotec.bloodseeker.api.animation.types.bloodseeker.BloodSeekerAttackAnimation;
import com.welvotec.bloodseeker.api.animation.types.bloodseeker.SpecialSheathAnimation;
import com.welvotec.bloodseeker.api.animation.types.bloodseeker.SpiritChargeAnimation;
import com.welvotec.bloodseeker.api.collider.SafeMultiOBBCollider;
import com.welvotec.bloodseeker.gameassets.animation_type.BSMovementAnimation;
import com.welvotec.bloodseeker.gameassets.animation_type.SpecialActionAnimation;
import com.welvotec.bloodseeker.gameassets.combo.BloodSeekerComboNodes;
import com.welvotec.bloodseeker.particle.BloodSeekerParticles;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;
import com.welvotec.bloodseeker.unit.BSBattleUnitClient;
import com.welvotec.bloodseeker.unit.BSBattleUnitServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.utils.TimePairList;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;
import yesman.epicfight.world.damagesource.StunType;

/**
 * Static holder that is never instantiated; every accessor field below stays null until build runs
 * during the MOD-bus animation registry event, so nothing may read these fields before
 * registration.
 */
@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class BloodSeekerAnimations {

	/**
	 * Sheathed locomotion set: walk, sneak and run are BSMovementAnimation loops that differ only
	 * in their final float argument; idle, kneel and jump are plain StaticAnimation.
	 */
	public static AnimationManager.AnimationAccessor<BSMovementAnimation> SHEATHED_WALK;

	public static AnimationManager.AnimationAccessor<StaticAnimation> SHEATHED_IDLE;

	public static AnimationManager.AnimationAccessor<StaticAnimation> SHEATHED_KNEEL;

	public static AnimationManager.AnimationAccessor<BSMovementAnimation> SHEATHED_SNEAK;

	public static AnimationManager.AnimationAccessor<BSMovementAnimation> SHEATHED_RUN;

	public static AnimationManager.AnimationAccessor<StaticAnimation> SHEATHED_JUMP;

	/**
	 * Assigned in build as an action animation whose server and client callbacks are paired at
	 * matching times, so both sides step through the same sequence.
	 */
	public static AnimationManager.AnimationAccessor<BloodSeekerActionAnimation> SACRIFICE;

	/**
	 * Combat (drawn-blade) idle and walk; the sheath-out end event switches to these when the
	 * entity is idle or walking.
	 */
	public static AnimationManager.AnimationAccessor<StaticAnimation> COMBAT_IDLE;

	public static AnimationManager.AnimationAccessor<BSMovementAnimation> COMBAT_WALK;

	/**
	 * SHEATH_IN and SHEATH_OUT are SpecialActionAnimation instances; their ON_END events run the
	 * client cleanup factories defined at the bottom of this class.
	 */
	public static AnimationManager.AnimationAccessor<SpecialActionAnimation> SHEATH_IN;

	public static AnimationManager.AnimationAccessor<SpecialActionAnimation> SHEATH_OUT;

	/**
	 * Declared here with the rest, but build does not assign this field or the SPECIALSHEATHE_Y
	 * and SPECIALSHEATHE_RT fields.
	 */
	public static AnimationManager.AnimationAccessor<SpecialSheathAnimation> HUNTER_LONGSWORD_SPECIALSHEATHE;

	/**
	 * Longest sequence here: a single attack whose server and client callbacks run from 0 to 6.75
	 * s, consuming 100 spirit.
	 */
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> BLOOD_JUDGEMENT;

	/**
	 * Six-phase attack; its third phase uses the wide EXECUTION_C collider instead of the weapon
	 * joint's default.
	 */
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> EXECUTION;

	/**
	 * Red gauge attacks are built with explicit phases, target-correction windows and per-frame
	 * root-motion scaling.
	 */
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> RED_GAUGE_ATTACK_1;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> MOW_LAWN;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> RED_GAUGE_ATTACK_3;

	/**
	 * Hunter longsword combo chain: Y strings are the basic chain, RT variants spend spirit
	 * resource, and the SHEATHING variant starts from a sheathed pose.
	 */
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_Y;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_SHEATHING_COMBAT_Y;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_YY;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_YYY;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_YYYY;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_YYYY_YY;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_YYYY_YYY;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_RT_1;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_RT_1_NO_SPIRIT;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_RT_1_YYY;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_RT_1_YYY_RT2;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_RT_2;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_RT_3;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_COMBAT_RT_4;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> FORESIGHT_WHIRL_SLASH;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> FORESIGHT_WHIRL_SLASH_NORMAL;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> RED_GAUGE_WHIRLWIND_SLASH;
	/**
	 * Both charge accessors use SpiritChargeAnimation and differ only in the boolean passed at
	 * construction (false for charging, true for hold).
	 */
	public static AnimationManager.AnimationAccessor<SpiritChargeAnimation> SPIRIT_CHARGING;
	public static AnimationManager.AnimationAccessor<SpiritChargeAnimation> SPIRIT_CHARGE_HOLD;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_SPECIALSHEATHE_Y;
	public static AnimationManager.AnimationAccessor<BloodSeekerAttackAnimation> HUNTER_LONGSWORD_SPECIALSHEATHE_RT;

	/**
	 * Default collider for most single-phase attacks here, passed along with the right tool joint.
	 */
	public static final Collider BLOODSEEKER = new SafeMultiOBBCollider(4, 0.4D, 0.4D, 2.25D, 0.0D, 0.0D, -0.75D);
	/**
	 * Same argument pattern as BLOODSEEKER except the second and third sizes are 2.0 instead of
	 * 0.4 and the last offset is 0.0 instead of -0.75; used only by EXECUTION's third phase.
	 */
	public static final Collider EXECUTION_C = new SafeMultiOBBCollider(4, 2.0D, 2.0D, 2.25D, 0.0D, 0.0D, 0.0D);

	/**
	 * Private so the class only serves as a static namespace.
	 */
	private BloodSeekerAnimations() {
	}

	/**
	 * LOW priority lets handlers at higher priorities for the same registry event run first.
	 */
	@SubscribeEvent(priority = EventPriority.LOW)
	public static void registerAnimations(AnimationManager.AnimationRegistryEvent event) {
		// build is not called here; the registry invokes it later with a builder scoped to the
		// "bloodseeker" namespace.
		event.newBuilder("bloodseeker", BloodSeekerAnimations::build);
	}

	/**
	 * Assigns every accessor in one pass. nextAccessor pairs a resource path with a factory
	 * lambda, so the animation object is built from the accessor the registry supplies. Order
	 * matters in two places: HitStopAPI needs HUNTER_LONGSWORD_COMBAT_RT_4 already assigned, and
	 * the last two calls run after all fields in this method are set.
	 */
	private static void build(AnimationManager.AnimationBuilder builder) {
		// Epic Fight's StaticAnimation convention: the leading float is the transition time into
		// the animation and the boolean marks it as repeating; the trailing 1.6F is specific to
		// BSMovementAnimation.
		SHEATHED_WALK = builder.nextAccessor("biped/living/hunter_longsword_sheathing_walk", accessor -> new BSMovementAnimation(0.15F, true, accessor, Armatures.BIPED, 1.6F));
		// The single-boolean StaticAnimation constructor creates a repeating loop with the default
		// transition time.
		SHEATHED_IDLE = builder.nextAccessor("biped/living/hunter_longsword_sheathing_idle", accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
		SHEATHED_KNEEL = builder.nextAccessor("biped/living/hunter_longsword_sheathing_kneel", accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
		SHEATHED_SNEAK = builder.nextAccessor("biped/living/hunter_longsword_sheathing_sneak", accessor -> new BSMovementAnimation(0.15F, true, accessor, Armatures.BIPED, 1.4F));
		SHEATHED_RUN = builder.nextAccessor("biped/living/hunter_longsword_sheathing_run", accessor -> new BSMovementAnimation(0.15F, true, accessor, Armatures.BIPED, 1.7F));
		// Jump is the only non-repeating sheathed animation and uses a 0.01 s transition instead
		// of 0.15 s.
		SHEATHED_JUMP = builder.nextAccessor("biped/living/hunter_longsword_sheathing_jump", accessor -> new StaticAnimation(0.01F, false, accessor, Armatures.BIPED));
		COMBAT_IDLE = builder.nextAccessor("biped/living/hunter_longsword_idle", accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
		COMBAT_WALK = builder.nextAccessor("biped/living/hunter_longsword_walk", accessor -> new BSMovementAnimation(0.15F, true, accessor, Armatures.BIPED, 1.4F));
		// Super armor and invincibility both begin at 0.51666665 s and, with Float.MAX_VALUE as
		// the end, last until the animation ends. Callbacks run in order: begin, cataclysm visual
		// at 0.2167 s, six charge-particle bursts, knock-down and completion at 0.5 s, blade draw
		// at 1.6167 s, client exit link at 2.2833 s, and finally the end events, where the server
		// finishes the sacrifice and the client runs its interrupt handler.
		SACRIFICE = builder.nextAccessor("biped/action/sacrifice", accessor -> (BloodSeekerActionAnimation) new BloodSeekerActionAnimation(0.05F, accessor, Armatures.BIPED)
				.superArmorBetween(0.51666665F, Float.MAX_VALUE)
				.invincibleBetween(0.51666665F, Float.MAX_VALUE)
				.addEvents(AnimationProperty.StaticAnimationProperty.ON_BEGIN_EVENTS,
						AnimationEvent.SimpleEvent.create((entityPatch, animation, parameters) -> BSBattleUnitServer.beginSacrifice(entityPatch), AnimationEvent.Side.SERVER),
						AnimationEvent.SimpleEvent.create((entityPatch, animation, parameters) -> BSBattleUnitClient.beginSacrifice(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(AnimationEvent.InTimeEvent.create(0.21666667F, (entityPatch, animation, parameters) ->
						BSBattleUnitClient.playSacrificeCataclysm(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(createSacrificeChargeParticleEvents())
				.addEvents(
						AnimationEvent.InTimeEvent.create(0.5F, (entityPatch, animation, parameters) -> {
							// knockDownNearbyEntities runs before completeSacrifice in the same
							// server event, while the sacrifice is still pending.
							BSBattleUnitServer.knockDownNearbyEntities(entityPatch);
							BSBattleUnitServer.completeSacrifice(entityPatch);
						}, AnimationEvent.Side.SERVER),
						AnimationEvent.InTimeEvent.create(0.5F, (entityPatch, animation, parameters) ->
								BSBattleUnitClient.completeSacrifice(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(
						AnimationEvent.InTimeEvent.create(1.6166667F, (entityPatch, animation, parameters) ->
								BSBattleUnitServer.drawSacrificeBlade(entityPatch), AnimationEvent.Side.SERVER),
						AnimationEvent.InTimeEvent.create(1.6166667F, (entityPatch, animation, parameters) ->
								BSBattleUnitClient.playSacrificeBladeDrawParticles(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(AnimationEvent.InTimeEvent.create(2.2833333F, (entityPatch, animation, parameters) ->
						BSBattleUnitClient.beginSacrificeExitLink(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(AnimationProperty.StaticAnimationProperty.ON_END_EVENTS,
						AnimationEvent.SimpleEvent.create((entityPatch, animation, parameters) -> BSBattleUnitServer.finishSacrifice(entityPatch), AnimationEvent.Side.SERVER),
						AnimationEvent.SimpleEvent.create((entityPatch, animation, parameters) -> BSBattleUnitClient.interruptSacrifice(entityPatch), AnimationEvent.Side.CLIENT)));
		// The sword-in sound plays at 0.5833 s through sheathAt. allowSprinting lets the entity
		// keep sprinting during this action. The client end event may switch to a sheathed
		// locomotion loop.
		SHEATH_IN = builder.nextAccessor("biped/action/sheath_in", accessor -> (SpecialActionAnimation) new SpecialActionAnimation(0.05F, accessor, Armatures.BIPED)
				.sheathAt(0.5833333F, EpicFightSounds.SWORD_IN)
				.allowSprinting()
				.addEvents(AnimationProperty.StaticAnimationProperty.ON_END_EVENTS, createCombatIdleLinkCleanupInEvent()));
		// The sheathed flag is cleared at the same 0.4167 s on both sides, so server and client
		// state flip together mid-animation instead of at the end.
		SHEATH_OUT = builder.nextAccessor("biped/action/sheath_out", accessor -> (SpecialActionAnimation) new SpecialActionAnimation(0.05F, accessor, Armatures.BIPED)
				.addEvents(
						AnimationEvent.InTimeEvent.create(0.41666666F, (entityPatch, animation, parameters) ->
								BloodSeekerInnateSkill.setSheathedStateFromAnimation(entityPatch, false), AnimationEvent.Side.SERVER),
						AnimationEvent.InTimeEvent.create(0.41666666F, (entityPatch, animation, parameters) ->
								BloodSeekerInnateSkill.setSheathedStateFromAnimation(entityPatch, false), AnimationEvent.Side.CLIENT))
				.addEvents(AnimationProperty.StaticAnimationProperty.ON_END_EVENTS, createCombatIdleLinkCleanupOutEvent()));
		// Antic 3.0, contact 4.5 and recovery 6.8333 s make the windup last 3 seconds. From 0 to
		// 3.0 s the entity uses dodge-style states: dodgeable sources are filtered and all
		// projectiles are ignored. Invincibility and super armor start at 2.6667 s, overlapping
		// that window by a third of a second. The root-motion phase (3.0–3.4667 s) matches the
		// afterimage period and the start and end captures (3.0 and 3.3333 s). The cut lands at
		// 3.5 s, the first cut-sound frame (210/60). Completion at 6.75 s matches the start of
		// SHEATHED_TIME. PLAY_SPEED_MODIFIER returns 1.0 whatever speed it receives, so attack
		// speed does not change playback.
		BLOOD_JUDGEMENT = builder.nextAccessor("biped/combat/blood_judgement", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 3.0F, 4.5F, 6.8333335F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.forceHoldStagger(0, 1.5F)
				.spiritResourceConsumption(100.0F)
				.invincibleBetween(2.6666667F, Float.MAX_VALUE)
				.superArmorBetween(2.6666667F, Float.MAX_VALUE)
				.cannotChainForesight()
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE
				))
				.addProperty(AnimationProperty.AttackPhaseProperty.STUN_TYPE, StunType.HOLD)
				.addProperty(AnimationProperty.AttackPhaseProperty.PARTICLE, BloodSeekerParticles.BS_BIG_ATTACK)
				.addProperty(BloodSeekerAnimationModifiers.SHEATHED_TIME, TimePairList.create(6.75F, Float.MAX_VALUE))
				.addProperty(BloodSeekerAnimationModifiers.MOVE_ROOT_PHASE, TimePairList.create(3.0F, 3.4666667F))
				.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, livingentitypatch, speed, elapsedTime, partialTicks) -> 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.SYNC_CAMERA, true)
				.addProperty(AnimationProperty.AttackAnimationProperty.FIXED_MOVE_DISTANCE, true)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER)
				.newTimePair(0.0F, 3.0F)
				.addState(EntityState.ATTACK_RESULT, DodgeAnimation.DODGEABLE_SOURCE_VALIDATOR)
				.addState(EntityState.PROJECTILE_IMPACT_RESULT, DodgeAnimation.IGNORE_ALL_PROJECTILES)
				.addEvents(AnimationProperty.StaticAnimationProperty.ON_BEGIN_EVENTS,
						AnimationEvent.SimpleEvent.create((entityPatch, animation, parameters) -> BSBattleUnitServer.beginBloodJudgement(entityPatch), AnimationEvent.Side.SERVER),
						AnimationEvent.SimpleEvent.create((entityPatch, animation, parameters) -> BSBattleUnitClient.beginBloodJudgement(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(
						AnimationEvent.InTimeEvent.create(1.5F, (entityPatch, animation, parameters) ->
								BSBattleUnitClient.playBloodJudgementPower(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(
						AnimationEvent.InTimeEvent.create(3.0F, (entityPatch, animation, parameters) ->
								BSBattleUnitServer.captureBloodJudgementStart(entityPatch, animation), AnimationEvent.Side.SERVER),
						AnimationEvent.InTimeEvent.create(3.0F, (entityPatch, animation, parameters) ->
								BSBattleUnitClient.captureBloodJudgementStartAndPlayAttacks(entityPatch, animation), AnimationEvent.Side.CLIENT))
				.addEvents(AnimationEvent.InTimeEvent.create(3.0166667F, (entityPatch, animation, parameters) ->
						BSBattleUnitClient.playBloodJudgementAttack(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(createBloodJudgementDashParticleEvents())
				.addEvents(AnimationEvent.InPeriodEvent.create(3.0F, 3.4666667F, (entityPatch, animation, parameters) ->
						BSBattleUnitClient.playBloodJudgementAfterimage(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(
						AnimationEvent.InTimeEvent.create(3.3333333F, (entityPatch, animation, parameters) ->
								BSBattleUnitServer.captureBloodJudgementEnd(entityPatch), AnimationEvent.Side.SERVER),
						AnimationEvent.InTimeEvent.create(3.3333333F, (entityPatch, animation, parameters) ->
								BSBattleUnitClient.captureBloodJudgementEnd(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(
						AnimationEvent.InTimeEvent.create(3.5F, (entityPatch, animation, parameters) ->
								BSBattleUnitServer.strikeBloodJudgementCut(entityPatch), AnimationEvent.Side.SERVER),
						AnimationEvent.InTimeEvent.create(3.5F, (entityPatch, animation, parameters) ->
								BSBattleUnitClient.playBloodJudgementCut(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(createBloodJudgementCutSoundEvents())
				.addEvents(createBloodJudgementFieldParticleEvents())
				.addEvents(AnimationEvent.InTimeEvent.create(6.4166665F, (entityPatch, animation, parameters) ->
						BSBattleUnitClient.playBloodJudgementEyeDieEffect(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(AnimationEvent.InTimeEvent.create(6.4166665F, (entityPatch, animation, parameters) ->
						BSBattleUnitClient.completeBloodJudgementSound(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(
						AnimationEvent.InTimeEvent.create(6.75F, (entityPatch, animation, parameters) ->
								BSBattleUnitServer.completeBloodJudgement(entityPatch), AnimationEvent.Side.SERVER),
						AnimationEvent.InTimeEvent.create(6.75F, (entityPatch, animation, parameters) ->
								BSBattleUnitClient.completeBloodJudgement(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(AnimationProperty.StaticAnimationProperty.ON_END_EVENTS,
						AnimationEvent.SimpleEvent.create((entityPatch, animation, parameters) -> BSBattleUnitServer.interruptBloodJudgement(entityPatch), AnimationEvent.Side.SERVER),
						AnimationEvent.SimpleEvent.create((entityPatch, animation, parameters) -> BSBattleUnitClient.interruptBloodJudgement(entityPatch), AnimationEvent.Side.CLIENT)));

		// Each Phase starts where the previous one ends (0 → 0.7833 → 1.3333 → 3.1667 → 3.9333 →
		// 4.0167 → 5.55), giving indices 0–5. The third phase has no windup because its start and
		// antic are both 1.3333, and it is the only one with its own collider. The times passed to
		// executionSequence line up with phase points: 1.25 is phase 1's antic, 1.3333 is phase
		// 2's start, 3.85 is phase 3's antic and 4.0667 is the last contact. Hold stagger covers
		// phases 0–4; source tags cover all six; HOLD stun type applies to phase 0 only.
		EXECUTION = builder.nextAccessor("biped/combat/execution", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, accessor, Armatures.BIPED,
				new AttackAnimation.Phase(0.0F, 0.35F, 0.78333336F, 5.55F, 0.78333336F, Armatures.BIPED.get().toolR, null),
				new AttackAnimation.Phase(0.78333336F, 1.25F, 1.3333334F, 5.55F, 1.3333334F, Armatures.BIPED.get().toolR, null),
				new BloodSeekerAttackAnimation.Phase(1.3333334F, 1.3333334F, 3.1666667F, 5.55F, 3.1666667F, Armatures.BIPED.get().toolR, EXECUTION_C),
				new AttackAnimation.Phase(3.1666667F, 3.85F, 3.9333334F, 5.55F, 3.9333334F, Armatures.BIPED.get().toolR, null),
				new AttackAnimation.Phase(3.9333334F, 3.95F, 4.016667F, 5.55F, 4.016667F, Armatures.BIPED.get().toolR, null),
				new AttackAnimation.Phase(4.016667F, 4.0333333F, 4.0666666F, 5.55F, 5.55F, Armatures.BIPED.get().toolR, null))
				.cannotChainForesight()
				.executionSequence(Armatures.BIPED.get().toolR, 1.25F, 1.3333334F, 3.85F, 4.0666666F, 25)
				.forceHoldStagger(0, 3.0F)
				.forceHoldStagger(1, 1.5F)
				.forceHoldStagger(2, 1.5F)
				.forceHoldStagger(3, 1.5F)
				.forceHoldStagger(4, 1.5F)
				.invincibleBetween(0.0F, 5.0F)
				.sheathedBetween(5.5F, Float.MAX_VALUE)
				.sheathAt(5.5F, EpicFightSounds.SWORD_IN)
				.sheathSpiritCost(100.0F, 1)
				.addProperty(AnimationProperty.AttackPhaseProperty.STUN_TYPE, StunType.HOLD, 0)
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE), 0)
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE), 1)
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE), 2)
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE), 3)
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE), 4)
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE), 5)
				.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, livingentitypatch, speed, elapsedTime, partialTicks) -> 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.SYNC_CAMERA, true)
				.addProperty(AnimationProperty.AttackAnimationProperty.FIXED_MOVE_DISTANCE, true)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F)
				.addProperty(AnimationProperty.ActionAnimationProperty.MOVE_VERTICAL, true)
				.addProperty(AnimationProperty.ActionAnimationProperty.NO_GRAVITY_TIME, TimePairList.create(3.0F, 4.1F))
				.addProperty(BloodSeekerAnimationModifiers.FREEZE_SPIRIT_STATE, true)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER)
				.addEvents(
						AnimationEvent.InTimeEvent.create(1.3333334F, (entityPatch, animation, parameters) ->
								VIXCameraFOV.pulseZoom(1.5F, 40, 0.15F, VIXCameraFOV.Easing.EASE_IN_CUBIC, VIXCameraFOV.Easing.EASE_IN_OUT_QUAD), AnimationEvent.Side.CLIENT),
						AnimationEvent.InTimeEvent.create(1.3333334F, (entityPatch, animation, parameters) ->
								BSBattleUnitClient.playExecutionCaptureImpact(entityPatch), AnimationEvent.Side.CLIENT),
						AnimationEvent.InTimeEvent.create(1.3333334F, (entityPatch, animation, parameters) ->
								VIXCameraShake.shakeNoDamping(40, 20.0F, entityPatch.getOriginal().m_20182_(), 6.0F), AnimationEvent.Side.CLIENT),
					AnimationEvent.InTimeEvent.create(4.6666665F, (entityPatch, animation, parameters) ->
								entityPatch.playSound(BloodSeekerSounds.BLACK_HOLE_CHARGE.get(), 1.0F, 1.0F, 1.0F), AnimationEvent.Side.CLIENT),
						AnimationEvent.InTimeEvent.create(4.8333335F, (entityPatch, animation, parameters) ->
								BSBattleUnitClient.playExecutionVignette(entityPatch), AnimationEvent.Side.CLIENT))
				.addEvents(createExecutionVanillaParticleEvents()));

		// Root-motion phases cover frames 0–42 without gaps, which is 0–0.7 s, the recovery time
		// of both phases. Target-correction windows (0,20,27,37) become 0–0.3333 s and 0.45–0.6167
		// s. The second window starts exactly where phase 2 starts (27/60 = 0.45).
		RED_GAUGE_ATTACK_1 = builder.nextAccessor("biped/combat/hunter_longsword/red_gauge_attack_1", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, accessor, Armatures.BIPED,
				new AttackAnimation.Phase(0.0F, 0.2F, 0.4F, 0.7F, 0.45F, Armatures.BIPED.get().toolR, null),
				new AttackAnimation.Phase(0.45F, 0.46666667F, 0.68333334F, 0.7F, 0.7F, Armatures.BIPED.get().toolR, null))
				.limitedTargetCorrection(frameWindows(0, 20, 27, 37), 40.0F, 28.0F, 7.5F, 6.5D)
				.rootMotionByPhase(0.0F,
						rootMotionPhase(0, 12, 0.35F, 0.6F),
						rootMotionPhase(12, 24, 1.0F, 1.0F),
						rootMotionPhase(24, 27, 0.25F, 0.1F),
						rootMotionPhase(27, 28, 0.25F, 0.35F),
						rootMotionPhase(28, 41, 1.0F, 1.0F),
						rootMotionPhase(41, 42, 0.2F, 0.0F))
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		// Root motion spans frames 0–81 (0–1.35 s), matching the 1.35 s end of the last phase. The
		// correction windows (7,24), (29,50), (61,71) start at 0.1167, 0.4833 and 1.0167 s, and
		// the last two equal the start times of phases 2 and 3. Hold stagger is forced only on the
		// final phase.
		RED_GAUGE_ATTACK_3 = builder.nextAccessor("biped/combat/hunter_longsword/red_gauge_attack_3", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, accessor, Armatures.BIPED,
				new AttackAnimation.Phase(0.0F, 0.35F, 0.46666667F, 1.35F, 0.48333332F, Armatures.BIPED.get().toolR, null),
				new AttackAnimation.Phase(0.48333332F, 0.6333333F, 0.9F, 1.35F, 1.0166667F, Armatures.BIPED.get().toolR, null),
				new AttackAnimation.Phase(1.0166667F, 1.05F, 1.25F, 1.35F, 1.35F, Armatures.BIPED.get().toolR, null))
				.limitedTargetCorrection(frameWindows(7, 24, 29, 50, 61, 71), 42.0F, 30.0F, 7.5F, 7.0D)
				.rootMotionByPhase(0.0F,
						rootMotionPhase(0, 10, 0.2F, 0.35F),
						rootMotionPhase(10, 21, 0.35F, 0.6F),
						rootMotionPhase(21, 28, 1.0F, 1.0F),
						rootMotionPhase(28, 29, 0.2F, 0.15F),
						rootMotionPhase(29, 38, 0.3F, 0.55F),
						rootMotionPhase(38, 54, 1.0F, 1.0F),
						rootMotionPhase(54, 61, 0.2F, 0.0F),
						rootMotionPhase(61, 63, 0.3F, 0.4F),
						rootMotionPhase(63, 75, 1.0F, 1.0F),
						rootMotionPhase(75, 81, 0.2F, 0.0F))
				.forceHoldStagger(2, 1.2F)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));

		// Single-phase attack: antic 0.3667, contact 0.5833, recovery 0.6667 s. Root-motion frames
		// 0–40 end at 0.6667 s, the recovery time. Scale ramps 0.2→0.3, then 0.3→0.65, holds at
		// 1.0 through the swing and falls 0.25→0 at the tail.
		HUNTER_LONGSWORD_COMBAT_Y = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_y", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.36666667F, 0.5833333F, 0.6666667F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.limitedTargetCorrection(frameWindows(8, 31), 38.0F, 26.0F, 7.0F, 6.0D)
				.rootMotionByPhase(0.0F,
						rootMotionPhase(0, 8, 0.2F, 0.3F),
						rootMotionPhase(8, 22, 0.3F, 0.65F),
						rootMotionPhase(22, 35, 1.0F, 1.0F),
						rootMotionPhase(35, 40, 0.25F, 0.0F))
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		// The COMBAT_Y swing shifted 35 frames (0.5833 s) later: antic 0.95 = 0.3667 + 0.5833,
		// correction window 43–66 = 8–31 + 35, root-motion frames 35–75 with identical scales. The
		// lead-in is spent sheathed (0–0.2167 s). rootMotionByPhase takes 1.0F here where every
		// other call passes 0.0F.
		HUNTER_LONGSWORD_SHEATHING_COMBAT_Y = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_sheathing_combat_y", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.95F, 1.1666666F, 1.25F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.limitedTargetCorrection(frameWindows(43, 66), 38.0F, 26.0F, 7.0F, 6.0D)
				.rootMotionByPhase(1.0F,
						rootMotionPhase(35, 43, 0.2F, 0.3F),
						rootMotionPhase(43, 57, 0.3F, 0.65F),
						rootMotionPhase(57, 70, 1.0F, 1.0F),
						rootMotionPhase(70, 75, 0.25F, 0.0F))
				.sheathedBetween(0.0F, 0.21666667F)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		// Root-motion frames 0–64 end at 1.0667 s, the recovery time, and the correction window
		// (34,58) is 0.5667–0.9667 s, just before contact at 1.0333 s.
		HUNTER_LONGSWORD_COMBAT_YY = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_yy", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.81666666F, 1.0333333F, 1.0666667F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.limitedTargetCorrection(frameWindows(34, 58), 38.0F, 26.0F, 7.0F, 6.0D)
				.rootMotionByPhase(0.0F,
						rootMotionPhase(0, 28, 0.2F, 0.35F),
						rootMotionPhase(28, 49, 0.35F, 0.55F),
						rootMotionPhase(49, 62, 1.0F, 1.0F),
						rootMotionPhase(62, 64, 0.2F, 0.0F))
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		HUNTER_LONGSWORD_COMBAT_YYY = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_yyy", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.28333333F, 0.5F, 0.68333334F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.limitedTargetCorrection(frameWindows(3, 26), 38.0F, 26.0F, 7.0F, 6.0D)
				.rootMotionByPhase(0.0F,
						rootMotionPhase(0, 6, 0.2F, 0.3F),
						rootMotionPhase(6, 17, 0.3F, 0.6F),
						rootMotionPhase(17, 30, 1.0F, 1.0F),
						rootMotionPhase(30, 40, 0.25F, 0.0F))
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		// Uses wider correction arguments (40, 28, 7.5, 6.5) than the earlier Y strings (38, 26,
		// 7.0, 6.0), the same values as RED_GAUGE_ATTACK_1.
		HUNTER_LONGSWORD_COMBAT_YYYY = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_yyyy", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.26666668F, 0.55F, 0.68333334F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.limitedTargetCorrection(frameWindows(8, 29), 40.0F, 28.0F, 7.5F, 6.5D)
				.rootMotionByPhase(0.0F,
						rootMotionPhase(0, 8, 0.2F, 0.3F),
						rootMotionPhase(8, 22, 0.3F, 0.6F),
						rootMotionPhase(22, 33, 1.0F, 1.0F),
						rootMotionPhase(33, 40, 0.2F, 0.0F))
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		// Shares the exact timings of COMBAT_YY but sets no target correction or root-motion
		// phases.
		HUNTER_LONGSWORD_COMBAT_YYYY_YY = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_yyyy_yy", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.81666666F, 1.0333333F, 1.0666667F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		HUNTER_LONGSWORD_COMBAT_YYYY_YYY = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_yyyy_yyy", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.43333334F, 0.6333333F, 0.81666666F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		// Spends 15 spirit, and phase 0 grants no spirit back, so this swing cannot refund its own
		// cost.
		HUNTER_LONGSWORD_COMBAT_RT_1 = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_rt_1", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.6666667F, 0.8333333F, 0.8333333F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.spiritResourceConsumption(15.0F)
				.noSpiritResourceGain(0)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		// Identical timings to RT_1 but with no spiritResourceConsumption call, so it costs
		// nothing while still granting no spirit.
		HUNTER_LONGSWORD_COMBAT_RT_1_NO_SPIRIT = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_rt_1_no_spirit", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.6666667F, 0.8333333F, 0.8333333F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.noSpiritResourceGain(0)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		HUNTER_LONGSWORD_COMBAT_RT_1_YYY = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_rt_1_yyy", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.53333336F, 0.73333335F, 0.76666665F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));

		// Same cost (20), no-gain and 2.0 hold-stagger setup as RT_2; the two differ only in their
		// antic, contact and recovery times.
		HUNTER_LONGSWORD_COMBAT_RT_1_YYY_RT2 = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_rt_1_yyy_rt2", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.21666667F, 0.6166667F, 0.78333336F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.spiritResourceConsumption(20.0F)
				.noSpiritResourceGain(0)
				.forceHoldStagger(0, 2.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		HUNTER_LONGSWORD_COMBAT_RT_2 = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_rt_2", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.38333333F, 0.78333336F, 0.95F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.spiritResourceConsumption(20.0F)
				.noSpiritResourceGain(0)
				.forceHoldStagger(0, 2.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		// Three phases that each start where the previous ends (0 → 0.4333 → 0.75 → 1.5), each
		// using BLOODSEEKER explicitly. Hold stagger and no-gain are set per index, so all three
		// phases get them; a spirit cost of 25 is set once for the animation.
		HUNTER_LONGSWORD_COMBAT_RT_3 = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_rt_3", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, accessor, Armatures.BIPED,
				new AttackAnimation.Phase(0.0F, 0.13333334F, 0.43333334F, 1.5F, 0.43333334F, Armatures.BIPED.get().toolR, BLOODSEEKER),
				new AttackAnimation.Phase(0.43333334F, 0.53333336F, 0.75F, 1.5F, 0.75F, Armatures.BIPED.get().toolR, BLOODSEEKER),
				new AttackAnimation.Phase(0.75F, 1.3666667F, 1.5F, 1.5F, 1.5F, Armatures.BIPED.get().toolR, BLOODSEEKER))
				.forceHoldStagger(0, 2.0F)
				.forceHoldStagger(1, 2.0F)
				.forceHoldStagger(2, 2.0F)
				.spiritResourceConsumption(25.0F)
				.noSpiritResourceGain(0)
				.noSpiritResourceGain(1)
				.noSpiritResourceGain(2)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		// Costs 30 spirit and calls spiritLevelUp on phase 0. Super armor runs from 0.5833 s to
		// the 2.5167 s recovery. The blade is sheathed from 2.5 s with a sword-in sound, and the
		// damage multiplier of 1.15 scales hits, for example 10 base damage becomes 11.5. A client
		// FOV pulse fires at 0.25 s, before the 0.45 s antic.
		HUNTER_LONGSWORD_COMBAT_RT_4 = builder.nextAccessor("biped/combat/hunter_longsword/hunter_longsword_combat_rt_4", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.45F, 0.9166667F, 2.5166667F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.spiritResourceConsumption(30.0F)
				.spiritLevelUp(0)
				.superArmorBetween(0.5833333F, 2.5166667F)
				.forceHoldStagger(0, 4.0F)
				.noSpiritResourceGain(0)
				.sheathedBetween(2.5F, Float.MAX_VALUE)
				.sheathAt(2.5F, EpicFightSounds.SWORD_IN)
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE
				))
				.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(1.15F))
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER)
				.addEvents(
						AnimationEvent.InTimeEvent.create(0.25F, (entityPatch, animation, parameters) ->
								VIXCameraFOV.pulseZoom(0.75F, 22, 0.3F, VIXCameraFOV.Easing.EASE_IN_QUAD, VIXCameraFOV.Easing.EASE_OUT_SINE), AnimationEvent.Side.CLIENT)));
		// Must follow the assignment above, because the accessor is read from the field at this
		// point.
		HitStopAPI.register(HUNTER_LONGSWORD_COMBAT_RT_4, 4);
		// These two accessors receive no armature argument, unlike every other factory in build.
		SPIRIT_CHARGING = builder.nextAccessor("biped/combat/longsword_charging", accessor -> new SpiritChargeAnimation(false, accessor));
		SPIRIT_CHARGE_HOLD = builder.nextAccessor("biped/combat/longsword_charge", accessor -> new SpiritChargeAnimation(true, accessor));
		// Super armor spans antic (0.3667) to recovery (1.5), so the whole active swing resists
		// interruption. The 1.8 damage multiplier is the largest here, and MOVE_VERTICAL lets root
		// motion include vertical travel.
		RED_GAUGE_WHIRLWIND_SLASH = builder.nextAccessor("biped/combat/red_gauge_whirlwind_slash", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, 0.36666667F, 1.0F, 1.5F, BLOODSEEKER, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
				.spiritResourceConsumption(30.0F)
				.superArmorBetween(0.36666667F, 1.5F)
				.forceHoldStagger(0, 3.0F)
				.noSpiritResourceGain(0)
				.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(1.8F))
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.ActionAnimationProperty.MOVE_VERTICAL, true)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		// Root motion spans frames 0–95 (0–1.5833 s), the end of the last phase. The correction
		// window (57,76) begins at 0.95 s, phase 2's start. PLAY_SPEED_MODIFIER scales the
		// incoming speed by 1.25 (1.0 → 1.25), so this animation still follows the speed it is
		// handed, unlike the fixed 1.0 used by BLOOD_JUDGEMENT and EXECUTION.
		MOW_LAWN = builder.nextAccessor("biped/combat/mow_lawn", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, accessor, Armatures.BIPED,
				new AttackAnimation.Phase(0.0F, 0.51666665F, 0.9F, 1.5833334F, 0.95F, Armatures.BIPED.get().toolR, null),
				new AttackAnimation.Phase(0.95F, 0.95F, 1.3333334F, 1.5833334F, 1.5833334F, Armatures.BIPED.get().toolR, null))
				.limitedTargetCorrection(frameWindows(16, 50, 57, 76), 45.0F, 32.0F, 7.0F, 8.0D)
				.rootMotionByPhase(0.0F,
						rootMotionPhase(0, 12, 0.12F, 0.2F),
						rootMotionPhase(12, 31, 0.2F, 0.45F),
						rootMotionPhase(31, 54, 1.0F, 1.0F),
						rootMotionPhase(54, 57, 0.25F, 0.2F),
						rootMotionPhase(57, 80, 0.75F, 1.0F),
						rootMotionPhase(80, 95, 0.2F, 0.0F))
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
				.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, livingentitypatch, speed, elapsedTime, partialTicks) -> speed * 1.25F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));
		// Super armor from 0 to the end, foresight active from 0 to 0.75 s, and
		// FORESIGHT_FOLLOWUP_START at 0.9167 s, which equals phase 2's contact time.
		// ATTACK_SPEED_FACTOR 0.0 and a constant play speed of 1.0 keep the timing fixed. The
		// no-gain flag is set through addProperty per phase index rather than through
		// noSpiritResourceGain.
		FORESIGHT_WHIRL_SLASH = builder.nextAccessor("biped/combat/hunter_longsword/foresight_whirl_slash", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, accessor, Armatures.BIPED,
				new AttackAnimation.Phase(0.0F, 0.05F, 0.4F, 1.7666667F, 0.5F, Armatures.BIPED.get().toolR, null),
				new AttackAnimation.Phase(0.5F, 0.5F, 0.9166667F, 1.7666667F, 1.7666667F, Armatures.BIPED.get().toolR, null))
				.superArmorBetween(0.0F, Float.MAX_VALUE)
				.noEpicFightLink()
				.cannotChainForesight()
				.limitedTargetCorrection(frameWindows(30, 51), 35.0F, 22.0F, 6.0F, 7.0D)
				.spiritResourceConsumption(100.0F)
				.foresightBetween(0.0F, 0.75F)
				.forceHoldStagger(1, 1.2F)
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE), 0)
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE), 1)
				.addProperty(BloodSeekerAnimationModifiers.NO_SPIRIT_RESOURCE_GAIN, true, 0)
				.addProperty(BloodSeekerAnimationModifiers.NO_SPIRIT_RESOURCE_GAIN, true, 1)
				.addProperty(BloodSeekerAnimationModifiers.FORESIGHT_FOLLOWUP_START, 0.9166667F)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F)
				.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, livingentitypatch, speed, elapsedTime, partialTicks) -> 1.0F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER)
				.addEvents(AnimationProperty.StaticAnimationProperty.ON_BEGIN_EVENTS, AnimationEvent.SimpleEvent.create((entityPatch, animation, parameters) -> {
					// Reset runs before the start effects in the same server callback, so the
					// effects see the freshly reset foresight state.
					BloodSeekerAnimationStates.resetForesightState(entityPatch, animation);
					BSBattleUnitServer.playForesightStartEffects(entityPatch);
				}, AnimationEvent.Side.SERVER)));
		// Same first phase as FORESIGHT_WHIRL_SLASH, but recovery is 1.2 s in both phases while
		// the second phase still ends at 1.7667 s. It drops the super armor, foresight window,
		// follow-up start, hold stagger, no-gain flags and begin event.
		FORESIGHT_WHIRL_SLASH_NORMAL = builder.nextAccessor("biped/combat/hunter_longsword/foresight_whirl_slash_normal", accessor -> (BloodSeekerAttackAnimation) new BloodSeekerAttackAnimation(0.05F, accessor, Armatures.BIPED,
				new AttackAnimation.Phase(0.0F, 0.05F, 0.4F, 1.2F, 0.5F, Armatures.BIPED.get().toolR, null),
				new AttackAnimation.Phase(0.5F, 0.5F, 0.9166667F, 1.2F, 1.7666667F, Armatures.BIPED.get().toolR, null))
				.noEpicFightLink()
				.cannotChainForesight()
				.limitedTargetCorrection(frameWindows(30, 51), 35.0F, 22.0F, 6.0F, 7.0D)
				.spiritResourceConsumption(100.0F)
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE), 0)
				.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(
						EpicFightDamageTypeTags.WEAPON_INNATE,
						EpicFightDamageTypeTags.GUARD_PUNCTURE,
						EpicFightDamageTypeTags.BYPASS_DODGE), 1)
				.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F)
				.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F)
				.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, livingentitypatch, speed, elapsedTime, partialTicks) -> 1.0F)
				.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER));

		// Runs after every field assigned above is set, so anything it reads from them already
		// holds a value.
		SpecialSheathAnimations.register(builder);
		// Last step of build, so combo construction sees every accessor assigned here and in
		// SpecialSheathAnimations.register.
		BloodSeekerComboNodes.build();
	}

	// One cut sound every 3 frames from frame 210 to 330 (60 fps).
	private static AnimationEvent<?, ?>[] createBloodJudgementCutSoundEvents() {
		// The size must equal the loop count: (330 − 210) / 3 + 1 = 41. Changing the step or
		// bounds without resizing leaves null slots or throws ArrayIndexOutOfBoundsException.
		AnimationEvent<?, ?>[] events = new AnimationEvent<?, ?>[41];
		int frame = 210;
		int index = 0;

		// The first event is at 210/60 = 3.5 s, matching the Blood Judgement cut, and the last is
		// at 330/60 = 5.5 s.
		while (frame <= 330) {
			events[index] = AnimationEvent.InTimeEvent.create(frame / 60.0F, (entityPatch, animation, parameters) ->
					BSBattleUnitClient.playRandomBloodJudgementCutSound(entityPatch), AnimationEvent.Side.CLIENT);
			frame += 3;
			index++;
		}

		return events;
	}

	/**
	 * Six client bursts at frames 4–28, which is 0.0667–0.4667 s, all before the 0.5 s sacrifice
	 * completion events.
	 */
	private static AnimationEvent<?, ?>[] createSacrificeChargeParticleEvents() {
		int[] frames = new int[] {4, 8, 12, 18, 24, 28};
		AnimationEvent<?, ?>[] events = new AnimationEvent<?, ?>[frames.length];

		for (int index = 0; index < frames.length; index++) {
			// Integer frames are divided by 60.0F (a float), so frame 4 becomes 0.0667 s instead
			// of truncating to 0.
			events[index] = AnimationEvent.InTimeEvent.create(frames[index] / 60.0F, (entityPatch, animation, parameters) ->
					BSBattleUnitClient.playSacrificeChargeParticles(entityPatch), AnimationEvent.Side.CLIENT);
		}

		return events;
	}

	/**
	 * Five client bursts every 4 frames from 184 to 200 (3.0667–3.3333 s), inside the 3.0–3.4667 s
	 * root-motion window. The last one coincides with captureBloodJudgementEnd.
	 */
	private static AnimationEvent<?, ?>[] createBloodJudgementDashParticleEvents() {
		int[] frames = new int[] {184, 188, 192, 196, 200};
		AnimationEvent<?, ?>[] events = new AnimationEvent<?, ?>[frames.length];

		for (int index = 0; index < frames.length; index++) {
			events[index] = AnimationEvent.InTimeEvent.create(frames[index] / 60.0F, (entityPatch, animation, parameters) ->
					BSBattleUnitClient.playBloodJudgementDashParticles(entityPatch), AnimationEvent.Side.CLIENT);
		}

		return events;
	}

	// One field particle burst every 12 frames from frame 222 to 330 (60 fps).
	private static AnimationEvent<?, ?>[] createBloodJudgementFieldParticleEvents() {
		// Sized for (330 − 222) / 12 + 1 = 10 bursts, from 3.7 s to 5.5 s, so the field particles
		// end together with the cut sounds.
		AnimationEvent<?, ?>[] events = new AnimationEvent<?, ?>[10];
		int frame = 222;
		int index = 0;

		while (frame <= 330) {
			events[index] = AnimationEvent.InTimeEvent.create(frame / 60.0F, (entityPatch, animation, parameters) ->
					BSBattleUnitClient.playBloodJudgementFieldParticles(entityPatch), AnimationEvent.Side.CLIENT);
			frame += 12;
			index++;
		}

		return events;
	}

	/**
	 * Collects nine client and server events for EXECUTION in a list, because the count varies
	 * with the suspension frame array.
	 */
	private static AnimationEvent<?, ?>[] createExecutionVanillaParticleEvents() {
		// Frames 100, 125, 150 and 175 become 1.6667, 2.0833, 2.5 and 2.9167 s, all inside the
		// third phase (1.3333–3.1667 s).
		int[] suspensionFrames = new int[] {100, 125, 150, 175};
		List<AnimationEvent<?, ?>> events = new ArrayList<>();

		for (int frame : suspensionFrames) {
			events.add(AnimationEvent.InTimeEvent.create(frame / 60.0F, (entityPatch, animation, parameters) ->
					BSBattleUnitClient.playExecutionSuspensionParticles(entityPatch), AnimationEvent.Side.CLIENT));
		}

		// 3.1667 s is the end of the EXECUTION_C phase.
		events.add(AnimationEvent.InTimeEvent.create(3.1666667F, (entityPatch, animation, parameters) ->
				BSBattleUnitClient.playExecutionSlamParticles(entityPatch), AnimationEvent.Side.CLIENT));
		events.add(AnimationEvent.InTimeEvent.create(3.9333334F, (entityPatch, animation, parameters) ->
				BSBattleUnitClient.playExecutionCutParticles(entityPatch), AnimationEvent.Side.CLIENT));
		// The only server-side event in this list; it passes the animation along with the entity
		// patch. It fires at 4.05 s, between the two client cut-particle events at 3.9333 and
		// 4.0667 s.
		events.add(AnimationEvent.InTimeEvent.create(4.05F, (entityPatch, animation, parameters) ->
				BSBattleUnitServer.playGroundBreak(entityPatch, animation), AnimationEvent.Side.SERVER));
		events.add(AnimationEvent.InTimeEvent.create(4.0666666F, (entityPatch, animation, parameters) ->
				BSBattleUnitClient.playExecutionCutParticles(entityPatch), AnimationEvent.Side.CLIENT));
		// Fires at the same time as the black-hole charge sound attached directly to EXECUTION.
		events.add(AnimationEvent.InTimeEvent.create(4.6666665F, (entityPatch, animation, parameters) ->
				BSBattleUnitClient.playExecutionBlackHoleChargeParticles(entityPatch), AnimationEvent.Side.CLIENT));

		// A zero-length array argument makes toArray allocate a correctly sized array.
		return events.toArray(new AnimationEvent<?, ?>[0]);
	}

	// Converts start/end frame pairs at 60 fps into a list of time pairs in seconds.
	private static TimePairList frameWindows(int... framePairs) {
		// An odd count would leave a start without an end, so it is rejected before any
		// conversion. For example, frameWindows(8, 31) passes, while frameWindows(8) throws.
		if (framePairs.length % 2 != 0) {
			throw new IllegalArgumentException("Frame windows require start/end pairs");
		}

		// Output keeps the input order and length: (0, 20, 27, 37) becomes (0, 0.3333, 0.45,
		// 0.6167). The values are not sorted or checked for overlap here.
		float[] timePairs = new float[framePairs.length];

		for (int index = 0; index < framePairs.length; index++) {
			timePairs[index] = framePairs[index] / 60.0F;
		}

		return TimePairList.create(timePairs);
	}

	/**
	 * Converts only the frame bounds to seconds and passes the scales through unchanged. For
	 * example, rootMotionPhase(12, 24, 1.0F, 1.0F) covers 0.2–0.4 s at full scale.
	 */
	private static BloodSeekerAnimationModifiers.RootMotionPhase rootMotionPhase(int startFrame, int endFrame, float startScale, float endScale) {
		return new BloodSeekerAnimationModifiers.RootMotionPhase(startFrame / 60.0F, endFrame / 60.0F, startScale, endScale);
	}

	/**
	 * Client end event for SHEATH_OUT that switches to the combat idle or walk loop with a 0.15 s
	 * transition.
	 */
	private static AnimationEvent<?, ?> createCombatIdleLinkCleanupOutEvent() {
		return AnimationEvent.SimpleEvent.create((entityPatch, animation, parameters) -> {
			// Boolean.TRUE.equals handles a null or false first parameter by returning early
			// without changing the animation.
			if (!Boolean.TRUE.equals(parameters.first())) {
				return;
			}

			// Both the living and composite motion are checked, so a match in either one triggers
			// the switch.
			if (entityPatch.currentLivingMotion == LivingMotions.IDLE || entityPatch.currentCompositeMotion == LivingMotions.IDLE) {
				entityPatch.playAnimation(COMBAT_IDLE, 0.15F);
			}

			// An independent if, not else-if: when one motion is IDLE and the other WALK, both
			// calls run and COMBAT_WALK is requested last. Any other motion, such as RUN or SNEAK,
			// plays nothing here.
			if (entityPatch.currentLivingMotion == LivingMotions.WALK || entityPatch.currentCompositeMotion == LivingMotions.WALK) {
				entityPatch.playAnimation(COMBAT_WALK, 0.15F);
			}
		}, AnimationEvent.Side.CLIENT);
	}

	/**
	 * Client end event for SHEATH_IN; it switches to a sheathed loop only when the first parameter
	 * is Boolean.TRUE.
	 */
	private static AnimationEvent<?, ?> createCombatIdleLinkCleanupInEvent() {
		return AnimationEvent.SimpleEvent.create((entityPatch, animation, parameters) -> {
			// Null and false both skip the switch, because only the Boolean.TRUE instance is
			// treated as equal.
			if (Boolean.TRUE.equals(parameters.first())) {
				playSheathedLivingAnimation(entityPatch);
			}
		}, AnimationEvent.Side.CLIENT);
	}

	/**
	 * Maps the current motion to a sheathed loop with a 0.15 s transition. Each check is
	 * independent, so several can fire and the last call made wins: living WALK with composite
	 * IDLE plays SHEATHED_IDLE, then SHEATHED_WALK.
	 */
	private static void playSheathedLivingAnimation(LivingEntityPatch<?> entityPatch) {
		// Motions outside IDLE, WALK, RUN and CHASE, including sneak and kneel, leave the current
		// animation as it is.
		if (entityPatch.currentLivingMotion == LivingMotions.IDLE || entityPatch.currentCompositeMotion == LivingMotions.IDLE) {
			entityPatch.playAnimation(SHEATHED_IDLE, 0.15F);
		}

		if (entityPatch.currentLivingMotion == LivingMotions.WALK || entityPatch.currentCompositeMotion == LivingMotions.WALK) {
			entityPatch.playAnimation(SHEATHED_WALK, 0.15F);
		}

		// RUN and CHASE both map to SHEATHED_RUN, so if one motion is RUN and the other CHASE the
		// same animation is requested twice.
		if (entityPatch.currentLivingMotion == LivingMotions.RUN || entityPatch.currentCompositeMotion == LivingMotions.RUN) {
			entityPatch.playAnimation(SHEATHED_RUN, 0.15F);
		}

		// Same test as the RUN branch, applied to CHASE.
		if (entityPatch.currentLivingMotion == LivingMotions.CHASE || entityPatch.currentCompositeMotion == LivingMotions.CHASE) {
			entityPatch.playAnimation(SHEATHED_RUN, 0.15F);
		}
	}
}
