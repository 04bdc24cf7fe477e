/*
 * Collects the damage that the HUNTER_LONGSWORD_SPECIALSHEATHE_RT (Spirit Slash) animation would
 * deal to mobs, then applies it later in one burst. begin stores a fresh IaiCounterHitState in the
 * animator's variables under the HITS key for that animation. While that animation is the real one
 * playing, schedule adds hits from deal-damage events and recordCounterTarget adds mobs that
 * attack the player. release consumes the stored entries and applies each one through applyHit.
 * end removes the state and clears the foresight and counter-success flags, so anything not yet
 * released is dropped.
 */
package com.welvotec.bloodseeker.combat;

import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationStates;
import com.welvotec.bloodseeker.damage.BloodSeekerDamageTypes;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.unit.BSBattleUnitServer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;
import yesman.epicfight.world.entity.eventlistener.DealDamageEvent;

public final class IaiDelayedDamage {
    /**
     * Per-animation storage for recorded hits; the factory lambda supplies an empty
     * IaiCounterHitState as the default value.
     */
    private static final AnimationVariables.IndependentAnimationVariableKey<IaiCounterHitState> HITS =
            AnimationVariables.independent(animator -> new IaiCounterHitState(), true);

    private IaiDelayedDamage() { }

    public static void begin(LivingEntityPatch<?> executor) {
        BloodSeekerAnimationStates.resetForesightState(
                executor, BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT);
        // Clears any counter-success flag left over from an earlier slash.
        SpecialSheathController.setCounterSuccessful(executor, false);
        // Replaces any earlier hit state, so hits from a previous slash cannot carry into this
        // one.
        executor.getAnimator().getVariables().put(
                HITS, BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT, new IaiCounterHitState());
    }

    public static void end(LivingEntityPatch<?> executor) {
        executor.getAnimator().getVariables().remove(
                HITS, BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT);
        BloodSeekerAnimationStates.resetForesightState(
                executor, BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT);
        SpecialSheathController.setCounterSuccessful(executor, false);
    }

    public static void schedule(DealDamageEvent.Damage event) {
        // Only hits whose damage source names Spirit Slash count, and only if the Forge event was
        // not canceled, so a canceled hit is never stored.
        if (event.getDamageSource().getAnimation() != BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT
                || event.getForgeEvent().isCanceled()) {
            return;
        }
        var executor = event.getPlayerPatch();
        // The source alone is not enough, so the animation actually playing is checked too; hits
        // that land after the slash has been left are ignored.
        if (executor.getAnimator().getPlayerFor(null).getRealAnimation()
                != BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT) {
            return;
        }
        var owner = executor.getOriginal();
        var target = event.getTarget();
        // Only Mob targets in the owner's level are recorded, and both entities must pass m_6084_.
        // The yaw stored is the executor's facing at hit time, which release later uses for the
        // effect direction.
        if (target instanceof Mob && owner.m_6084_() && target.m_6084_() && target.m_9236_() == owner.m_9236_()) {
            executor.getAnimator().getVariables().getOrDefault(
                    HITS, BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT)
                    .record(target.m_20148_(), event.getAttackDamage(), executor.getYRot());
        }
    }

    /**
     * Records a mob attacking the player during Spirit Slash as a counter target, together with
     * the damage the slash would deal to it.
     */
    public static void recordCounterTarget(LivingEntityPatch<?> executor, LivingEntity attacker) {
        // Rejects executors that are not server players and any animation other than Spirit Slash.
        // Also rejects attackers that are not Mobs, fail the m_6084_ or m_213877_ checks, or are
        // in another level.
        if (!(executor instanceof ServerPlayerPatch player)
                || player.getAnimator().getPlayerFor(null).getRealAnimation()
                != BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT
                || !(attacker instanceof Mob) || !player.getOriginal().m_6084_()
                || !attacker.m_6084_() || attacker.m_213877_()
                || attacker.m_9236_() != player.getOriginal().m_9236_()) {
            return;
        }
        var animation = BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT.get();
        // The attacker was never struck by the animation, so its damage is estimated with the
        // phase active at SPIRIT_HIT_START (0.3).
        var phase = animation.getPhaseByTime(SpecialSheathTiming.SPIRIT_HIT_START);
        var source = animation.getEpicFightDamageSource(player, attacker, phase);
        // Base damage follows a normal weapon hit: the attribute read through Attributes.f_22281_,
        // plus the EnchantmentHelper.m_44833_ term for the held item against the attacker. Player
        // modifiers are applied next, then the damage source's own calculation.
        float base = (float) player.getOriginal().m_21133_(Attributes.f_22281_)
                + EnchantmentHelper.m_44833_(player.getOriginal().m_21205_(), attacker.m_6336_());
        float damage = source.calculateDamageAgainst(player.getOriginal(), attacker, player.getModifiedBaseDamage(base));
        // Stored in the same per-animation state as ordinary hits, but through the separate
        // recordCounterTarget entry point.
        player.getAnimator().getVariables().getOrDefault(
                HITS, BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT)
                .recordCounterTarget(attacker.m_20148_(), damage, player.getYRot());
    }

    public static void release(LivingEntityPatch<?> executor) {
        if (!(executor.getOriginal() instanceof ServerPlayer owner) || !owner.m_6084_()) {
            return;
        }
        // The foresight result for the current animation is passed to consume, which picks the
        // hits to return. An empty result means nothing fires, not even the release effect.
        var hits = executor.getAnimator().getVariables().getOrDefault(
                        HITS, BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT)
                .consume(BloodSeekerAnimationStates.isCurrentAnimationForesightSuccessful(executor));
        if (hits.isEmpty()) {
            return;
        }
        // One release effect on the owner, then every recorded hit is applied.
        BSBattleUnitServer.playIaiCounterRelease(owner);
        for (var hit : hits) {
            // The owner's level, as a ServerLevel, is used to look up each hit's target by its
            // stored id.
            applyHit(owner.m_284548_(), owner, hit);
        }
    }

    private static void applyHit(ServerLevel level, ServerPlayer owner, IaiCounterHitState.Hit hit) {
        // Targets are looked up again because time passes between recording and release. Entities
        // that are no longer Mobs, or that fail the m_213877_ or m_6084_ checks, are skipped.
        if (!(level.m_8791_(hit.targetId()) instanceof Mob target) || target.m_213877_() || !target.m_6084_()) {
            return;
        }
        // Example: a recorded damage of 5 against a target whose m_21233_ value is 200 gives 5*4 +
        // 200*0.01 = 22. A result of zero skips the hit.
        float damage = SpecialSheathTiming.calculateCounterDamage(hit.damage(), target.m_21233_());
        if (damage <= 0.0F) {
            return;
        }
        // The burst uses an owner-attributed direct-magic damage type, tagged with
        // DamageTypeTags.f_273918_ and set to StunType.NONE.
        var source = new EpicFightDamageSource(BloodSeekerDamageTypes.ownerDirectMagic(level, owner))
                .addRuntimeTag(DamageTypeTags.f_273918_)
                .setStunType(StunType.NONE);
        target.m_6469_(source, damage);
        // The effect direction comes from the yaw stored when the hit was recorded, not from the
        // player's current facing.
        BSBattleUnitServer.playIaiCounterHit(owner, target, IaiCounterSlash.direction(hit.attackYaw()));
    }
}
