/*
 * Defines the keys that Blood Seeker animations use: entity-state flags for invincibility, super
 * armor and active foresight, which default to false. It also defines per-animation variables for
 * foresight success and attack hits, which start as false, and static, action and attack-phase
 * properties that animations may set. The nested records carry the property values.
 * TargetCorrectionConfig and RootMotionPhase normalise their inputs when built. RootMotionProfile
 * sorts its phases once and rejects overlaps, so horizontalScaleAt can scan them in order and pass
 * the matching phase to RootMotionPhase.scaleAt, falling back to outsideScale.
 */
package com.welvotec.bloodseeker.api.animation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;

import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.utils.TimePairList;

/**
 * 血鬼动画的实体状态因子、动画变量与动画属性定义。
 */
public final class BloodSeekerAnimationModifiers {
    /**
     * 标记无敌状态；处于该状态时攻击与受伤事件会被取消。
     */
    public static final EntityState.StateFactor<Boolean> INVINCIBLE =
        new EntityState.StateFactor<>("bloodseekerInvincible", false);

    /**
     * 标记超级护甲状态；处于该状态时击退与强制硬直不会生效。
     */
    public static final EntityState.StateFactor<Boolean> SUPER_ARMOR =
        new EntityState.StateFactor<>("bloodseekerSuperArmor", false);

    /**
     * 标记见切（Foresight）判定正在生效。
     **/
    public static final EntityState.StateFactor<Boolean> FORESIGHT_ACTIVE =
        new EntityState.StateFactor<>("bloodseekerForesightActive", false);
    /**
     * 记录当前动画中见切是否成功。
     **/
    public static final AnimationVariables.IndependentAnimationVariableKey<Boolean> FORESIGHT_SUCCESS =
        AnimationVariables.independent(animator -> false, true);
    /**
     * 记录当前攻击动画是否造成过有效伤害。
     */
    public static final AnimationVariables.IndependentAnimationVariableKey<Boolean> FORESIGHT_ATTACK_HIT =
        AnimationVariables.independent(animator -> false, true);
    /** 见切追击窗口的开始时间（秒）；未设置时该动画没有追击。*/
    public static final AnimationProperty.StaticAnimationProperty<Float> FORESIGHT_FOLLOWUP_START =
        new AnimationProperty.StaticAnimationProperty<>();

    /**
     * 攻击阶段提升的spirit等级。
     */
    public static final AnimationProperty.AttackPhaseProperty<Integer> SPIRIT_LEVEL_UP =
        new AnimationProperty.AttackPhaseProperty<>();

    /**
     * 攻击阶段降低的spirit等级。
     */
    public static final AnimationProperty.AttackPhaseProperty<Integer> SPIRIT_LEVEL_DOWN =
        new AnimationProperty.AttackPhaseProperty<>();

    /**
     * 动画消耗的spirit资源值。
     */
    public static final AnimationProperty.StaticAnimationProperty<Float> SPIRIT_RESOURCE_CONSUMPTION =
        new AnimationProperty.StaticAnimationProperty<>();

    /**
     * 冻结spirit状态。
     */
    public static final AnimationProperty.StaticAnimationProperty<Boolean> FREEZE_SPIRIT_STATE =
        new AnimationProperty.StaticAnimationProperty<>();

    /**
     * 攻击阶段的spirit资源恢复设置。
     */
    public static final AnimationProperty.AttackPhaseProperty<Boolean> SPIRIT_RESOURCE_REGENERATION =
        new AnimationProperty.AttackPhaseProperty<>();

    /**
     * 攻击阶段中不获得spirit资源。
     */
    public static final AnimationProperty.AttackPhaseProperty<Boolean> NO_SPIRIT_RESOURCE_GAIN =
        new AnimationProperty.AttackPhaseProperty<>();


    /**
     * Extra stagger duration applied during an attack phase.
     */
    public static final AnimationProperty.AttackPhaseProperty<Float> FORCE_HOLD_STAGGER =
        new AnimationProperty.AttackPhaseProperty<>();
    // 时间
    /** 武器出鞘的时间段。*/
    public static final AnimationProperty.ActionAnimationProperty<TimePairList> UNSHEATH_TIME =
        new AnimationProperty.ActionAnimationProperty<>();

    /** 武器处于鞘中的时间段。 */
    public static final AnimationProperty.ActionAnimationProperty<TimePairList> SHEATHED_TIME =
        new AnimationProperty.ActionAnimationProperty<>();

    /**
     * 隐藏武器的时间段。
     */
    public static final AnimationProperty.ActionAnimationProperty<TimePairList> HIDDEN_WEAPON_TIME =
        new AnimationProperty.ActionAnimationProperty<>();

