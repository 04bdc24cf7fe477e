/*
 * Keeps execution targets at 1 health on the server while a protection record exists, and mirrors
 * that state on the entity through the execution lock effect. protect starts an open-ended lock
 * and handoffToBlackHole turns it into a timed one. release or the target's death clears it. The
 * damage handler trims each hit so health cannot drop below 1, except for damage from the source
 * registered through withFinisherDamage.
 */
package com.welvotec.bloodseeker.combat;

import com.welvotec.bloodseeker.effect.BloodSeekerEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/// 处决锁期间将目标生命值维持在 1 点以上，直到保护过期、被释放或目标死亡。
@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ExecutionDamageGuard {
    private static final float FINISHER_HEALTH = 1.0f;
    /**
     * Keyed by entity UUID. Each record holds the dimension it was set in and the last game tick
     * it still covers.
     */
    private static final Map<UUID, Protection> PROTECTIONS = new HashMap<>();
    /**
     * Holds the one source per target that skips the health floor. Sources are compared by
     * identity, not by equality.
     */
    private static final Map<UUID, DamageSource> FINISHER_DAMAGE_SOURCES = new HashMap<>();

    private ExecutionDamageGuard() {
    }

    /// 施加不会自行过期的保护，直到被明确释放。
    public static void protect(LivingEntity target) {
        // With Long.MAX_VALUE the record never times out, so only release, death or a change of
        // dimension ends it.
        PROTECTIONS.put(target.m_20148_(), new Protection(target.m_9236_().m_46472_(), Long.MAX_VALUE));
        applyLockEffect(target, Integer.MAX_VALUE);
    }

    /// 将保护改为在给定游戏时间过期。
    public static void handoffToBlackHole(LivingEntity target, long expiresAt) {
        long gameTime = target.m_9236_().m_46467_();
        // An expiry already in the past is raised to the current tick, so the handoff still
        // protects for this tick and lockDuration yields at least 1.
        long normalizedExpiresAt = Math.max(gameTime, expiresAt);
        PROTECTIONS.put(target.m_20148_(), new Protection(target.m_9236_().m_46472_(), normalizedExpiresAt));
        applyLockEffect(target, lockDuration(gameTime, normalizedExpiresAt));
    }

    /// 清除保护状态与处决锁效果。
    public static void release(LivingEntity target) {
        clearProtectionState(target);
    }

    /// 在 action 执行期间，来自该伤害源的伤害不受生命线限制。
    public static void withFinisherDamage(LivingEntity target, DamageSource source, Runnable action) {
        UUID targetId = target.m_20148_();
        // Keeps the earlier source so that nested calls for the same target restore it when they
        // finish.
        DamageSource previousSource = FINISHER_DAMAGE_SOURCES.put(targetId, source);
        try {
            action.run();
        } finally {
            // Restores only if the entry still holds this call's source, so a clear during the
            // action, or another source left by an inner call, is not overwritten.
            if (FINISHER_DAMAGE_SOURCES.get(targetId) == source) {
                if (previousSource == null) {
                    FINISHER_DAMAGE_SOURCES.remove(targetId);
                } else {
                    FINISHER_DAMAGE_SOURCES.put(targetId, previousSource);
                }
            }
        }
    }

    /// 客户端依据同步的效果判断，服务端依据保护状态判断。
    public static boolean isExecutionLocked(LivingEntity target) {
        return target.m_9236_().f_46443_
            ? target.m_21023_(BloodSeekerEffects.EXECUTION_LOCK.get())
            : isProtected(target);
    }

    /**
     * Lowest priority lets other handlers change the amount first, so the floor applies to the
     * final figure.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void limitExecutionDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (isFinisherDamage(target, event.getSource()) || !isProtected(target)) {
            return;
        }

        // At health 5 the allowance is 4, so a 10-damage hit becomes 4 and leaves 1. At health 1
        // or below, any hit is cut to 0.
        float allowedDamage = Math.max(0.0f, target.m_21223_() - FINISHER_HEALTH);
        if (event.getAmount() > allowedDamage) {
            event.setAmount(allowedDamage);
        }
    }

    @SubscribeEvent
    public static void clearDeadTarget(LivingDeathEvent event) {
        clearProtectionState(event.getEntity());
    }

    private static boolean isProtected(LivingEntity target) {
        Protection protection = resolveProtection(target);
        if (protection == null) {
            return false;
        }
        if (isProtectionExpired(target, protection)) {
            expireProtection(target);
            return false;
        }
        // If the lock effect was removed while the record still holds, it is put back for the time
        // left.
        if (!target.m_21023_(BloodSeekerEffects.EXECUTION_LOCK.get())) {
            applyLockEffect(target, lockDuration(target.m_9236_().m_46467_(), protection.expiresAt()));
        }
        return true;
    }

    private static Protection resolveProtection(LivingEntity target) {
        UUID targetId = target.m_20148_();
        Protection protection = PROTECTIONS.get(targetId);
        if (protection != null) {
            return protection;
        }

        MobEffectInstance lockEffect = target.m_21124_(BloodSeekerEffects.EXECUTION_LOCK.get());
        if (lockEffect == null) {
            return null;
        }

        // 只有效果而没有记录时，按效果剩余时长重建保护记录。
        protection = new Protection(
            target.m_9236_().m_46472_(),
            target.m_9236_().m_46467_() + Math.max(1, lockEffect.m_19557_())
        );
        PROTECTIONS.put(targetId, protection);
        return protection;
    }

    private static boolean isProtectionExpired(LivingEntity target, Protection protection) {
        // A change of dimension ends protection. Otherwise protection lasts through the tick equal
        // to expiresAt and ends on the next tick.
        return !protection.dimension().equals(target.m_9236_().m_46472_()) ||
            target.m_9236_().m_46467_() > protection.expiresAt();
    }

    private static void expireProtection(LivingEntity target) {
        PROTECTIONS.remove(target.m_20148_());
        target.m_21195_(BloodSeekerEffects.EXECUTION_LOCK.get());
    }

    private static void clearProtectionState(LivingEntity target) {
        PROTECTIONS.remove(target.m_20148_());
        // Unlike expiry, a full clear also drops any registered finisher source.
        FINISHER_DAMAGE_SOURCES.remove(target.m_20148_());
        target.m_21195_(BloodSeekerEffects.EXECUTION_LOCK.get());
    }

    private static boolean isFinisherDamage(LivingEntity target, DamageSource source) {
        return source == FINISHER_DAMAGE_SOURCES.get(target.m_20148_());
    }

    private static void applyLockEffect(LivingEntity target, int duration) {
        // Removing the effect first makes the new duration replace the old one instead of being
        // merged with it.
        target.m_21195_(BloodSeekerEffects.EXECUTION_LOCK.get());
        target.m_147215_(
            new MobEffectInstance(
                BloodSeekerEffects.EXECUTION_LOCK.get(),
                Math.max(1, duration),
                0,
                false,
                false,
                false
            ),
            null
        );
    }

    private static int lockDuration(long gameTime, long expiresAt) {
        // Ticks left, clamped to the range 1 through Integer.MAX_VALUE. An expiry of
        // Long.MAX_VALUE gives Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(1L, expiresAt - gameTime));
    }

    private record Protection(ResourceKey<Level> dimension, long expiresAt) {}
}
