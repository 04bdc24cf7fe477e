/*
 * Static helpers that read the Blood Seeker state flags from an entity's patch and keep the
 * per-animation foresight variables. Every query resolves the current animation through
 * currentAnimation, and that returns null once the animation has ended. Foresight success and
 * attack hits are stored under the animation itself, so each new animation starts from the key
 * default of false until it is marked. The attack event handler calls
 * markCurrentAnimationForesightSuccessful, markForesightAttackHit records same-animation hits, and
 * isForesightFollowupReady combines both with the follow-up time window. resetForesightState
 * clears both records for a given animation.
 */
package com.welvotec.bloodseeker.api.animation;

import com.welvotec.bloodseeker.combat.SpecialSheathController;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * 读取与记录血鬼动画状态的工具方法。
 */
public final class BloodSeekerAnimationStates {
    private BloodSeekerAnimationStates() {
    }

    /**
     * 检查实体是否处于无敌状态。
     */
    public static boolean isInvincible(@Nullable LivingEntity entity) {
        // A null entity counts as not invincible instead of throwing.
        if (entity == null) {
            return false;
        }

        HurtableEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(entity, HurtableEntityPatch.class);
        return isInvincible(entityPatch);
    }

    /**
     * 检查实体状态中的无敌标记。
     */
    public static boolean isInvincible(@Nullable HurtableEntityPatch<?> entityPatch) {
        // An entity without a hurtable patch is never reported as invincible.
        return entityPatch != null && entityPatch.getEntityState().getState(BloodSeekerAnimationModifiers.INVINCIBLE);
    }

    /**
     * 判断实体当前动画是否忽略实体碰撞。
     *
     * @param entity 正在移动的实体
     * @return 当前动画带有IGNORE_ENTITY_COLLISION属性时为true
     */
    public static boolean isIgnoringEntityCollision(@Nullable Entity entity) {
        // The pattern check also rejects null, so both null and non-living entities collide
        // normally.
        if (!(entity instanceof LivingEntity livingEntity)) {
            return false;
        }

        LivingEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(livingEntity, LivingEntityPatch.class);
        var animation = currentAnimation(entityPatch);
        // Animations that do not set the property default to false.
        return animation != null && animation.get().getProperty(BloodSeekerAnimationModifiers.IGNORE_ENTITY_COLLISION).orElse(false);
    }

    /**
     * 检查实体是否处于超级护甲状态。
     */
    public static boolean isSuperArmorActive(@Nullable LivingEntity entity) {
        if (entity == null) {
            return false;
        }

        HurtableEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(entity, HurtableEntityPatch.class);
        return isSuperArmorActive(entityPatch);
    }

    /**
     * 检查实体状态中的超级护甲标记。
     */
    public static boolean isSuperArmorActive(@Nullable HurtableEntityPatch<?> entityPatch) {
        return entityPatch != null && entityPatch.getEntityState().getState(BloodSeekerAnimationModifiers.SUPER_ARMOR);
    }

    /** 检查实体的见切是否生效。 */
    public static boolean isForesightActive(@Nullable LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        HurtableEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(entity, HurtableEntityPatch.class);
        return isForesightActive(entityPatch);
    }

    /** 检查实体状态中的见切标记。*/
    public static boolean isForesightActive(@Nullable HurtableEntityPatch<?> entityPatch) {
        return entityPatch != null && entityPatch.getEntityState().getState(BloodSeekerAnimationModifiers.FORESIGHT_ACTIVE);
    }

    /**
     * 将当前动画记录为见切成功。
     */
    public static void markCurrentAnimationForesightSuccessful(@Nullable LivingEntityPatch<?> entityPatch) {
        // Does nothing when the patch is null, has no animation player, or its animation has
        // already ended.
        var animation = currentAnimation(entityPatch);
        if (animation != null) {
            // Stored under the current animation, so the next animation reads its own default of
            // false rather than this success.
            entityPatch.getAnimator().getVariables().put(BloodSeekerAnimationModifiers.FORESIGHT_SUCCESS, animation, true);
            if (animation == BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT) {
                // 特殊收刀动画同时记录反击成功。
                SpecialSheathController.setCounterSuccessful(entityPatch, true);
            }
        }
    }

    /**
     * 检查当前动画的见切是否成功。
     */
    public static boolean isCurrentAnimationForesightSuccessful(@Nullable LivingEntityPatch<?> entityPatch) {
        var animation = currentAnimation(entityPatch);
        // Without a recorded success this falls back to the key's initial value, false.
        return animation != null
            && entityPatch.getAnimator().getVariables().getOrDefault(BloodSeekerAnimationModifiers.FORESIGHT_SUCCESS, animation);
    }

    /**
     * 清除指定动画的见切成功与攻击命中记录。
     */
    public static void resetForesightState(LivingEntityPatch<?> entityPatch, AssetAccessor<? extends StaticAnimation> animation) {
        resetForesightState(entityPatch.getAnimator().getVariables(), animation);
    }

