/*
 * Cancels attacks, damage and knockback on the Forge event bus based on the Blood Seeker state
 * flags of the defending entity. Two LivingAttackEvent handlers run at opposite ends of the
 * priority order. The HIGHEST one cancels early for attack invalidation and invincibility but
 * leaves foresight cases alone. The LOWEST one, which also receives events that are already
 * cancelled, repeats the checks. When foresight is active it records the success on the server and
 * applies attack invalidation to the attacker, which makes that attacker's later attacks fail
 * isAttackInvalidated in both handlers. Both attack handlers identify the attacker through
 * resolveAttacker.
 */
package com.welvotec.bloodseeker.api.animation;

import com.welvotec.bloodseeker.combat.IaiDelayedDamage;
import com.welvotec.bloodseeker.effect.AttackInvalidationEffect;
import com.welvotec.bloodseeker.effect.BloodSeekerEffects;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPExecutionVisual;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;
import com.welvotec.bloodseeker.unit.BSBattleUnitServer;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * 根据动画状态在Forge事件中取消攻击、伤害与击退。
 */
@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodSeekerAnimationStateEvents {
    private BloodSeekerAnimationStateEvents() {
    }

    /**
     * Runs before normal-priority listeners, so the attacks it cancels never reach listeners that
     * do not receive cancelled events.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity entity = event.getEntity();
        // The patch may be null for entities without a living patch; isForesightActive then
        // returns false.
        LivingEntityPatch<?> entityPatch = getLivingEntityPatch(entity);
        // When foresight is active the event is left uncancelled here; the LOWEST-priority handler
        // cancels it and records the success.
        if (BloodSeekerAnimationStates.isForesightActive(entityPatch)) {
            return;
        }

        // 攻击者处于攻击无效状态时取消攻击。
        if (isAttackInvalidated(event)) {
            event.setCanceled(true);
            return;
        }

        // Checked after attack invalidation, so an invalidated attacker is cancelled by the
        // earlier branch whether or not the defender is invincible.
        if (BloodSeekerAnimationStates.isInvincible(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /**
     * 以最低优先级并接收已取消的事件，再次执行攻击无效、见切与无敌判定。
     * 见切生效时，服务端记录见切成功并对攻击者施加攻击无效效果。
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void enforceLivingAttackImmunity(LivingAttackEvent event) {
        LivingEntity entity = event.getEntity();
        LivingEntityPatch<?> entityPatch = getLivingEntityPatch(entity);
        // Invalidation wins over foresight, so an attacker that already carries the effect is
        // cancelled without another foresight success being recorded against it.
        if (isAttackInvalidated(event)) {
            event.setCanceled(true);
            return;
        }
        if (BloodSeekerAnimationStates.isForesightActive(entityPatch)) {
            // The success effects run only on the server; the event itself is still cancelled on
            // both sides below.
            if (!entity.m_9236_().m_5776_()) {
                LivingEntity attacker = resolveAttacker(event.getSource(), entity);
                // If no valid living attacker can be found, the hit is still cancelled but no
                // success, counter target or effect is recorded.
                if (attacker != null) {
                    BloodSeekerAnimationStates.markCurrentAnimationForesightSuccessful(entityPatch);
                    IaiDelayedDamage.recordCounterTarget(entityPatch, attacker);
                    // Applies the attack-invalidation effect to the attacker, which
                    // isAttackInvalidated checks in both attack handlers.
                    AttackInvalidationEffect.apply(attacker, entity);
                    BSBattleUnitServer.playForesightSuccessParticles(entityPatch);
                    BloodSeekerNetwork.sendToTrackingAndSelf(entity, SPExecutionVisual.eyeBypass(entity));
                    // The player argument is null, so no nearby player is excluded from hearing
                    // the foresight sound played at the defender's position.
                    entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        BloodSeekerSounds.FORESIGHT.get(), entity.m_5720_(), 1.0F, 1.0F);
                    // Reports a dodge success to the patch, passing the damage source and the
                    // centre of the defender's bounding box.
                    entityPatch.onDodgeSuccess(event.getSource(), entity.m_20191_().m_82399_());
                }
            }
            // Any attack that lands while foresight is active is cancelled, whether or not an
            // attacker was resolved.
            event.setCanceled(true);
            return;
        }

        if (BloodSeekerAnimationStates.isInvincible(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /**
     * Cancels the hurt stage as well, so damage that reaches LivingHurtEvent without passing the
     * attack handlers is still blocked for invincible entities.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (BloodSeekerAnimationStates.isInvincible(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /**
     * Super armor blocks knockback here; BloodSeekerForcedStagger skips super-armored targets in
     * the same way.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void cancelSuperArmorKnockback(LivingKnockBackEvent event) {
        if (BloodSeekerAnimationStates.isSuperArmorActive(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /// 攻击者带有攻击无效效果时返回true。
    private static boolean isAttackInvalidated(LivingAttackEvent event) {
        // Goes through resolveAttacker, so a projectile is attributed to its shooter and the
        // effect on the shooter cancels the projectile's hit.
        LivingEntity attacker = resolveAttacker(event.getSource(), event.getEntity());
        return attacker != null && attacker.m_21023_(BloodSeekerEffects.ATTACK_INVALIDATION.get());
    }

    /// 解析本次攻击的攻击者；投射物取其射手。
    /// 攻击者必须存活、未被移除、与防御者不同且处于同一世界，否则返回null。
    private static LivingEntity resolveAttacker(DamageSource source,
                                                LivingEntity defender) {
        Entity sourceEntity = source.m_7639_();
        Entity directEntity = source.m_7640_();
        // If the causing entity is not living and the hit came from a projectile, the projectile's
        // owner is used instead; an owner that is missing or not living then falls through to the
        // direct-entity check.
        if (!(sourceEntity instanceof LivingEntity) && directEntity instanceof Projectile projectile) {
            sourceEntity = projectile.m_19749_();
        }

        // Prefers the causing entity and falls back to the direct entity. A projectile is not a
        // LivingEntity, so a projectile without a living owner yields null.
        LivingEntity attacker = sourceEntity instanceof LivingEntity livingSource
            ? livingSource
            : directEntity instanceof LivingEntity livingDirect ? livingDirect : null;
        // Self-inflicted hits, dead or removed attackers, and attackers in another level all yield
        // null, so none of them can be marked or invalidated.
        return attacker != null
            && attacker != defender
            && attacker.m_6084_()
            && !attacker.m_213877_()
            && attacker.m_9236_() == defender.m_9236_()
            ? attacker
            : null;
    }

    /**
     * Returns null when the entity has only a hurtable patch or none at all; every caller here
     * accepts null.
     */
    private static LivingEntityPatch<?> getLivingEntityPatch(LivingEntity entity) {
        HurtableEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(entity, HurtableEntityPatch.class);
        return entityPatch instanceof LivingEntityPatch<?> livingEntityPatch ? livingEntityPatch : null;
    }
}