    // 连锁
    /**
     * 在链接动画中使用出鞘模型。
     */
    public static final AnimationProperty.StaticAnimationProperty<Boolean> USE_UNSHEATHED_MESH_IN_LINK =
        new AnimationProperty.StaticAnimationProperty<>();

    /**
     * 不使用EpicFight的链接动画。
     */
    public static final AnimationProperty.StaticAnimationProperty<Boolean> NO_EPIC_FIGHT_LINK =
        new AnimationProperty.StaticAnimationProperty<>();

    /**
     * 动画期间忽略实体碰撞。
     */
    public static final AnimationProperty.StaticAnimationProperty<Boolean> IGNORE_ENTITY_COLLISION =
            new AnimationProperty.StaticAnimationProperty<>();

    /**
     * 阻止给定动画连锁到见切。
     */
    public static final AnimationProperty.StaticAnimationProperty<Boolean> CANNOT_CHAIN_FORESIGHT =
        new AnimationProperty.StaticAnimationProperty<>();

    /**
     * 阻止给定动画连锁到特殊收刀。
     */
    public static final AnimationProperty.StaticAnimationProperty<Boolean> CANNOT_CHAIN_SPECIAL_SHEATH =
        new AnimationProperty.StaticAnimationProperty<>();

    // 其他属性
    /**
     * 在指定时间收刀。
     */
    public static final AnimationProperty.StaticAnimationProperty<SheathConfig> SHEATH_EVENT =
        new AnimationProperty.StaticAnimationProperty<>();

    /**
     * 返回收刀待机状态。
     */
    public static final AnimationProperty.StaticAnimationProperty<Boolean> RETURN_TO_SHEATHED_IDLE =
        new AnimationProperty.StaticAnimationProperty<>();

    /**
     * 收刀时扣除的spirit资源与降低的等级。
     */
    public static final AnimationProperty.StaticAnimationProperty<SheathSpiritCost> SHEATH_SPIRIT_COST =
        new AnimationProperty.StaticAnimationProperty<>();

    /**
     * 空中无重力的时间段。
     */
    public static final AnimationProperty.ActionAnimationProperty<TimePairList> AERIAL_NO_GRAVITY_TIME =
        new AnimationProperty.ActionAnimationProperty<>();

    /**
     * 见切判定生效的时间段。
     */
    public static final AnimationProperty.ActionAnimationProperty<TimePairList> FORESIGHT_TIME =
        new AnimationProperty.ActionAnimationProperty<>();

    /** 空中动作的增量值。*/
    public static final AnimationProperty.StaticAnimationProperty<Float> AERIAL_ACTION_INCREMENT =
        new AnimationProperty.StaticAnimationProperty<>();

    /** 根运动位移缩放的时间段。*/
    public static final AnimationProperty.ActionAnimationProperty<TimePairList> MOVE_ROOT_PHASE =
        new AnimationProperty.ActionAnimationProperty<>();

    /** 攻击的目标修正配置。*/
    public static final AnimationProperty.StaticAnimationProperty<TargetCorrectionConfig> TARGET_CORRECTION =
        new AnimationProperty.StaticAnimationProperty<>();

    /// 根运动倍率配置。
    public static final AnimationProperty.ActionAnimationProperty<RootMotionProfile> ROOT_MOTION_PROFILE =
        new AnimationProperty.ActionAnimationProperty<>();

    /**
     * Value of SHEATH_EVENT: the sheath time, an optional sound supplier and a flash radius.
     * Nothing is validated, and the sound may be null, so readers must check it before calling
     * get.
     */
    public record SheathConfig(float time, @Nullable Supplier<? extends SoundEvent> sound, float flashRadius) {}

    /**
     * Value of SHEATH_SPIRIT_COST. It is stored as given, with no clamping of the resource cost or
     * the level reduction.
     */
    public record SheathSpiritCost(float resourceCost, int levelReduction) {}

    /**
     * 目标修正配置。
     *
     * @param activeTime 修正生效的时间段
     * @param acquisitionAngle 索敌角度，限制在0到180度
     * @param maxCorrectionAngle 最大修正角度，不超过索敌角度
     * @param maxDegreesPerTick 每tick最大转向角度，限制在0到180度
     * @param maxDistance 最大修正距离
     * @param requireLineOfSight 目标是否必须在视线内
     */
    public record TargetCorrectionConfig(TimePairList activeTime, float acquisitionAngle, float maxCorrectionAngle,
                                         float maxDegreesPerTick, double maxDistance, boolean requireLineOfSight) {
        /**
         * Normalises every angle and the distance so readers need no range checks. For example,
         * acquisitionAngle -200 becomes 180, and with acquisitionAngle 60 a maxCorrectionAngle of
         * -90 becomes 90 and is then capped to 60.
         */
        public TargetCorrectionConfig {
            // A null activeTime fails here with NullPointerException, when the config is built
            // rather than when the correction runs.
            activeTime = Objects.requireNonNull(activeTime);
            // The absolute value is taken before clamping, so the sign is ignored: -45 and 45 give
            // the same acquisition angle.
            acquisitionAngle = Mth.m_14036_(Math.abs(acquisitionAngle), 0.0F, 180.0F);
            // Depends on the previous step having already clamped acquisitionAngle, because that
            // normalised value is the upper bound here; swapping the two steps would cap against
            // the raw input.
            maxCorrectionAngle = Mth.m_14036_(Math.abs(maxCorrectionAngle), 0.0F, acquisitionAngle);
            // Same treatment as the acquisition angle: the sign is dropped and the result is
            // limited to 0..180 degrees per tick.
            maxDegreesPerTick = Mth.m_14036_(Math.abs(maxDegreesPerTick), 0.0F, 180.0F);
            // A negative distance is stored as 0.
            maxDistance = Math.max(0.0D, maxDistance);
        }
    }

