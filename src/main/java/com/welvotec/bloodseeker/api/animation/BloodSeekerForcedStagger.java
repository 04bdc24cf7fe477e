/*
 * Applies forced stagger to a living entity on the server. The public overloads choose a HOLD or
 * KNOCKDOWN stun type, with HOLD defaulting to 1.5 seconds, and all of them go through apply.
 * apply skips the logical client, entities without a hurtable patch and super-armored entities;
 * otherwise it cancels any item use, sets the stun shield to zero and then applies the stun.
 */
package com.welvotec.bloodseeker.api.animation;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.StunType;

/**
 * 强制硬直的共享工具。
 */
public final class BloodSeekerForcedStagger {
    private BloodSeekerForcedStagger() {
    }

    /**
     * 对目标施加1.5秒的HOLD强制硬直。
     *
     * 处于超级护甲状态的实体不受影响；仅在服务端生效。
     */
    public static void applyHold(LivingEntity target) {
        applyHold(target, 1.5F);
    }

    /**
     * stunTime is passed on unchanged; it is not validated or clamped here.
     */
    public static void applyHold(LivingEntity target, float stunTime) {
        apply(target, StunType.HOLD, stunTime);
    }

    public static void applyKnockdown(LivingEntity target, float stunTime) {
        apply(target, StunType.KNOCKDOWN, stunTime);
    }

    private static void apply(LivingEntity target, StunType stunType, float stunTime) {
        // Returns on the logical client, so calling this from client code has no effect.
        if (target.m_9236_().m_5776_()) {
            return;
        }
        HurtableEntityPatch<?> targetPatch = EpicFightCapabilities.getEntityPatch(target, HurtableEntityPatch.class);
        if (targetPatch == null) {
            return;
        }
        // Uses the same super-armor flag that cancels knockback in the attack event handlers.
        if (BloodSeekerAnimationStates.isSuperArmorActive(targetPatch)) {
            return;
        }
        target.m_5810_();
        if (targetPatch instanceof LivingEntityPatch<?> livingEntityPatch) {
            // Only living patches expose item use, so an entity with just a hurtable patch keeps
            // its current item use.
            livingEntityPatch.cancelItemUse();
        }
        // 清空硬直护盾后施加硬直。
        targetPatch.setStunShield(0.0F);
        // Runs after the shield is set to zero, so a remaining stun shield cannot absorb the
        // forced stun.
        targetPatch.applyStun(stunType, stunTime);
    }
}