    /**
     * Works directly on a variables container and does not need an entity patch.
     */
    static void resetForesightState(AnimationVariables variables, AssetAccessor<? extends StaticAnimation> animation) {
        variables.remove(BloodSeekerAnimationModifiers.FORESIGHT_SUCCESS, animation);
        variables.remove(BloodSeekerAnimationModifiers.FORESIGHT_ATTACK_HIT, animation);
    }

    /**
     * 当前动画设置了追击开始时间时，记录来自同一动画的攻击命中。
     */
    public static void markForesightAttackHit(LivingEntityPatch<?> entityPatch,
                                              @Nullable AssetAccessor<? extends StaticAnimation> sourceAnimation,
                                              float damage) {
        // Hits are recorded only for animations that define FORESIGHT_FOLLOWUP_START; other
        // animations never set FORESIGHT_ATTACK_HIT.
        var animation = currentAnimation(entityPatch);
        if (animation != null
            && animation.get().getProperty(BloodSeekerAnimationModifiers.FORESIGHT_FOLLOWUP_START).isPresent()) {
            markForesightAttackHit(entityPatch.getAnimator().getVariables(), animation, sourceAnimation, damage);
        }
    }

    static void markForesightAttackHit(AnimationVariables variables, AssetAccessor<? extends StaticAnimation> animation,
                                       @Nullable AssetAccessor<? extends StaticAnimation> sourceAnimation, float damage) {
        // 仅在同一动画造成有限的正伤害时记录命中。
        if (animation.equals(sourceAnimation) && Float.isFinite(damage) && damage > 0.0F) {
            variables.put(BloodSeekerAnimationModifiers.FORESIGHT_ATTACK_HIT, animation, true);
        }
    }

    /** 当前动画是否设置了见切追击开始时间。*/
    public static boolean hasForesightFollowup(@Nullable LivingEntityPatch<?> entityPatch) {
        var animation = currentAnimation(entityPatch);
        return animation != null
            && animation.get().getProperty(BloodSeekerAnimationModifiers.FORESIGHT_FOLLOWUP_START).isPresent();
    }

    /**
     * 检查是否可以发动见切追击。
     *
     * <p>需要同时满足：见切成功、攻击命中、时间处于追击窗口内。</p>
     */
    public static boolean isForesightFollowupReady(@Nullable LivingEntityPatch<?> entityPatch) {
        var animation = currentAnimation(entityPatch);
        if (animation == null) {
            return false;
        }
        // An animation without a follow-up start time can never be ready, even after foresight
        // succeeds and the attack hits.
        Float startTime = animation.get().getProperty(BloodSeekerAnimationModifiers.FORESIGHT_FOLLOWUP_START).orElse(null);
        if (startTime == null) {
            return false;
        }
        AnimationPlayer animationPlayer = entityPatch.getAnimator().getPlayerFor(null);
        AnimationVariables variables = entityPatch.getAnimator().getVariables();
        // Reads elapsed time and the end state from the same player that currentAnimation checked,
        // and reads both foresight variables under the current animation.
        return isForesightFollowupWindow(startTime, animationPlayer.getElapsedTime(), animation.get().getTotalTime(),
            animationPlayer.isEnd(),
            variables.getOrDefault(BloodSeekerAnimationModifiers.FORESIGHT_SUCCESS, animation),
            variables.getOrDefault(BloodSeekerAnimationModifiers.FORESIGHT_ATTACK_HIT, animation));
    }

    /** 追击窗口判定的纯逻辑。*/
    static boolean isForesightFollowupWindow(float startTime, float elapsedTime, float totalTime,
                                             boolean ended, boolean foresightSuccessful, boolean attackHit) {
        // Example: with start 0.4 and total 1.2, elapsed 0.5 is ready if both flags are true;
        // elapsed 0.3 is too early, and elapsed 1.2 fails the strict end bound. A negative, NaN or
        // infinite time is rejected.
        return !ended
            && foresightSuccessful
            && attackHit
            && Float.isFinite(startTime)
            && Float.isFinite(elapsedTime)
            && Float.isFinite(totalTime)
            && startTime >= 0.0F
            && elapsedTime >= startTime
            && elapsedTime < totalTime;
    }

    /**
     * Returns null for a null patch, a missing player or an ended animation, so every caller that
     * gets a non-null result can use the patch safely.
     */
    private static @Nullable AssetAccessor<? extends StaticAnimation> currentAnimation(
            @Nullable LivingEntityPatch<?> entityPatch) {
        if (entityPatch == null) {
            return null;
        }
        AnimationPlayer animationPlayer = entityPatch.getAnimator().getPlayerFor(null);
        return animationPlayer != null && !animationPlayer.isEnd()
                ? animationPlayer.getRealAnimation()
                : null;
    }
}