    /**
     * 根运动中一个阶段的倍率，在阶段内线性插值。
     *
     * @param startTime 阶段开始时间
     * @param endTime 阶段结束时间
     * @param startScale 起点的运动倍率
     * @param endScale 终点的运动倍率
     */
    public record RootMotionPhase(float startTime, float endTime, float startScale, float endScale) {
        /**
         * Rejects a phase that ends before it starts but allows a zero-length phase (startTime ==
         * endTime). Negative scales are raised to 0.
         */
        public RootMotionPhase {
            if (startTime > endTime) {
                throw new IllegalArgumentException("Root motion phase starts after it ends");
            }
            // Both endpoints are at least 0, and scaleAt interpolates between them with progress
            // kept in 0..1, so the scale it returns is never negative.
            startScale = Math.max(0.0F, startScale);
            endScale = Math.max(0.0F, endScale);
        }

        /**
         * Interpolates linearly from startScale to endScale over the phase, holding the endpoint
         * scale for times outside it. Example: a phase of 0.2..0.6 with scales 1.0→0.0 gives 0.5
         * at time 0.4 (progress 0.5), and 0.0 at time 0.9 (progress clamped to 1).
         */
        public float scaleAt(float time) {
            // The constructor forbids startTime > endTime, so this branch only handles a
            // zero-length phase. It returns endScale instead of dividing by zero.
            if (endTime <= startTime) {
                return endScale;
            }
            float progress = Mth.m_14036_((time - startTime) / (endTime - startTime), 0.0F, 1.0F);
            return Mth.m_14179_(progress, startScale, endScale);
        }
    }

    /**
     * 按时间段定义的根运动水平倍率。
     *
     * @param outsideScale 不在任何阶段内时的倍率
     * @param phases 互不重叠的根运动阶段
     */
    public record RootMotionProfile(float outsideScale, List<RootMotionPhase> phases) {
        /**
         * Makes a sorted, unmodifiable copy of the phases, which horizontalScaleAt depends on.
         * Phases may touch but not overlap. A null list fails with NullPointerException.
         */
        public RootMotionProfile {
            outsideScale = Math.max(0.0F, outsideScale);
            ArrayList<RootMotionPhase> sortedPhases = new ArrayList<>(Objects.requireNonNull(phases));
            // Once the phases are sorted by start time, comparing each phase only with its
            // predecessor is enough to find any overlap. Example: [0.5,1.0] and [0.0,0.6] sort to
            // [0.0,0.6],[0.5,1.0], and 0.5 < 0.6 throws.
            sortedPhases.sort(Comparator.comparingDouble(RootMotionPhase::startTime));

            for (int index = 1; index < sortedPhases.size(); index++) {
                // Uses a strict comparison, so a phase starting exactly where the previous one
                // ends is accepted.
                if (sortedPhases.get(index).startTime() < sortedPhases.get(index - 1).endTime()) {
                    throw new IllegalArgumentException("Root motion phases overlap");
                }
            }
            // Replaces the caller's list, so later changes to that list cannot break the sorted,
            // non-overlapping order.
            phases = List.copyOf(sortedPhases);
        }

        /**
         * Each phase covers [start, end) except the last, which also includes its end, so a shared
         * boundary belongs to the later phase. Example: phases [0,0.5] and [0.5,1.0]: time 0.5
         * falls in the second, time 1.0 still hits the last, and time 1.2 or an empty list returns
         * outsideScale.
         */
        public float horizontalScaleAt(float time) {
            for (int index = 0; index < phases.size(); index++) {
                RootMotionPhase phase = phases.get(index);
                boolean isLastPhase = index == phases.size() - 1;
                if (time >= phase.startTime() && (time < phase.endTime() || (isLastPhase && time <= phase.endTime()))) {
                    return phase.scaleAt(time);
                }
            }
            return outsideScale;
        }
    }

    private BloodSeekerAnimationModifiers() {
    }
}
