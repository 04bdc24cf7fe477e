/*
 * Runs a weapon-innate skill around a spirit gauge of 0 to 200 points and a spirit level from NONE
 * to RED, where each level carries a damage multiplier and an expiry tick. Hits feed the gauge
 * through damage listeners that onInitiate registers and onRemoved removes, while updateContainer
 * handles level decay and regeneration each tick. Overrides of ComboBasicAttackSkill pick nodes
 * and animations from sheath state, the special-sheath and charge controllers, and attack-phase
 * timing. Lasting state sits in the container's data-manager keys, mostly written by the server
 * and read on both sides; UUID-keyed maps on the skill instance hold server bookkeeping and client
 * HUD animation state. Static helpers let other combat code read the level and sheath state and
 * check or spend gauge points, and the client half draws the gauge HUD and a paged tooltip.
 */
package com.welvotec.bloodseeker.skill.weapon_innate;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.BloodSeekerConfig;
import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationModifiers;
import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationStates;
import com.welvotec.bloodseeker.api.animation.types.bloodseeker.BloodSeekerAttackAnimation;
import com.welvotec.bloodseeker.api.skill.ActionTag;
import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.api.skill.ComboType;
import com.welvotec.bloodseeker.capability.BloodSeekerPlayer;
import com.welvotec.bloodseeker.capability.BloodSeekerPlayerCapabilityProvider;
import com.welvotec.bloodseeker.client.BloodSeekerKeyMappings;
import com.welvotec.bloodseeker.client.input.PlayerInputState;
import com.welvotec.bloodseeker.client.render.SpiritGaugeVisuals;
import com.welvotec.bloodseeker.combat.BloodSeekerEyeGuard;
import com.welvotec.bloodseeker.combat.ExecutionDamageGuard;
import com.welvotec.bloodseeker.combat.IaiDelayedDamage;
import com.welvotec.bloodseeker.combat.SpecialSheathController;
import com.welvotec.bloodseeker.combat.SpecialSheathTiming;
import com.welvotec.bloodseeker.combat.SpiritChargeController;
import com.welvotec.bloodseeker.combat.SpiritChargeTiming;
import com.welvotec.bloodseeker.combat.UniverseForm;
import com.welvotec.bloodseeker.damage.BloodSeekerDamageTypes;
import com.welvotec.bloodseeker.effect.BloodSeekerRedWeatherEffects;
import com.welvotec.bloodseeker.effect.BloodSeekerSkyEyeEffects;
import com.welvotec.bloodseeker.entity.BloodSeekerEyeEntity;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.gameassets.combo.BloodSeekerComboNodes;
import com.welvotec.bloodseeker.gameassets.combo.SpecialSheathComboNodes;
import com.welvotec.bloodseeker.unit.BSBattleUnitServer;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.MainFrameAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.DealDamageEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * Per-player bookkeeping lives in UUID-keyed maps on the instance rather than in the container, so
 * every path that ends a player's use of the skill must clear those entries, as onRemoved does.
 */
public final class BloodSeekerInnateSkill extends ComboBasicAttackSkill {

    public static final int EXECUTION_HOLD_TICKS = 20;

    /**
     * Listener key shared by the animation, damage-modifier and main deal-damage listeners;
     * removal must pass the same key for each event type.
     */
    private static final UUID MODE_EVENT_UUID = UUID.fromString("06ff05ab-d451-4566-9b93-f7d05e33c52d");
    /**
     * Separate key for the resource-capture listener, so it can be removed on its own together
     * with its priority of 11.
     */
    private static final UUID RESOURCE_CAPTURE_EVENT_UUID = UUID.fromString("b28940b7-665c-46f7-b4f4-d289096f51fb");

    /**
     * Upper bound of the gauge; it is also written into consumption, pushed as the container's max
     * resource, and used as the divisor for the HUD fill ratio.
     */
    private static final float MAX_SPIRIT_RESOURCE = 200.0F;
    // 斩杀判定：生命值低于固定阈值或低于最大生命值的一定比例，满足其一即可。
    private static final float EXECUTION_HEALTH_THRESHOLD = 20.0F;
    private static final float EXECUTION_MAX_HEALTH_RATIO = 0.12F;
    /**
     * With DAMAGE_RESOURCE_GAIN_RATIO and the cap below, a hit of 8 damage adds 27 + 0.8 = 27.8
     * points and a hit of 30 damage adds 27 + 2 = 29, so an empty gauge fills after seven or eight
     * hits.
     */
    private static final float BASE_RESOURCE_GAIN_PER_HIT = 27.0F;
    private static final float DAMAGE_RESOURCE_GAIN_RATIO = 0.1F;
    private static final float MAX_DAMAGE_RESOURCE_GAIN_PER_HIT = 2.0F;
    /**
     * A regeneration phase keeps the gauge rising for this many game ticks; at
     * RESOURCE_REGEN_PER_TICK, (20/3)/20 = 1/3 point per tick, that is about 100 points over the
     * full window.
     */
    private static final int RESOURCE_REGEN_DURATION_TICKS = 300;
    private static final float RESOURCE_REGEN_PER_SECOND = 20.0F / 3.0F;
    private static final float RESOURCE_REGEN_PER_TICK = RESOURCE_REGEN_PER_SECOND / 20.0F;
    /**
     * Slack added on both sides of each gap between consecutive attack phases, in the same time
     * units as the phase boundaries, when testing the phase-link window.
     */
    private static final float FORESIGHT_PHASE_LINK_TOLERANCE = 0.05F;
    /**
     * Game ticks without an attack node after which the first normal attack is replaced by the
     * combat-Y opener; 60 ticks is three seconds at 20 ticks per second.
     */
    private static final int IDLE_Y_OPENER_TICKS = 60;

    private static final ResourceLocation SPIRIT_GAUGE_NONE_TEXTURE =
            BloodSeeker.rl("textures/gui/spirit_gauge_none.png");
    private static final ResourceLocation SPIRIT_GAUGE_WHITE_TEXTURE =
            BloodSeeker.rl("textures/gui/spirit_gauge_white.png");
    private static final ResourceLocation SPIRIT_GAUGE_YELLOW_TEXTURE =
            BloodSeeker.rl("textures/gui/spirit_gauge_yellow.png");
    private static final ResourceLocation SPIRIT_GAUGE_RED_TEXTURE =
            BloodSeeker.rl("textures/gui/spirit_gauge_red.png");
    /**
     * The HUD origin sits at (18, 18) and the 192 by 48 frame is scaled by 0.75, so it covers 144
     * by 36 GUI units; every bar and pip offset below is in unscaled frame pixels.
     */
    private static final int HUD_LEFT = 18;
    private static final int HUD_TOP = 18;
    private static final float HUD_SCALE = 0.75F;
    private static final int HUD_WIDTH = 192;
    private static final int HUD_HEIGHT = 48;
    private static final int BAR_LEFT_OFFSET = 45;
    private static final int BAR_TOP_OFFSET = 22;
    private static final int BAR_WIDTH = 130;
    private static final int BAR_HEIGHT = 6;
    /**
     * The three level pips start at x 49 and step by 13, so they sit at x 49, 62 and 75, each 7 by
     * 3 pixels.
     */
    private static final int PIP_LEFT_OFFSET = 49;
    private static final int PIP_TOP_OFFSET = 39;
    private static final int PIP_SPACING = 13;
    private static final int PIP_WIDTH = 7;
    private static final int PIP_HEIGHT = 3;
    /**
     * Length in game ticks of the scale, shake and flash effect played when the level changes.
     */
    private static final int HUD_LEVEL_ANIMATION_TICKS = 18;
    /**
     * Pages 0 to 8 have their own cases in buildTooltipPage, and page 9 falls to the default case.
     */
    private static final int TOOLTIP_PAGE_COUNT = 10;

    /**
     * Client-wide page index shared by every tooltip this class builds, kept in a static so the
     * chosen page survives between tooltip builds.
     */
    @OnlyIn(Dist.CLIENT)
    private static int tooltipPage;

    /**
     * Key-down states from the previous tooltip build; updateTooltipPage compares against them so
     * a held key turns only one page.
     */
    @OnlyIn(Dist.CLIENT)
    private static boolean tooltipPreviousLeft;

    @OnlyIn(Dist.CLIENT)
    private static boolean tooltipPreviousRight;

    /**
     * Gauge value recorded by the capture listener before the deal-damage handling runs;
     * onDealDamage takes and removes the entry on each hit.
     */
    private final Map<UUID, Float> resourceBeforeNativeCharge = new HashMap<>();
    /**
     * The owner's f_19797_ value when the last attack node ran, seeded in onInitiate; read by the
     * idle opener and by the follow-up variant's reset window.
     */
    private final Map<UUID, Long> lastAttackExecutionTicks = new HashMap<>();
    /**
     * Client HUD animation state per player, created lazily by renderSpiritGauge and dropped in
     * onRemoved.
     */
    private final Map<UUID, SpiritHudAnimationState> hudAnimationStates = new HashMap<>();
    /**
     * Players whose living animations this skill replaced on the client, so
     * restoreLivingAnimations resets the animator only for them and only once.
     */
    private final Set<UUID> livingAnimationOwners = new HashSet<>();
    /**
     * Players with a blood judgement in progress, filled through setBloodJudgementActive; while a
     * player is listed, updateContainer does not let their level expire.
     */
    private final Set<UUID> activeBloodJudgementOwners = new HashSet<>();
    /**
     * Players seen in Universe form on an earlier maintainUniverseState call, so leaving the form
     * is detected exactly once and handled by the else branch there.
     */
    private final Set<UUID> universeOwners = new HashSet<>();

    /**
     * Fixes consumption to the 200-point maximum and the stack size to zero; setParams writes both
     * again after the parent has read its parameters.
     */
    public BloodSeekerInnateSkill(ComboBasicAttackSkill.Builder<BloodSeekerInnateSkill> builder) {
        super(builder);
        this.consumption = MAX_SPIRIT_RESOURCE;
        this.maxStackSize = 0;
    }

    @Override
    public void setParams(CompoundTag parameters) {
        // Whatever the parent call assigns to consumption and maxStackSize, the fixed values are
        // written back right after it.
        super.setParams(parameters);
        this.consumption = MAX_SPIRIT_RESOURCE;
        // 无论参数如何配置，本技能始终不可堆叠。
        this.maxStackSize = 0;
        BloodSeeker.LOGGER.info(
                "Blood Seeker spirit parameters loaded: consumption={}, maxStacks={}",
                this.consumption,
                this.maxStackSize
        );
    }

    /**
     * One-shot activation with no built-in resource type, the BloodSeekerComboNodes.ROOT combo
     * tree, and a combo reset time of 30 ticks, which resolveFollowupVariant also falls back to.
     */
    public static ComboBasicAttackSkill.Builder<BloodSeekerInnateSkill> createBloodSeekerInnateBuilder() {
        return new ComboBasicAttackSkill.Builder<BloodSeekerInnateSkill>()
                .setCategory(SkillCategories.WEAPON_INNATE)
                .setActivateType(Skill.ActivateType.ONE_SHOT)
                .setResource(Skill.Resource.NONE)
                .setCombo(BloodSeekerComboNodes.ROOT)
                .setResetTime(30);
    }

    @Override
    public boolean canExecute(SkillContainer container) {
        // Plain activation is allowed only at stack 0, which onInitiate sets and updateContainer
        // restores on every server tick; executeOnServer does nothing for it, and the sacrifice
        // gates call the parent's canExecute directly.
        return container.getStack() == 0;
    }

    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        // 普通发动不做任何处理。
    }

    /**
     * Gate for sacrifice actions: logical server only, the owner's m_6084_ check, Epic Fight mode,
     * the parent's own canExecute instead of this class's stack test, and a full gauge, which
     * Universe form always counts as.
     */
    public boolean canExecuteSacrifice(SkillContainer container) {
        return !container.getExecutor().isLogicalClient()
                && container.getExecutor().getOriginal().m_6084_()
                && container.getExecutor().isEpicFightMode()
                && super.canExecute(container)
                && isSpiritResourceFull(container);
    }

    /**
     * Blood judgement needs every sacrifice condition plus the RED level; in Universe form
     * getSpiritLevel reports RED, so only the sacrifice conditions remain.
     */
    public boolean canExecuteBloodJudgement(SkillContainer container) {
        return canExecuteSacrifice(container) && getSpiritLevel(container) == SpiritLevel.RED;
    }

    /**
     * Execution further requires the two-handed style on the main-hand item and that the
     * executor's current target passes isExecutionTarget.
     */
    public boolean canExecuteExecution(SkillContainer container) {
        PlayerPatch<?> playerPatch = container.getExecutor();
        LivingEntity owner = playerPatch.getOriginal();

        return canExecuteSacrifice(container)
                && getSpiritLevel(container) == SpiritLevel.RED
                && isUsingTwoHandedStyle(playerPatch)
                && isExecutionTarget(owner, container.getExecutor().getTarget());
    }

    /**
     * Universe form skips only the health threshold; the eligibility checks still apply, so a
     * locked target or one whose m_9236_ differs from the owner's is never an execution target.
     */
    public static boolean isExecutionTarget(LivingEntity owner, @Nullable LivingEntity target) {
        if (!isEligibleExecutionTarget(owner, target)) {
            return false;
        }

        return UniverseForm.isActive(owner) || isWithinExecutionHealthThreshold(target);
    }

    private static boolean isUsingTwoHandedStyle(PlayerPatch<?> playerPatch) {
        return playerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(playerPatch) == CapabilityItem.Styles.TWO_HAND;
    }

    /**
     * Rejects a null target, the owner itself, a target failing m_6084_ or flagged by m_213877_, a
     * target whose m_9236_ differs from the owner's, and a target that ExecutionDamageGuard
     * reports as locked.
     */
    private static boolean isEligibleExecutionTarget(LivingEntity owner, @Nullable LivingEntity target) {
        return target != null
                && target != owner
                && target.m_6084_()
                && !target.m_213877_()
                && target.m_9236_() == owner.m_9236_()
                && !ExecutionDamageGuard.isExecutionLocked(target);
    }

    /**
     * Both comparisons are strict. With an m_21233_ of 300 the ratio limit is 36, so health 30
     * qualifies although it is above 20; with an m_21233_ of 100 the limit is 12, so health 15
     * qualifies only through the fixed threshold, and health exactly 20 does not.
     */
    private static boolean isWithinExecutionHealthThreshold(LivingEntity target) {
        float health = target.m_21223_();
        return health < EXECUTION_HEALTH_THRESHOLD
                || health < target.m_21233_() * EXECUTION_MAX_HEALTH_RATIO;
    }

    /**
     * 献祭节点：清空灵气、停止再生并拔刀，随后按普通节点执行。
     */
    private void prepareSacrificeNode(SkillContainer container) {
        // The parent's executeOnServer runs last, with null arguments, so whatever it starts
        // already sees an emptied gauge, regeneration switched off with the -1 marker that
        // updateContainer treats as none, and the blade marked drawn.
        this.setResource(container, 0.0F);
        this.setResourceRegenerationUntil(container, -1.0D);
        this.setSheathed(container, false);
        super.executeOnServer(container, null);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        // The parent runs first, and special-sheath state is cleared on both sides before the
        // server-only resets.
        super.onInitiate(container);
        SpecialSheathController.clear(container);
        if (!container.getExecutor().isLogicalClient()) {
            BloodSeekerEyeGuard.registerEpicFightListeners(container);
            SpiritChargeController.cancel(container);
            // A stale blood-judgement mark would stop level expiry, so it is dropped on every
            // initiate.
            activeBloodJudgementOwners.remove(container.getExecutor().getOriginal().m_20148_());
            // Seeding the last-attack tick with the current f_19797_ makes the idle opener wait a
            // full 60 ticks after initiation and gives resolveFollowupVariant a non-null tick.
            lastAttackExecutionTicks.put(
                    container.getExecutor().getOriginal().m_20148_(),
                    (long) container.getExecutor().getOriginal().f_19797_
            );
            // 每次初始化都重置灵气冻结状态。
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_STATE_FROZEN.get(), false);
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_TIMER_FROZEN_REMAINING.get(), -1.0D);
            Skill.setSkillMaxResourceSynchronize(container, MAX_SPIRIT_RESOURCE);
            // 初始化后从收刀状态开始。
            this.setSheathed(container, true);
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.AERIAL_ACTION_COUNT.get(), 0.0F);
            // The level goes back to NONE through the non-forced setter only after the frozen flag
            // was cleared above, so a leftover frozen RED cannot block the drop.
            this.setSpiritLevel(container, SpiritLevel.NONE);
            this.setResource(container, 0.0F, true);
            this.setResourceRegenerationUntil(container, -1.0D);
            // Runs after the resets so a player already in Universe form is put straight back to
            // RED, a full gauge and permanent regeneration.
            this.maintainUniverseState(container);
            container.setStack(0);
            if (container.getExecutor().getOriginal() instanceof ServerPlayer player) {
                // Queued on every server-side initiate whose owner is a ServerPlayer.
                BloodSeekerFirstAwakeningEffects.queueSkillLoad(player);
            }
        }

        // The listeners below are registered on both logical sides, unlike the server-only block
        // above; the begin handler writes gauge and freeze state only on the server.
        PlayerEventListener listener = container.getExecutor().getEventListener();

        listener.addEventListener(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT, MODE_EVENT_UUID, (event) -> {
            // Any attack animation start clears the per-phase mask, so each phase of the new
            // animation can apply its regeneration or level effect once.
            if (event.getAnimation() instanceof AttackAnimation) {
                this.resetSpiritPhaseMask(container);
            }
            if (event.getAnimation() instanceof BloodSeekerAttackAnimation) {
                // A BloodSeeker attack animation marks the blade drawn; setSheathedState ignores
                // the call on the client.
                this.setSheathed(container, false);
            }
            if (!container.getExecutor().isLogicalClient()) {
                // Animation-declared spirit costs are charged once at animation start, forced so a
                // frozen gauge still pays them.
                float resourceConsumption = event.getAnimation().getProperty(BloodSeekerAnimationModifiers.SPIRIT_RESOURCE_CONSUMPTION).orElse(0.0F);
                if (resourceConsumption > 0.0F) this.changeResource(container, -resourceConsumption, true);

                // An animation flagged to freeze the spirit state freezes it at start, and the end
                // listener below unfreezes it when that animation ends.
                if (event.getAnimation().getProperty(BloodSeekerAnimationModifiers.FREEZE_SPIRIT_STATE).orElse(false)) {
                    this.setSpiritStateFrozen(container, true);
                }
            }
        });
        listener.addEventListener(PlayerEventListener.EventType.ANIMATION_END_EVENT, MODE_EVENT_UUID, (event) -> {
            if (!container.getExecutor().isLogicalClient()
                    && event.getAnimation().getProperty(BloodSeekerAnimationModifiers.FREEZE_SPIRIT_STATE).orElse(false)) {
                this.setSpiritStateFrozen(container, false);
            }
        });
        listener.addEventListener(PlayerEventListener.EventType.MODIFY_DAMAGE_EVENT, MODE_EVENT_UUID, (event) -> {
            SpiritLevel level = getSpiritLevel(container);
            // NONE has a multiplier of 1.0 and gets no modifier; WHITE, YELLOW and RED multiply
            // damage by 1.05, 1.15 and 1.30.
            if (level.damageMultiplier() > 1.0F) {
                event.attachValueModifier(ValueModifier.multiplier(level.damageMultiplier()));
            }
        });
        // 在原生充能前记录灵气值，供命中结算使用。
        listener.addEventListener(
                PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_DAMAGE,
                RESOURCE_CAPTURE_EVENT_UUID,
                (event) -> this.captureResourceBeforeNativeCharge(container),
                11
        );
        // Main hit handler; the capture listener above stores the pre-charge gauge under the
        // player's UUID for it to take.
        listener.addEventListener(PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_DAMAGE, MODE_EVENT_UUID, (event) -> {
            this.onDealDamage(container, event);
        });
    }

    @Override
    public void onRemoved(SkillContainer container) {
        // Special-sheath state is cleared on both sides; the server block then cancels any charge,
        // unregisters and interrupts the eye guard, and breaks off a running sacrifice or blood
        // judgement.
        SpecialSheathController.clear(container);
        if (!container.getExecutor().isLogicalClient()) {
            SpiritChargeController.cancel(container);
            BloodSeekerEyeGuard.unregisterEpicFightListeners(container);
            if (container.getExecutor().getOriginal() instanceof ServerPlayer serverPlayer) {
                BloodSeekerEyeGuard.interrupt(serverPlayer);
            }
            BSBattleUnitServer.interruptSacrifice(container.getExecutor());
            BSBattleUnitServer.interruptBloodJudgement(container.getExecutor());
        }
        // A player whose skill is removed at RED gets the same sky-eye and red-weather close
        // effects that setSpiritLevel plays when RED is left.
        if (!container.getExecutor().isLogicalClient()
                && this.getSpiritLevel(container) == SpiritLevel.RED) {
            BloodSeekerSkyEyeEffects.playClose(container.getExecutor().getOriginal());
            BloodSeekerRedWeatherEffects.playClose(container.getExecutor().getOriginal());
        }
        super.onRemoved(container);
        // After the parent, the client resets the living animations this skill replaced; on the
        // server restoreLivingAnimations does nothing.
        this.restoreLivingAnimations(container);

        PlayerEventListener listener = container.getExecutor().getEventListener();
        listener.removeListener(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT, MODE_EVENT_UUID);
        listener.removeListener(PlayerEventListener.EventType.ANIMATION_END_EVENT, MODE_EVENT_UUID);
        listener.removeListener(PlayerEventListener.EventType.MODIFY_DAMAGE_EVENT, MODE_EVENT_UUID);
        // The capture listener was added with priority 11, so its removal passes the same
        // priority.
        listener.removeListener(PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_DAMAGE, RESOURCE_CAPTURE_EVENT_UUID, 11);
        listener.removeListener(PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_DAMAGE, MODE_EVENT_UUID);
        // Per-player entries in the instance maps are dropped so a later initiate starts clean;
        // livingAnimationOwners is cleared by restoreLivingAnimations instead.
        UUID playerId = container.getExecutor().getOriginal().m_20148_();
        this.activeBloodJudgementOwners.remove(playerId);
        this.resourceBeforeNativeCharge.remove(playerId);
        this.universeOwners.remove(playerId);
        this.lastAttackExecutionTicks.remove(playerId);
        this.hudAnimationStates.remove(playerId);
        BloodSeekerEyeEntity.removeForPlayer(container.getExecutor());
    }

    @Override
    public void updateContainer(SkillContainer container) {
        // Universe state is settled first on the server, so the level, gauge and regeneration read
        // later in this tick already reflect the form.
        if (!container.getExecutor().isLogicalClient()) this.maintainUniverseState(container);
        SpecialSheathController.tick(container);
        if (!container.getExecutor().isLogicalClient()) {
            // A positive stage from the charge controller is a released charge and runs the
            // charged spirit slash for that stage; a negative value resets the combo, and zero
            // changes nothing.
            int releasedStage = SpiritChargeController.tick(container);
            if (releasedStage > 0) {
                this.executeNode(container, BloodSeekerComboNodes.chargedSpiritSlash(releasedStage));
            } else if (releasedStage < 0) {
                this.resetCombo(container);
            }
        }
        super.updateContainer(container);

        if (container.getExecutor().isLogicalClient()) {
            // Client branch: the container's own resource is overwritten from the synced
            // SPIRIT_RESOURCE key, falling back to the current value when the key is absent.
            container.setMaxResource(MAX_SPIRIT_RESOURCE);
            // 客户端以同步的灵气数据为准。
            float synchronizedResource = container.getDataManager()
                    .getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_RESOURCE.get())
                    .orElse(container.getResource());
            // Universe form always shows a full gauge on the client.
            if (UniverseForm.isActive(container.getExecutor().getOriginal())) {
                synchronizedResource = MAX_SPIRIT_RESOURCE;
            }
            // Writes only on a real difference, with the same 0.0001 tolerance that setResource
            // uses.
            if (Math.abs(container.getResource() - synchronizedResource) > 0.0001F) {
                container.setResource(synchronizedResource);
            }
            // Living animations are refreshed each client tick while this skill is the held item's
            // innate skill and restored once when it stops being so; the return below keeps all
            // server work off the client.
            if (this.isBloodSeekerInnateActive(container)) {
                livingAnimationOwners.add(container.getExecutor().getOriginal().m_20148_());
                this.updateLivingAnimations(container);
            } else {
                this.restoreLivingAnimations(container);
            }
            return;
        }

        // The stack is forced back to 0 each server tick, which canExecute depends on.
        if (container.getStack() != 0) {
            container.setStack(0);
        }
        if (Math.abs(container.getMaxResource() - MAX_SPIRIT_RESOURCE) > 0.0001F) {
            Skill.setSkillMaxResourceSynchronize(container, MAX_SPIRIT_RESOURCE);
        }
        // The aerial action count is cleared once m_20096_ reports true and the count is above
        // zero, which avoids a sync on every grounded tick.
        if (container.getExecutor().getOriginal().m_20096_()
                && container.getDataManager().getDataValue(BloodSeekerSkillDataKeys.AERIAL_ACTION_COUNT.get()) > 0.0F) {
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.AERIAL_ACTION_COUNT.get(), 0.0F);
        }
        SpiritLevel level = getSpiritLevel(container);
        // RED keeps two eye entities and every other level one; onDealDamage queues the same
        // number of eye attacks.
        int eyeCount = level == SpiritLevel.RED ? 2 : 1;
        BloodSeekerEyeEntity.maintain(container.getExecutor(), eyeCount);
        BloodSeekerEyeGuard.tick(container);
        // The automatic sheath is tried before the living animations are refreshed.
        this.tryStartSheathAnimation(container);
        this.updateLivingAnimations(container);

        // Level expiry example: YELLOW set at game time 1000 expires at 3400; at that tick
        // previous() gives WHITE and setSpiritLevel stamps a new expiry of 3400 + 3600 = 7000,
        // after which the level falls to NONE, whose expiry is -1.
        long gameTime = container.getExecutor().getOriginal().m_9236_().m_46467_();
        double expiresAt = container.getDataManager().getDataValue(BloodSeekerSkillDataKeys.SPIRIT_LEVEL_EXPIRES_AT.get());
        // 血鬼裁决进行中或灵气冻结时，等级不会到期衰减。
        if (level != SpiritLevel.NONE
                && !activeBloodJudgementOwners.contains(container.getExecutor().getOriginal().m_20148_())
                && !this.isSpiritStateFrozen(container)
                && expiresAt >= 0.0D
                && gameTime >= expiresAt) {
            this.setSpiritLevel(container, level.previous());
        }

        // Regeneration adds 1/3 point per tick while the expiry is at or after the current game
        // time, through the non-forced path so a frozen gauge does not grow. Once the expiry
        // passes it is reset to -1 so this branch stops; Universe form sets it to
        // UniverseForm.PERMANENT_EXPIRY instead.
        double resourceRegenExpiresAt = container.getDataManager()
                .getDataValue(BloodSeekerSkillDataKeys.SPIRIT_RESOURCE_REGEN_EXPIRES_AT.get());
        if (resourceRegenExpiresAt >= gameTime) {
            this.changeResource(container, RESOURCE_REGEN_PER_TICK);
        } else if (resourceRegenExpiresAt >= 0.0D) {
            this.setResourceRegenerationUntil(container, -1.0D);
        }
    }

    /**
     * 疾跑且处于拔刀状态时，在条件允许的情况下自动播放收刀动画。
     */
    private void tryStartSheathAnimation(SkillContainer container) {
        // All of these must hold: this skill is innate to the held item, no special sheath or
        // charge is running, m_20142_ is true on the owner, the blade is drawn,
        // canStartNormalSheath passes, SHEATH_IN is loaded, and the style is two-handed.
        PlayerPatch<?> playerPatch = container.getExecutor();
        if (!this.isBloodSeekerInnateActive(container)
                || SpecialSheathController.isActive(playerPatch)
                || SpiritChargeController.isCharging(playerPatch)
                || !playerPatch.getOriginal().m_20142_()
                || isSheathed(playerPatch)
                || !canStartNormalSheath(playerPatch)
                || BloodSeekerAnimations.SHEATH_IN == null
                || !isUsingTwoHandedStyle(playerPatch)) {
            return;
        }

        // The combo is reset before the sheath plays so the next input starts from a root node.
        this.resetCombo(container);
        playerPatch.playAnimationSynchronized(BloodSeekerAnimations.SHEATH_IN, 0.0F);
    }

    /**
     * Blocked while movement is locked, the hurt state is set, or the special-sheath controller
     * refuses to interrupt a draw. With no animation or a finished one the sheath may start; a
     * link animation blocks it, an attack allows it only during recovery, and any other
     * MainFrameAnimation blocks it.
     */
    private static boolean canStartNormalSheath(PlayerPatch<?> playerPatch) {
        if (playerPatch.getEntityState().movementLocked()
                || playerPatch.getEntityState().hurt()
                || !SpecialSheathController.canInterruptDraw(playerPatch)) {
            return false;
        }

        AnimationPlayer animationPlayer = playerPatch.getAnimator().getPlayerFor(null);
        if (animationPlayer == null || animationPlayer.isEnd()) {
            return true;
        }
        if (animationPlayer.getAnimation().get().isLinkAnimation()) {
            return false;
        }

        if (animationPlayer.getRealAnimation().get() instanceof AttackAnimation) {
            return isInAttackRecovery(playerPatch);
        }

        return !(animationPlayer.getRealAnimation().get() instanceof MainFrameAnimation);
    }

    /**
     * Recovery means an elapsed time between the current phase's recovery and end, both inclusive;
     * with recovery 0.6 and end 0.9, an elapsed time of 0.7 is inside and 0.5 is not.
     */
    private static boolean isInAttackRecovery(PlayerPatch<?> playerPatch) {
        AnimationPlayer animationPlayer = playerPatch.getAnimator().getPlayerFor(null);
        if (animationPlayer == null
                || animationPlayer.isEnd()
                || !(animationPlayer.getRealAnimation().get() instanceof AttackAnimation attackAnimation)) {
            return false;
        }

        float elapsedTime = animationPlayer.getElapsedTime();
        AttackAnimation.Phase phase = attackAnimation.getPhaseByTime(elapsedTime);
        return elapsedTime >= phase.recovery && elapsedTime <= phase.end;
    }

    /**
     * Chooses the animation a node really plays, in order: special-sheath nodes keep theirs, a
     * follow-up variant wins next, under SHEATH style the first normal attack while moving becomes
     * the sheathing combat-Y animation, and otherwise an idle first attack becomes the combat-Y
     * opener. Null animation constants are skipped, leaving the node's own animation.
     */
    @Override
    protected AnimationManager.AnimationAccessor<? extends StaticAnimation> resolveNodeAnimation(
            SkillContainer container,
            ComboNode node,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> animation
    ) {
        if (SpecialSheathComboNodes.isSpecialNode(node)) {
            return animation;
        }

        AnimationManager.AnimationAccessor<? extends StaticAnimation> followupVariant = this.resolveFollowupVariant(container, animation);
        if (followupVariant != null) {
            return followupVariant;
        }

        PlayerPatch<?> playerPatch = container.getExecutor();
        if (playerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(playerPatch) == CapabilityItem.Styles.SHEATH) {
            if (isMoving(playerPatch)
                    && node == BloodSeekerComboNodes.NORMAL_AUTO_1
                    && BloodSeekerAnimations.HUNTER_LONGSWORD_SHEATHING_COMBAT_Y != null) {
                return BloodSeekerAnimations.HUNTER_LONGSWORD_SHEATHING_COMBAT_Y;
            }
            return animation;
        }

        if (BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_Y != null
                && this.shouldUseIdleYOpener(container, node)) {
            return BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_Y;
        }
        return animation;
    }

    /**
     * Both opener animations replace NORMAL_AUTO_1's animation in resolveNodeAnimation, so the
     * combo position is kept after either of them ends.
     */
    @Override
    protected boolean shouldPreserveComboAfterAnimation(
            SkillContainer container,
            ComboNode node,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> animation
    ) {
        return (animation == BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_Y
                || animation == BloodSeekerAnimations.HUNTER_LONGSWORD_SHEATHING_COMBAT_Y)
                && node == BloodSeekerComboNodes.NORMAL_AUTO_1;
    }

    /**
     * Only after the RT_1_YYY variant: from the normal first attack the combo continues at the
     * left spirit-slash link, from the right first attack at the right link; every other case
     * returns null.
     */
    @Override
    @Nullable
    protected ComboNode resolveComboContinuationNode(
            SkillContainer container,
            ComboNode node,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> animation
    ) {
        if (animation != BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1_YYY) {
            return null;
        }
        if (node == BloodSeekerComboNodes.NORMAL_AUTO_1) {
            return BloodSeekerComboNodes.SPIRIT_SLASH_LINK_LEFT_1;
        }
        if (node == BloodSeekerComboNodes.RIGHT_AUTO_1) {
            return BloodSeekerComboNodes.SPIRIT_SLASH_LINK_RIGHT_1;
        }
        return null;
    }

    @Override
    protected boolean interceptNodeExecution(
            SkillContainer container,
            ComboNode node,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> animation
    ) {
        PlayerPatch<?> playerPatch = container.getExecutor();
        if (!node.requiresBasicAttackState()) {
            return false;
        }
        // 执行攻击节点前取消疾跑。
        playerPatch.getOriginal().m_6858_(false);
        // When an interception animation exists it is played in place of the node's own and true
        // tells the caller the node was handled; with none, the node runs normally.
        AnimationManager.AnimationAccessor<? extends StaticAnimation> interception =
                this.resolveInterceptionAnimation(container, node, animation);
        if (interception == null) {
            return false;
        }
        playerPatch.playAnimationSynchronized(interception, 0.0F);
        return true;
    }

    /**
     * Gives the draw animation SHEATH_OUT only for a basic-attack node while the main-hand style
     * is SHEATH; special-sheath nodes, the two first spirit-slash nodes and the sheathing combat-Y
     * animation get no interception.
     */
    @Override
    @Nullable
    protected AnimationManager.AnimationAccessor<? extends StaticAnimation> resolveInterceptionAnimation(
            SkillContainer container,
            ComboNode node,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> animation
    ) {
        if (SpecialSheathComboNodes.isSpecialNode(node)) {
            return null;
        }
        if (node == BloodSeekerComboNodes.SPIRIT_SLASH_1_RESOURCE
                || node == BloodSeekerComboNodes.SPIRIT_SLASH_1_NO_RESOURCE) {
            return null;
        }
        if (node.requiresBasicAttackState()
                && BloodSeekerAnimations.SHEATH_OUT != null
                && animation != BloodSeekerAnimations.HUNTER_LONGSWORD_SHEATHING_COMBAT_Y) {
            PlayerPatch<?> playerPatch = container.getExecutor();
            return playerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(playerPatch) == CapabilityItem.Styles.SHEATH
                    ? BloodSeekerAnimations.SHEATH_OUT
                    : null;
        }
        return null;
    }

    /**
     * Node selection order: an active special sheath maps the input to its draw node, a possible
     * re-sheath goes to the special-sheath entry, KEY_3 in the red whirlwind window gives the
     * whirlwind slash, KEY_3 with a foresight follow-up pending gives the fourth foresight slash,
     * and only then the parent's tree lookup runs.
     */
    @Override
    @Nullable
    protected ComboNode resolveNext(SkillContainer container, ComboNode current, ComboType type) {
        if (SpecialSheathController.isActive(container.getExecutor())) {
            return SpecialSheathComboNodes.drawFor(type);
        }
        if (SpecialSheathController.canResheath(container.getExecutor(), type)) {
            return SpecialSheathComboNodes.ENTRY;
        }
        if (type == ComboNode.ComboTypes.KEY_3 && isRedWhirlwindWindow(container)) {
            return BloodSeekerComboNodes.RED_GAUGE_WHIRLWIND_SLASH;
        }
        if (type == ComboNode.ComboTypes.KEY_3
                && BloodSeekerAnimationStates.hasForesightFollowup(container.getExecutor())) {
            return BloodSeekerComboNodes.FORESIGHT_SPIRIT_SLASH_4;
        }
        return super.resolveNext(container, current, type);
    }

    /**
     * Input during an attack is refused when the draw cannot be interrupted and no re-sheath is
     * possible. Otherwise a special sheath accepts only draw inputs, KEY_3_STYLE needs
     * canChainSpecialSheath, and other inputs pass in the whirlwind or foresight windows, in
     * attack recovery when the config allows, or as KEY_2_3 in the counter-chain window.
     */
    @Override
    protected boolean canProcessInputDuringAttack(SkillContainer container, ComboType type) {
        if (!SpecialSheathController.canInterruptDraw(container.getExecutor())
                && !SpecialSheathController.canResheath(container.getExecutor(), type)) {
            return false;
        }
        if (SpecialSheathController.isActive(container.getExecutor())) {
            return SpecialSheathController.canDraw(container.getExecutor(), type);
        }
        if (type == ComboNode.ComboTypes.KEY_3_STYLE) {
            return canChainSpecialSheath(container.getExecutor());
        }
        return (type == ComboNode.ComboTypes.KEY_3 && isRedWhirlwindWindow(container))
                || (type == ComboNode.ComboTypes.KEY_3
                && BloodSeekerAnimationStates.hasForesightFollowup(container.getExecutor()))
                || (BloodSeekerConfig.INPUT_BUFFER_EXECUTE_DURING_RECOVERY.get()
                && isInAttackRecovery(container.getExecutor()))
                || (type == ComboNode.ComboTypes.KEY_2_3
                && isCounterChainWindow(container.getExecutor()));
    }

    /**
     * The per-node counterpart of canProcessInputDuringAttack: while locked, only a draw node
     * during a special sheath, the special-sheath entry from KEY_3_STYLE, the fourth foresight
     * slash once ready, a recovery-window input when configured, or a foresight node from KEY_2_3
     * in the counter-chain window may run.
     */
    @Override
    protected boolean canExecuteWhileBasicAttackLocked(
            SkillContainer container,
            ComboNode node,
            ComboType inputType
    ) {
        if (!SpecialSheathController.canInterruptDraw(container.getExecutor())
                && !(node == SpecialSheathComboNodes.ENTRY
                && SpecialSheathController.canResheath(container.getExecutor(), inputType))) {
            return false;
        }
        if (SpecialSheathController.isActive(container.getExecutor())) {
            return SpecialSheathComboNodes.isDrawNode(node)
                    && SpecialSheathController.canDraw(container.getExecutor(), inputType);
        }
        if (node == SpecialSheathComboNodes.ENTRY) {
            return inputType == ComboNode.ComboTypes.KEY_3_STYLE && canChainSpecialSheath(container.getExecutor());
        }
        if (node == BloodSeekerComboNodes.FORESIGHT_SPIRIT_SLASH_4) {
            return inputType == ComboNode.ComboTypes.KEY_3
                    && BloodSeekerAnimationStates.isForesightFollowupReady(container.getExecutor());
        }
        return (BloodSeekerConfig.INPUT_BUFFER_EXECUTE_DURING_RECOVERY.get()
                && isInAttackRecovery(container.getExecutor()))
                || (inputType == ComboNode.ComboTypes.KEY_2_3
                && isForesightNode(node)
                && isCounterChainWindow(container.getExecutor()));
    }

    /**
     * Final per-node check after the special-sheath controller's own rule. Each special node needs
     * its own input and window, and the spirit charge also needs SpiritChargeController.canStart;
     * foresight nodes are refused while the current animation carries CANNOT_CHAIN_FORESIGHT, and
     * all other nodes pass.
     */
    @Override
    protected boolean canExecuteComboNode(SkillContainer container, ComboNode node, ComboType inputType) {
        if (!SpecialSheathController.canExecuteNode(container, node, inputType)) {
            return false;
        }
        if (node == SpecialSheathComboNodes.ENTRY) {
            return canChainSpecialSheath(container.getExecutor());
        }
        if (node == BloodSeekerComboNodes.RED_GAUGE_WHIRLWIND_SLASH) {
            return inputType == ComboNode.ComboTypes.KEY_3 && isRedWhirlwindWindow(container);
        }
        if (node == BloodSeekerComboNodes.SPIRIT_CHARGE) {
            return inputType == ComboNode.ComboTypes.KEY_3 && SpiritChargeController.canStart(container);
        }
        if (node == BloodSeekerComboNodes.FORESIGHT_SPIRIT_SLASH_4) {
            return inputType == ComboNode.ComboTypes.KEY_3
                    && BloodSeekerAnimationStates.isForesightFollowupReady(container.getExecutor());
        }
        return !isForesightNode(node) || !currentAnimationCannotChainForesight(container.getExecutor());
    }

    /**
     * Allows buffering only for KEY_3 toward the fourth foresight slash while hasForesightFollowup
     * holds; canExecuteComboNode itself waits for isForesightFollowupReady.
     */
    @Override
    protected boolean canBufferUnavailableComboNode(SkillContainer container, ComboNode node, ComboType inputType) {
        return node == BloodSeekerComboNodes.FORESIGHT_SPIRIT_SLASH_4
                && inputType == ComboNode.ComboTypes.KEY_3
                && BloodSeekerAnimationStates.hasForesightFollowup(container.getExecutor());
    }

    /**
     * A null container is tolerated in the early checks. During a special sheath only inputs that
     * map to a draw node pass, KEY_3_STYLE needs a drawn blade and a chainable moment, and during
     * a spirit charge only KEY_3_STYLE passes.
     */
    @Override
    protected boolean canAcceptComboInput(SkillContainer container, ComboType inputType) {
        if (container != null && SpecialSheathController.isActive(container.getExecutor())) {
            return SpecialSheathComboNodes.drawFor(inputType) != null;
        }
        if (inputType == ComboNode.ComboTypes.KEY_3_STYLE) {
            return container != null
                    && !isSheathed(container.getExecutor())
                    && canChainSpecialSheath(container.getExecutor());
        }
        // KEY_4 及其组合输入不进入连段。
        if (inputType == ComboNode.ComboTypes.KEY_4 || inputType.getSubTypes().contains(ComboNode.ComboTypes.KEY_4)) {
            return false;
        }
        if (container != null) {
            if (SpiritChargeController.isCharging(container.getExecutor())) {
                return inputType == ComboNode.ComboTypes.KEY_3_STYLE;
            }
            // 灵斩终结技播放期间，KEY_3 只在红刃旋风窗口内被接受。
            if (inputType == ComboNode.ComboTypes.KEY_3
                    && !isRedWhirlwindWindow(container)
                    && isSpiritFinisherPlaying(container.getExecutor())) {
                return false;
            }
        }
        return inputType != ComboNode.ComboTypes.KEY_2_3
                || !currentAnimationCannotChainForesight(container.getExecutor());
    }

    /**
     * Compares the real animation with the RT_4 constant by identity; absent or finished playback
     * counts as not playing.
     */
    private static boolean isSpiritFinisherPlaying(PlayerPatch<?> playerPatch) {
        AnimationPlayer player = playerPatch.getAnimator().getPlayerFor(null);
        return player != null && !player.isEnd()
                && player.getRealAnimation() == BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_4;
    }

    /**
     * Open only at RED while RT_4 plays outside a link animation, and only while
     * SpiritChargeTiming.followupWindow accepts the elapsed time against the current phase's
     * contact and recovery times.
     */
    private static boolean isRedWhirlwindWindow(SkillContainer container) {
        if (getSpiritLevel(container) != SpiritLevel.RED
                || !isSpiritFinisherPlaying(container.getExecutor())) {
            return false;
        }

        AnimationPlayer player = container.getExecutor().getAnimator().getPlayerFor(null);
        if (player.getAnimation().get().isLinkAnimation()) {
            return false;
        }
        AttackAnimation animation = (AttackAnimation) player.getRealAnimation().get();
        AttackAnimation.Phase phase = animation.getPhaseByTime(player.getElapsedTime());
        return phase != null
                && SpiritChargeTiming.followupWindow(
                player.getElapsedTime(), phase.contact, phase.recovery
        );
    }

    @Override
    protected boolean isComboRootNode(SkillContainer container, ComboNode node) {
        return node == SpecialSheathComboNodes.ROOT
                || node == BloodSeekerComboNodes.SHEATHED_ROOT
                || node == BloodSeekerComboNodes.UNSHEATHED_ROOT
                || super.isComboRootNode(container, node);
    }

    @Override
    protected ComboNode getRoot(SkillContainer container) {
        return SpecialSheathController.isActive(container.getExecutor()) ? SpecialSheathComboNodes.ROOT : super.getRoot(container);
    }

    private static boolean isMoving(PlayerPatch<?> playerPatch) {
        Player player = playerPatch.getOriginal();
        // 综合远程按键状态、移动输入与水平速度判断是否在移动。
        return PlayerInputState.isRemoteDown(player, 0)
                || PlayerInputState.isRemoteDown(player, 1)
                || PlayerInputState.isRemoteDown(player, 2)
                || PlayerInputState.isRemoteDown(player, 3)
                || Math.abs(player.f_20900_) > 0.001F
                || Math.abs(player.f_20902_) > 0.001F
                || player.m_20184_().m_165925_() > 0.0001D;
    }

    private static boolean isForesightNode(ComboNode node) {
        return node == BloodSeekerComboNodes.FORESIGHT_WITH_RESOURCE
                || node == BloodSeekerComboNodes.FORESIGHT_WITHOUT_RESOURCE;
    }

    /**
     * KEY_2_3 counters may chain in the gap between two attack phases, unless
     * CANNOT_CHAIN_FORESIGHT blocks it, or at any time an ActionAnimation is playing.
     */
    private static boolean isCounterChainWindow(PlayerPatch<?> playerPatch) {
        return isForesightPhaseLinkWindow(playerPatch) || isActionAnimationPlaying(playerPatch);
    }

    /**
     * Nothing chains with no animation, a finished one, a link animation, or one flagged
     * CANNOT_CHAIN_SPECIAL_SHEATH. The special sheath animation itself only allows a re-sheath, a
     * moment where the draw cannot be interrupted refuses, and after that an attack recovery
     * window, a phase-link window, or a spirit charge's charging or hold animation allow it.
     */
    public static boolean canChainSpecialSheath(PlayerPatch<?> playerPatch) {
        AnimationPlayer animationPlayer = playerPatch.getAnimator().getPlayerFor(null);
        if (animationPlayer == null || animationPlayer.isEnd()) {
            return false;
        }

        if (animationPlayer.getAnimation().get().isLinkAnimation()) {
            return false;
        }

        if (animationPlayer.getRealAnimation().get().getProperty(BloodSeekerAnimationModifiers.CANNOT_CHAIN_SPECIAL_SHEATH).orElse(false)) {
            return false;
        }

        // 特殊收鞘动画中只判断能否再次收鞘。
        if (animationPlayer.getRealAnimation() == BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT) {
            return SpecialSheathController.canResheath(playerPatch, ComboNode.ComboTypes.KEY_3_STYLE);
        }
        if (!SpecialSheathController.canInterruptDraw(playerPatch)) {
            return false;
        }

        // 正常收鞘：仅攻击恢复窗口（不能覆盖挥刀本身）。
        if (animationPlayer.getRealAnimation().get() instanceof AttackAnimation attackAnimation) {
            float elapsedTime = animationPlayer.getElapsedTime();
            AttackAnimation.Phase phase = attackAnimation.getPhaseByTime(elapsedTime);
            // For the last phase the window runs to the animation's total time instead of the
            // phase end, so the tail after the final phase can still chain.
            float windowEnd = phase == attackAnimation.phases[attackAnimation.phases.length - 1]
                    ? attackAnimation.getTotalTime()
                    : phase.end;
            if (SpecialSheathTiming.isRecoveryWindow(
                    elapsedTime, phase.contact, windowEnd, attackAnimation.getTotalTime()
            )) {
                return true;
            }
        }

        return isAttackPhaseLinkWindow(playerPatch)
                || (SpiritChargeController.isCharging(playerPatch)
                && (animationPlayer.getRealAnimation() == BloodSeekerAnimations.SPIRIT_CHARGING
                || animationPlayer.getRealAnimation() == BloodSeekerAnimations.SPIRIT_CHARGE_HOLD));
    }

    private static boolean isForesightPhaseLinkWindow(PlayerPatch<?> playerPatch) {
        return !currentAnimationCannotChainForesight(playerPatch) && isAttackPhaseLinkWindow(playerPatch);
    }

    /**
     * Each gap is widened by the tolerance on both sides; with phase 0 ending at 0.50 and phase 1
     * starting at 0.45, the window is 0.40 to 0.55. Animations with fewer than two phases have no
     * gap and give false.
     */
    private static boolean isAttackPhaseLinkWindow(PlayerPatch<?> playerPatch) {
        AnimationPlayer animationPlayer = playerPatch.getAnimator().getPlayerFor(null);
        if (animationPlayer == null || animationPlayer.isEnd()) {
            return false;
        }

        if (!(animationPlayer.getRealAnimation().get() instanceof AttackAnimation attackAnimation) || attackAnimation.phases.length < 2) {
            return false;
        }

        float elapsedTime = animationPlayer.getElapsedTime();
        for (int phaseIndex = 0; phaseIndex < attackAnimation.phases.length - 1; phaseIndex++) {
            AttackAnimation.Phase currentPhase = attackAnimation.phases[phaseIndex];
            AttackAnimation.Phase nextPhase = attackAnimation.phases[phaseIndex + 1];
            float windowStart = Math.min(currentPhase.end, nextPhase.start) - FORESIGHT_PHASE_LINK_TOLERANCE;
            float windowEnd = Math.max(currentPhase.end, nextPhase.start) + FORESIGHT_PHASE_LINK_TOLERANCE;
            if (elapsedTime >= windowStart && elapsedTime <= windowEnd) {
                return true;
            }
        }
        return false;
    }

    private static boolean isActionAnimationPlaying(PlayerPatch<?> playerPatch) {
        AnimationPlayer animationPlayer = playerPatch.getAnimator().getPlayerFor(null);
        return animationPlayer != null
                && !animationPlayer.isEnd()
                && animationPlayer.getRealAnimation().get() instanceof ActionAnimation;
    }

    /**
     * Reads CANNOT_CHAIN_FORESIGHT from the playing real animation; absent or finished playback
     * does not block.
     */
    private static boolean currentAnimationCannotChainForesight(PlayerPatch<?> playerPatch) {
        AnimationPlayer animationPlayer = playerPatch.getAnimator().getPlayerFor(null);
        return animationPlayer != null
                && !animationPlayer.isEnd()
                && animationPlayer.getRealAnimation().get().getProperty(
                        BloodSeekerAnimationModifiers.CANNOT_CHAIN_FORESIGHT
                ).orElse(false);
    }

    /**
     * The special-sheath entry only cancels a charge; draw nodes clear the special sheath and
     * continue; the spirit charge starts the charge controller. Other nodes record the attack
     * tick, sacrifice nodes then run prepareSacrificeNode, and the rest reset the phase mask and
     * mark the blade drawn.
     */
    @Override
    protected void onComboNodeExecuted(SkillContainer container, ComboNode node) {
        if (node == SpecialSheathComboNodes.ENTRY) {
            SpiritChargeController.cancel(container);
            return;
        }

        if (SpecialSheathComboNodes.isDrawNode(node)) {
            SpecialSheathController.clear(container);
        }

        if (node == BloodSeekerComboNodes.SPIRIT_CHARGE) {
            SpiritChargeController.begin(container);
            return;
        }
        // The entry and charge returns above skip this, so neither counts as an attack for the
        // idle opener or the follow-up reset window.
        this.lastAttackExecutionTicks.put(
                container.getExecutor().getOriginal().m_20148_(),
                (long) container.getExecutor().getOriginal().f_19797_
        );

        if (node.getActionTag() == ActionTag.SACRIFICE) {
            prepareSacrificeNode(container);
            return;
        }

        this.resetSpiritPhaseMask(container);
        this.setSheathed(container, false);
    }

    /**
     * With no recorded tick the default is the current tick, giving 0 elapsed and no opener.
     * Example: last attack at tick 500, now 560, and 60 ≥ 60 so the opener is used; at 559 it is
     * not.
     */
    private boolean shouldUseIdleYOpener(SkillContainer container, ComboNode node) {
        if (node != BloodSeekerComboNodes.NORMAL_AUTO_1) {
            return false;
        }

        int currentTick = container.getExecutor().getOriginal().f_19797_;
        long lastAttackTick = this.lastAttackExecutionTicks.getOrDefault(
                container.getExecutor().getOriginal().m_20148_(),
                (long) currentTick
        );
        return (long) currentTick - lastAttackTick >= IDLE_Y_OPENER_TICKS;
    }

    /**
     * A variant applies only when the player's stored previous node is set, followupVariantOf maps
     * the previous and the new animation to a variant, a last-attack tick exists, and the elapsed
     * ticks lie between 0 and the reset window inclusive.
     */
    @Nullable
    private AnimationManager.AnimationAccessor<? extends StaticAnimation> resolveFollowupVariant(
            SkillContainer container,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> nextAnimation
    ) {
        BloodSeekerPlayer playerData = BloodSeekerPlayerCapabilityProvider.get(container.getExecutor());
        ComboNode previousNode = playerData.getCurrentDataNode();
        if (previousNode == null || previousNode == ComboNode.EMPTY) {
            return null;
        }

        AnimationManager.AnimationAccessor<? extends StaticAnimation> variant =
                followupVariantOf(playerData.getCurrentDataAnimation(), nextAnimation);
        if (variant == null) {
            return null;
        }

        Long lastAttackTick = this.lastAttackExecutionTicks.get(container.getExecutor().getOriginal().m_20148_());
        if (lastAttackTick == null) {
            return null;
        }

        // The window falls back from the player's stored value to the previous node's, then to the
        // skill's 30-tick reset time. Example: last attack at 100, now 125, window 30: 25 ≤ 30
        // gives the variant; at 131 it would not.
        int resetTicks = playerData.getComboResetTicks();
        if (resetTicks < 0) {
            resetTicks = previousNode.getComboResetTicks() >= 0 ? previousNode.getComboResetTicks() : this.getResetTime();
        }
        long elapsedTicks = container.getExecutor().getOriginal().f_19797_ - lastAttackTick;
        return elapsedTicks >= 0L && elapsedTicks <= resetTicks ? variant : null;
    }

    /**
     * Fixed follow-up table: after YYYY, YY and YYY become their YYYY_ variants; after either RT_1
     * animation, YY or YYY become RT_1_YYY; after RT_1_YYY, RT_2 becomes RT_1_YYY_RT2. Any other
     * pair, or a null side, has no variant.
     */
    @Nullable
    private static AnimationManager.AnimationAccessor<? extends StaticAnimation> followupVariantOf(
            @Nullable AnimationManager.AnimationAccessor<? extends StaticAnimation> previousAnimation,
            @Nullable AnimationManager.AnimationAccessor<? extends StaticAnimation> nextAnimation
    ) {
        if (previousAnimation == null || nextAnimation == null) {
            return null;
        }

        if (previousAnimation == BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYYY) {
            if (nextAnimation == BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YY) {
                return BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYYY_YY;
            }
            if (nextAnimation == BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYY) {
                return BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYYY_YYY;
            }
            return null;
        }

        if (previousAnimation == BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1
                || previousAnimation == BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1_NO_SPIRIT) {
            if (nextAnimation == BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YY
                    || nextAnimation == BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYY) {
                return BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1_YYY;
            }
            return null;
        }

        if (previousAnimation == BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1_YYY) {
            if (nextAnimation == BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_2) {
                return BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1_YYY_RT2;
            }
            return null;
        }
        return null;
    }

    /**
     * For each counted hit, delayed damage and eye attacks are queued, the gauge is set from its
     * pre-hit value plus the gain or restored to that value in no-gain phases, and then the
     * phase's effects apply at most once per phase.
     */
    private void onDealDamage(SkillContainer container, DealDamageEvent.Damage event) {
        UUID playerId = container.getExecutor().getOriginal().m_20148_();
        // The captured value is removed before any early return, so an entry never carries over to
        // a later hit.
        Float capturedResource = this.resourceBeforeNativeCharge.remove(playerId);
        if (!this.isBloodSeekerInnateActive(container)) {
            return;
        }

        // 眼球造成的伤害与持有者自身的直接魔法伤害不参与后续结算。
        DamageSource forgeSource = event.getForgeEvent().getSource();
        if (forgeSource.m_7640_() instanceof BloodSeekerEyeEntity
                || BloodSeekerDamageTypes.isOwnerDirectMagic(
                        forgeSource,
                        event.getPlayerPatch().getOriginal()
                )) {
            return;
        }

        // Scheduled for every hit that passed the source filter above, before any gauge change.
        IaiDelayedDamage.schedule(event);
        // 命中后让眼球对同一目标追加攻击；红色等级时为两只。
        BloodSeekerEyeEntity.enqueueAttack(
                event.getPlayerPatch(),
                event.getTarget(),
                event.getAttackDamage(),
                this.getSpiritLevel(container) == SpiritLevel.RED ? 2 : 1
        );
        // Without a captured value the pre-hit gauge is estimated by
        // resolveResourceBeforeNativeCharge.
        float resourceBeforeHit = capturedResource == null
                ? this.resolveResourceBeforeNativeCharge(container, event)
                : capturedResource.floatValue();
        BloodSeekerAnimationStates.markForesightAttackHit(
                event.getPlayerPatch(),
                event.getDamageSource().getAnimation(),
                event.getAttackDamage()
        );

        PhaseContext phaseContext = this.resolvePhaseContext(event);
        // The gain is added to the pre-hit value rather than to the current one, replacing
        // whatever the native charge left in the gauge on this hit.
        boolean noSpiritResourceGain = phaseContext != null
                && phaseContext.phase().getProperty(BloodSeekerAnimationModifiers.NO_SPIRIT_RESOURCE_GAIN).orElse(false);
        if (noSpiritResourceGain) {
            // 不获得灵气的阶段：把量表恢复到命中前的值。
            this.setResource(container, resourceBeforeHit, true);
        } else {
            // 每次命中固定获得 27 点，另按伤害的 10% 追加，追加部分最多 2 点。
            float damageContribution = Math.min(
                    MAX_DAMAGE_RESOURCE_GAIN_PER_HIT,
                    Math.max(0.0F, event.getAttackDamage()) * DAMAGE_RESOURCE_GAIN_RATIO
            );
            this.setResource(container, resourceBeforeHit + BASE_RESOURCE_GAIN_PER_HIT + damageContribution);
        }
        // Phase effects need a phase; a hit that does not come from the currently playing attack
        // animation stops here after the gauge update.
        if (phaseContext == null) {
            return;
        }

        // Each phase index owns one bit, set only after an effect was applied, so a phase without
        // effects never uses one up. Example: index 2 gives bit 4, and a mask of 5 already holds
        // it.
        int phaseBit = 1 << phaseContext.phaseIndex();
        int consumedMask = container.getDataManager().getDataValue(BloodSeekerSkillDataKeys.SPIRIT_PHASE_MASK.get());
        if ((consumedMask & phaseBit) != 0) {
            return;
        }

        AttackAnimation.Phase phase = phaseContext.phase();
        boolean phaseEffectApplied = false;
        if (phase.getProperty(BloodSeekerAnimationModifiers.SPIRIT_RESOURCE_REGENERATION).orElse(false)) {
            this.setResourceRegenerationUntil(
                    container,
                    container.getExecutor().getOriginal().m_9236_().m_46467_()
                            + RESOURCE_REGEN_DURATION_TICKS
            );
            phaseEffectApplied = true;
        }
        // Negative property values count as zero, so only the two non-negative amounts combine.
        int levelUp = Math.max(
                0,
                phase.getProperty(BloodSeekerAnimationModifiers.SPIRIT_LEVEL_UP).orElse(0)
        );
        int levelDown = Math.max(
                0,
                phase.getProperty(BloodSeekerAnimationModifiers.SPIRIT_LEVEL_DOWN).orElse(0)
        );
        int levelChange = levelUp - levelDown;
        if (levelChange != 0) {
            SpiritLevel current = getSpiritLevel(container);
            // Summed as a long and clamped between NONE and RED: YELLOW (2) with a level-up of 2
            // gives 4, clamped to RED (3), and WHITE (1) with a level-down of 3 gives -2, clamped
            // to NONE.
            long targetLevel = (long) current.id() + levelChange;
            int targetLevelId = (int) Math.max(
                    SpiritLevel.NONE.id(),
                    Math.min(SpiritLevel.RED.id(), targetLevel)
            );
            this.setSpiritLevel(container, SpiritLevel.fromId(targetLevelId));
            phaseEffectApplied = true;
        }

        if (phaseEffectApplied) {
            container.getDataManager().setData(BloodSeekerSkillDataKeys.SPIRIT_PHASE_MASK.get(), consumedMask | phaseBit);
        }
    }

    /**
     * Applies every living-motion override the main-hand item's capability supplies, given as a
     * map of motion to animation.
     */
    private void updateLivingAnimations(SkillContainer container) {
        PlayerPatch<?> playerPatch = container.getExecutor();
        playerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND)
                .getLivingMotionModifier(playerPatch, InteractionHand.MAIN_HAND)
                .forEach((livingMotion, animation) -> this.updateLivingAnimation(container, livingMotion, animation));
    }

    private void updateLivingAnimation(
            SkillContainer container,
            LivingMotion livingMotion,
            AssetAccessor<? extends StaticAnimation> desiredAnimation
    ) {
        // Null entries are skipped, and an animation already set for the motion is not added
        // again.
        if (desiredAnimation == null) {
            return;
        }

        AssetAccessor<? extends StaticAnimation> currentAnimation = container.getExecutor().getAnimator().getLivingAnimation(livingMotion, desiredAnimation);
        if (!desiredAnimation.equals(currentAnimation)) {
            container.getExecutor().getAnimator().addLivingAnimation(livingMotion, desiredAnimation);
        }
    }

    /**
     * Only the client touches the animator, and only for players recorded in
     * livingAnimationOwners; the remove call doubles as the once-only check.
     */
    private void restoreLivingAnimations(SkillContainer container) {
        UUID playerId = container.getExecutor().getOriginal().m_20148_();
        if (container.getExecutor().isLogicalClient() && this.livingAnimationOwners.remove(playerId)) {
            container.getExecutor().getAnimator().resetLivingAnimations();
        }
    }

    /**
     * The hit's source animation must equal the one currently playing and its real animation must
     * be an AttackAnimation, otherwise there is no phase. The bound below Integer.SIZE - 1 keeps
     * the index at most 30, so 1 << index stays a positive int.
     */
    private PhaseContext resolvePhaseContext(DealDamageEvent.Damage event) {
        AnimationPlayer animationPlayer = event.getPlayerPatch().getAnimator().getPlayerFor(null);
        AssetAccessor<? extends StaticAnimation> sourceAnimation = event.getDamageSource().getAnimation();
        if (animationPlayer == null
                || sourceAnimation == null
                || !sourceAnimation.equals(animationPlayer.getAnimation())
                || !(animationPlayer.getRealAnimation().get() instanceof AttackAnimation animation)) {
            return null;
        }

        int phaseIndex = animation.getPhaseOrderByTime(animationPlayer.getElapsedTime());
        if (phaseIndex < 0 || phaseIndex >= animation.phases.length || phaseIndex >= Integer.SIZE - 1) {
            return null;
        }
        return new PhaseContext(animation.phases[phaseIndex], phaseIndex);
    }

    private void changeResource(SkillContainer container, float amount) {
        this.changeResource(container, amount, false);
    }

    /**
     * Adds to the container's current value and goes through setResource, so the clamp, the
     * Universe override and the freeze rule apply; force bypasses only the freeze.
     */
    private void changeResource(SkillContainer container, float amount, boolean force) {
        this.setResource(container, container.getResource() + amount, force);
    }

    private void setResource(SkillContainer container, float value) {
        this.setResource(container, value, false);
    }

    /**
     * After the freeze check and the max repair, the value is clamped to 0..200, or pinned to 200
     * in Universe form; container consumption and the SPIRIT_RESOURCE key are each synced only
     * when they differ by more than 0.0001. Example: 230 is stored as 200 and -15 as 0.
     */
    private void setResource(SkillContainer container, float value, boolean force) {
        boolean universe = UniverseForm.isActive(container.getExecutor().getOriginal());
        if (!universe && !force && this.isSpiritStateFrozen(container)) return;

        // 每次灵气变化时确保最大值保持为 200。
        if (Math.abs(container.getMaxResource() - MAX_SPIRIT_RESOURCE) > 0.0001F) {
            Skill.setSkillMaxResourceSynchronize(container, MAX_SPIRIT_RESOURCE);
        }
        float resource = universe ? MAX_SPIRIT_RESOURCE : Mth.m_14036_(value, 0.0F, MAX_SPIRIT_RESOURCE);
        if (Math.abs(resource - container.getResource()) > 0.0001F) {
            BloodSeeker.LOGGER.debug(
                    "Blood Seeker spirit resource: current={}, target={}, max={}",
                    container.getResource(),
                    resource,
                    container.getMaxResource()
            );
            Skill.setSkillConsumptionSynchronize(container, resource);
        }
        float synchronizedResource = container.getDataManager()
                .getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_RESOURCE.get())
                .orElse(0.0F);
        if (Math.abs(resource - synchronizedResource) > 0.0001F) {
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_RESOURCE.get(), resource);
        }
    }

    /**
     * Universe form replaces any requested expiry with UniverseForm.PERMANENT_EXPIRY; the key is
     * synced only when the target differs, with an absent key read as -1.
     */
    private void setResourceRegenerationUntil(SkillContainer container, double expiresAt) {
        double target = UniverseForm.isActive(container.getExecutor().getOriginal()) ? UniverseForm.PERMANENT_EXPIRY : expiresAt;
        if (container.getDataManager().getDataValueOptional(
                BloodSeekerSkillDataKeys.SPIRIT_RESOURCE_REGEN_EXPIRES_AT.get()
        ).orElse(-1.0D) != target) {
            container.getDataManager().setDataSync(
                    BloodSeekerSkillDataKeys.SPIRIT_RESOURCE_REGEN_EXPIRES_AT.get(),
                    target
            );
        }
    }

    /**
     * While the form is active the owner is recorded, RED with a permanent expiry is forced when
     * either key disagrees, and the gauge and regeneration are pinned. The first call after the
     * form ends forces RED again, now with the normal 1200-tick expiry, and turns regeneration
     * off.
     */
    private void maintainUniverseState(SkillContainer container) {
        UUID ownerId = container.getExecutor().getOriginal().m_20148_();
        if (UniverseForm.isActive(container.getExecutor().getOriginal())) {
            universeOwners.add(ownerId);
            if (container.getDataManager().getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_LEVEL_EXPIRES_AT.get())
                    .orElse(-1.0D) != UniverseForm.PERMANENT_EXPIRY
                    || container.getDataManager().getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_LEVEL.get())
                            .orElse(SpiritLevel.NONE.id()) != SpiritLevel.RED.id()) {
                this.setSpiritLevel(container, SpiritLevel.RED, true);
            }
            this.setResource(container, MAX_SPIRIT_RESOURCE, true);
            this.setResourceRegenerationUntil(container, UniverseForm.PERMANENT_EXPIRY);
        } else if (universeOwners.remove(ownerId)) {
            this.setSpiritLevel(container, SpiritLevel.RED, true);
            this.setResourceRegenerationUntil(container, -1.0D);
        }
    }

    /**
     * Stored only when this skill is innate to the held item, the same check onDealDamage makes
     * before using the value.
     */
    private void captureResourceBeforeNativeCharge(SkillContainer container) {
        if (this.isBloodSeekerInnateActive(container)) {
            this.resourceBeforeNativeCharge.put(
                    container.getExecutor().getOriginal().m_20148_(),
                    container.getResource()
            );
        }
    }

    /**
     * For a basic attack the native charge is assumed to equal the damage: a gauge of 150 after a
     * basic hit of 12 damage gives 138, a non-basic hit leaves 150, and the result never drops
     * below 0.
     */
    private float resolveResourceBeforeNativeCharge(SkillContainer container, DealDamageEvent.Damage event) {
        float nativeGain = event.getDamageSource().isBasicAttack()
                ? Math.max(0.0F, event.getAttackDamage())
                : 0.0F;
        return Math.max(0.0F, container.getResource() - nativeGain);
    }

    /**
     * True only when the main-hand stack's item capability reports this exact instance as its
     * innate skill; a missing capability gives false.
     */
    private boolean isBloodSeekerInnateActive(SkillContainer container) {
        PlayerPatch<?> playerPatch = container.getExecutor();
        ItemStack stack = playerPatch.getOriginal().m_21205_();
        CapabilityItem capabilityItem = EpicFightCapabilities.getItemStackCapability(stack);
        return capabilityItem != null && capabilityItem.getInnateSkill(playerPatch, stack) == this;
    }

    /**
     * The phase mask is server data written without sync; on the client the call does nothing.
     */
    private void resetSpiritPhaseMask(SkillContainer container) {
        if (!container.getExecutor().isLogicalClient()) {
            container.getDataManager().setData(BloodSeekerSkillDataKeys.SPIRIT_PHASE_MASK.get(), 0);
        }
    }

    private void setSpiritLevel(SkillContainer container, SpiritLevel level) {
        this.setSpiritLevel(container, level, false);
    }

    /**
     * Server only, and Universe form turns any request into RED. The expiry is the permanent value
     * in Universe form, -1 for NONE, and otherwise game time plus the level's duration, so setting
     * the same level again renews its timer.
     */
    private void setSpiritLevel(SkillContainer container, SpiritLevel level, boolean force) {
        if (container.getExecutor().isLogicalClient()) {
            return;
        }

        boolean universe = UniverseForm.isActive(container.getExecutor().getOriginal());
        if (universe) {
            level = SpiritLevel.RED;
        }

        SpiritLevel previousLevel = SpiritLevel.fromId(
                container.getDataManager().getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_LEVEL.get())
                        .orElse(SpiritLevel.NONE.id())
        );
        boolean spiritStateFrozen = this.isSpiritStateFrozen(container);
        if (!force && spiritStateFrozen && previousLevel == SpiritLevel.RED && level != SpiritLevel.RED) {
            // 冻结期间，非强制的设置不能让红色等级降级。
            return;
        }

        double expiresAt = universe
                ? UniverseForm.PERMANENT_EXPIRY
                : level == SpiritLevel.NONE
                ? -1.0D
                : (double) container.getExecutor().getOriginal().m_9236_().m_46467_() + level.durationTicks();
        // Level and expiry are both synced on every call that gets this far, even when neither
        // changed.
        container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_LEVEL.get(), level.id());
        container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_LEVEL_EXPIRES_AT.get(), expiresAt);
        // While frozen, the expiry tick is ignored and the stored remaining time is what resumes
        // on unfreeze. It is refreshed here whenever a change alters the level, or whenever RED
        // is set. RED therefore restarts its full 1200 ticks.
        if (spiritStateFrozen && (previousLevel != level || level == SpiritLevel.RED)) {
            // 冻结期间以新等级的完整持续时间作为解冻后的剩余时长。
            container.getDataManager().setDataSync(
                    BloodSeekerSkillDataKeys.SPIRIT_TIMER_FROZEN_REMAINING.get(),
                    universe ? 1.0e15D : level == SpiritLevel.NONE ? -1.0D : level.durationTicks()
            );
        }

        // Open and close effects play only on a real change into or out of RED, so renewing RED
        // does not replay them.
        if (previousLevel != level) {
            if (level == SpiritLevel.RED) {
                BloodSeekerSkyEyeEffects.playOpen(container.getExecutor().getOriginal());
                BloodSeekerRedWeatherEffects.playOpen(container.getExecutor().getOriginal());
            } else if (previousLevel == SpiritLevel.RED) {
                BloodSeekerSkyEyeEffects.playClose(container.getExecutor().getOriginal());
                BloodSeekerRedWeatherEffects.playClose(container.getExecutor().getOriginal());
            }
        }
    }

    /**
     * Steps up one level, saturating at RED, through the non-forced setter, and returns that
     * level.
     */
    public SpiritLevel increaseSpiritLevel(SkillContainer container) {
        SpiritLevel level = this.getSpiritLevel(container).next();
        this.setSpiritLevel(container, level);
        return level;
    }

    /**
     * Marks the blade drawn, then requests RED through the non-forced setter.
     */
    public void activateRedBlade(SkillContainer container) {
        this.setSheathed(container, false);
        this.setSpiritLevel(container, SpiritLevel.RED);
    }

    /**
     * Full means within 0.0001 of 200, or Universe form.
     */
    public static boolean isSpiritResourceFull(SkillContainer container) {
        return UniverseForm.isActive(container.getExecutor().getOriginal())
                || container.getResource() >= MAX_SPIRIT_RESOURCE - 0.0001F;
    }

    /**
     * Non-positive amounts, and NaN since the test is written as !(amount > 0), always succeed;
     * otherwise the player must be on the server with this skill in the weapon-innate slot and
     * hold the amount within 0.0001, or be in Universe form.
     */
    public static boolean hasSpiritResource(LivingEntityPatch<?> entityPatch, float amount) {
        if (!(amount > 0.0F)) return true;
        SkillContainer container = resolveOwnedContainer(entityPatch);
        return container != null
                && (UniverseForm.isActive(container.getExecutor().getOriginal())
                || container.getResource() >= amount - 0.0001F);
    }

    /**
     * Same checks as hasSpiritResource; on success the amount is subtracted through the forced
     * path, so a frozen gauge still pays and Universe form stays at 200.
     */
    public static boolean tryConsumeSpiritResource(LivingEntityPatch<?> entityPatch, float amount) {
        if (!(amount > 0.0F)) return true;
        SkillContainer container = resolveOwnedContainer(entityPatch);
        if (container == null
                || (!UniverseForm.isActive(container.getExecutor().getOriginal())
                && container.getResource() < amount - 0.0001F)) {
            return false;
        }
        ((BloodSeekerInnateSkill) container.getSkill()).changeResource(container, -amount, true);
        return true;
    }

    /**
     * Null for non-players, the logical client, an empty weapon-innate slot, or a different skill
     * in that slot.
     */
    @Nullable
    private static SkillContainer resolveOwnedContainer(LivingEntityPatch<?> entityPatch) {
        if (!(entityPatch instanceof PlayerPatch<?> playerPatch) || entityPatch.isLogicalClient()) return null;
        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        return container != null && container.getSkill() instanceof BloodSeekerInnateSkill ? container : null;
    }

    /**
     * Universe form always reads as RED; otherwise the synced level id, absent meaning NONE, goes
     * through fromId, which clamps unknown ids.
     */
    public static SpiritLevel getSpiritLevel(SkillContainer container) {
        if (UniverseForm.isActive(container.getExecutor().getOriginal())) {
            return SpiritLevel.RED;
        }
        return SpiritLevel.fromId(
                container.getDataManager().getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_LEVEL.get())
                        .orElse(SpiritLevel.NONE.id())
        );
    }

    /**
     * Non-players, and players whose weapon-innate slot holds another skill, read as NONE.
     */
    public static SpiritLevel getSpiritLevel(LivingEntityPatch<?> entityPatch) {
        if (!(entityPatch instanceof PlayerPatch<?> playerPatch)) {
            return SpiritLevel.NONE;
        }

        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        return container.getSkill() instanceof BloodSeekerInnateSkill ? getSpiritLevel(container) : SpiritLevel.NONE;
    }

    /**
     * 非玩家或未装备本技能时视为收刀；没有同步数据时默认也为收刀。
     */
    public static boolean isSheathed(LivingEntityPatch<?> entityPatch) {
        if (!(entityPatch instanceof PlayerPatch<?> playerPatch)) return true;
        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (!(container.getSkill() instanceof BloodSeekerInnateSkill)) return true;
        return container.getDataManager()
                .getDataValueOptional(BloodSeekerSkillDataKeys.SHEATHED.get())
                .orElse(true);
    }

    /**
     * Server-only entry for other code; it goes through the non-forced setter, so the frozen-RED
     * rule and the Universe override still apply.
     */
    public static void setSpiritLevelState(LivingEntityPatch<?> entityPatch, SpiritLevel spiritLevel) {
        if (!(entityPatch instanceof PlayerPatch<?> playerPatch) || entityPatch.isLogicalClient()) {
            return;
        }

        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (container.getSkill() instanceof BloodSeekerInnateSkill skill) {
            skill.setSpiritLevel(container, spiritLevel);
        }
    }

    /**
     * Server-only. The resource cost is forced past a freeze, then the level steps down
     * levelReduction times with saturation and is written with force: RED with a reduction of 2
     * becomes WHITE, and WHITE with a reduction of 5 becomes NONE.
     */
    public static void applySheathSpiritCost(LivingEntityPatch<?> entityPatch, float resourceCost, int levelReduction) {
        if (!(entityPatch instanceof PlayerPatch<?> playerPatch) || entityPatch.isLogicalClient()
                || !(playerPatch.getSkill(SkillSlots.WEAPON_INNATE).getSkill() instanceof BloodSeekerInnateSkill skill)) {
            return;
        }
        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (resourceCost > 0.0F) skill.changeResource(container, -resourceCost, true);
        if (levelReduction <= 0) return;
        SpiritLevel level = getSpiritLevel(container);
        for (int reduction = 0; reduction < levelReduction; reduction++) level = level.previous();
        skill.setSpiritLevel(container, level, true);
    }

    /**
     * Freezing stores the ticks left on the level timer and unfreezing rebuilds the expiry from
     * them: YELLOW expiring at 3400 and frozen at 3000 stores 400, and unfrozen at 5000 it expires
     * at 5400. NONE or a missing expiry stores and restores -1, and a call matching the current
     * state does nothing.
     */
    private void setSpiritStateFrozen(SkillContainer container, boolean frozen) {
        if (container.getExecutor().isLogicalClient() || this.isSpiritStateFrozen(container) == frozen) return;
        long gameTime = container.getExecutor().getOriginal().m_9236_().m_46467_();
        if (frozen) {
            SpiritLevel level = this.getSpiritLevel(container);
            double expiresAt = container.getDataManager()
                    .getDataValue(BloodSeekerSkillDataKeys.SPIRIT_LEVEL_EXPIRES_AT.get());
            double remaining = level == SpiritLevel.NONE || expiresAt < 0.0D
                    ? -1.0D
                    : Math.max(0.0D, expiresAt - gameTime);
            container.getDataManager().setDataSync(
                    BloodSeekerSkillDataKeys.SPIRIT_TIMER_FROZEN_REMAINING.get(), remaining
            );
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_STATE_FROZEN.get(), true);
        } else {
            SpiritLevel level = this.getSpiritLevel(container);
            double remaining = container.getDataManager()
                    .getDataValue(BloodSeekerSkillDataKeys.SPIRIT_TIMER_FROZEN_REMAINING.get());
            double expiresAt = UniverseForm.isActive(container.getExecutor().getOriginal())
                    ? UniverseForm.PERMANENT_EXPIRY
                    : level == SpiritLevel.NONE || remaining < 0.0D
                    ? -1.0D : gameTime + remaining;
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_LEVEL_EXPIRES_AT.get(), expiresAt);
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_STATE_FROZEN.get(), false);
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_TIMER_FROZEN_REMAINING.get(), -1.0D);
        }
    }

    private static boolean isSpiritStateFrozen(SkillContainer container) {
        return container.getDataManager()
                .getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_STATE_FROZEN.get())
                .orElse(false);
    }

    /**
     * Server-only; the mark lives in activeBloodJudgementOwners of the skill found in the
     * weapon-innate slot, and onInitiate and onRemoved also drop it.
     */
    public static void setBloodJudgementActive(LivingEntityPatch<?> entityPatch, boolean active) {
        if (!(entityPatch instanceof PlayerPatch<?> playerPatch) || entityPatch.isLogicalClient()) {
            return;
        }
        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (container.getSkill() instanceof BloodSeekerInnateSkill skill) {
            java.util.UUID playerId = entityPatch.getOriginal().m_20148_();
            if (active) {
                skill.activeBloodJudgementOwners.add(playerId);
            } else {
                skill.activeBloodJudgementOwners.remove(playerId);
            }
        }
    }

    /**
     * Server-only. Writes and syncs only on a real change, and a change to sheathed resets the
     * combo so the next input starts from a root node.
     */
    public static void setSheathedState(LivingEntityPatch<?> entityPatch, boolean sheathed) {
        if (!(entityPatch instanceof PlayerPatch<?> playerPatch) || entityPatch.isLogicalClient()) {
            return;
        }

        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (container.getSkill() instanceof BloodSeekerInnateSkill skill) {
            boolean current = container.getDataManager().getDataValue(BloodSeekerSkillDataKeys.SHEATHED.get());
            if (current != sheathed) {
                container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SHEATHED.get(), sheathed);
                if (sheathed) {
                    skill.resetCombo(container);
                }
            }
        }
    }

    /**
     * 由动画驱动的收刀状态切换：客户端只在本地设置并刷新姿态动画，
     * 服务端同步数据，收刀时重置连段。
     */
    public static void setSheathedStateFromAnimation(LivingEntityPatch<?> entityPatch, boolean sheathed) {
        if (!(entityPatch instanceof PlayerPatch<?> playerPatch)) return;
        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (!(container.getSkill() instanceof BloodSeekerInnateSkill skill)) return;
        boolean current = container.getDataManager().getDataValue(BloodSeekerSkillDataKeys.SHEATHED.get());
        if (current == sheathed) return;
        if (entityPatch.isLogicalClient()) {
            container.getDataManager().setData(BloodSeekerSkillDataKeys.SHEATHED.get(), sheathed);
            skill.updateLivingAnimations(container);
        } else {
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SHEATHED.get(), sheathed);
            if (sheathed) skill.resetCombo(container);
        }
    }

    /**
     * Routes through the static setter, which ignores calls on the client.
     */
    private void setSheathed(SkillContainer container, boolean sheathed) {
        setSheathedState(container.getExecutor(), sheathed);
    }

    @OnlyIn(Dist.CLIENT)
    public ResourceLocation getSkillTexture() {
        return BloodSeeker.rl("textures/item/blood_seeker.png");
    }

    /**
     * Each call re-reads the navigation keys through updateTooltipPage, so building the tooltip is
     * also what turns its pages. The lines are the skill name, a page indicator, the page title,
     * the page body, a blank line and a hint naming the two navigation keys.
     */
    @OnlyIn(Dist.CLIENT)
    public List<Component> getTooltipOnItem(ItemStack itemStack, CapabilityItem capabilityItem, PlayerPatch<?> playerPatch) {
        String skillKey = this.getTranslationKey();
        String tooltipKey = skillKey + ".tooltip";
        int page = updateTooltipPage();
        String pageKey = tooltipKey + ".page." + (page + 1);
        Minecraft minecraft = Minecraft.m_91087_();
        List<Component> tooltip = new ArrayList<>(TOOLTIP_PAGE_COUNT);

        tooltip.add(Component.m_237115_(skillKey).m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        tooltip.add(Component.m_237110_(tooltipKey + ".page_indicator", page + 1, TOOLTIP_PAGE_COUNT)
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_(pageKey + ".title")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD, ChatFormatting.UNDERLINE));
        tooltip.addAll(buildTooltipPage(page, tooltipKey));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237110_(tooltipKey + ".navigation",
                boundKey(minecraft.f_91066_.f_92086_), boundKey(minecraft.f_91066_.f_92088_))
                .m_130940_(ChatFormatting.DARK_GRAY));
        return tooltip;
    }

    /**
     * Each page's lines come from the translation keys pageKey.line.N, filled with highlighted
     * terms and bound-key labels as arguments, so the argument order must match the placeholders
     * in the translations.
     */
    @OnlyIn(Dist.CLIENT)
    private static List<Component> buildTooltipPage(int page, String tooltipKey) {
        Minecraft minecraft = Minecraft.m_91087_();
        KeyMapping leftClick = BloodSeekerKeyMappings.KEY1;
        KeyMapping rightClick = BloodSeekerKeyMappings.KEY2;
        KeyMapping upperSideButton = BloodSeekerKeyMappings.KEY3;
        KeyMapping lowerSideButton = BloodSeekerKeyMappings.KEY4;
        KeyMapping space = BloodSeekerKeyMappings.STYLE;
        KeyMapping skillCharge = BloodSeekerKeyMappings.SKILL_CHARGE;
        KeyMapping jump = minecraft.f_91066_.f_92089_;
        KeyMapping tooltipKeyMapping = EpicFightKeyMappings.WEAPON_INNATE_SKILL_TOOLTIP;
        String pageKey = tooltipKey + ".page." + (page + 1);

        return switch (page) {
            case 0 -> List.of(
                    tooltipLine(pageKey, 1,
                            tooltipTerm(tooltipKey, "left_click", ChatFormatting.AQUA), boundKey(leftClick)),
                    tooltipLine(pageKey, 2,
                            tooltipTerm(tooltipKey, "right_click", ChatFormatting.AQUA), boundKey(rightClick)),
                    tooltipLine(pageKey, 3,
                            tooltipTerm(tooltipKey, "spirit_gauge", ChatFormatting.LIGHT_PURPLE))
            );
            case 1 -> List.of(
                    tooltipLine(pageKey, 1,
                            tooltipTerm(tooltipKey, "sheathed", ChatFormatting.GRAY), boundKey(leftClick),
                            tooltipTerm(tooltipKey, "draw_attack", ChatFormatting.AQUA)),
                    tooltipLine(pageKey, 2,
                            tooltipTerm(tooltipKey, "left_click", ChatFormatting.AQUA))
            );
            case 2 -> List.of(
                    tooltipLine(pageKey, 1,
                            tooltipTerm(tooltipKey, "lower_side_button", ChatFormatting.GREEN),
                            boundKey(lowerSideButton),
                            tooltipTerm(tooltipKey, "blood_shield", ChatFormatting.GREEN)),
                    tooltipLine(pageKey, 2),
                    tooltipLine(pageKey, 3),
                    tooltipLine(pageKey, 4)
            );
            case 3 -> List.of(
                    tooltipLine(pageKey, 1, boundKey(rightClick),
                            boundKey(upperSideButton), tooltipTerm(tooltipKey, "insight_slash", ChatFormatting.AQUA)),
                    tooltipLine(pageKey, 2,
                            tooltipTerm(tooltipKey, "insight_slash", ChatFormatting.AQUA),
                            tooltipTerm(tooltipKey, "guard_point", ChatFormatting.GREEN)),
                    tooltipLine(pageKey, 3)
            );
            case 4 -> List.of(
                    tooltipLine(pageKey, 1,
                            tooltipTerm(tooltipKey, "spirit_gauge", ChatFormatting.LIGHT_PURPLE),
                            boundKey(rightClick), boundKey(upperSideButton), boundKey(space),
                            tooltipTerm(tooltipKey, "sacrifice", ChatFormatting.RED)),
                    tooltipLine(pageKey, 2),
                    tooltipLine(pageKey, 3,
                            tooltipTerm(tooltipKey, "red_blade", ChatFormatting.RED))
            );
            case 5 -> List.of(
                    tooltipLine(pageKey, 1,
                            tooltipTerm(tooltipKey, "red_blade", ChatFormatting.RED),
                            tooltipTerm(tooltipKey, "spirit_gauge", ChatFormatting.LIGHT_PURPLE),
                            tooltipTerm(tooltipKey, "blood_judgment", ChatFormatting.RED)),
                    tooltipLine(pageKey, 2),
                    tooltipLine(pageKey, 3, boundKey(rightClick),
                            tooltipTerm(tooltipKey, "true_execution", ChatFormatting.RED))
            );
            case 6 -> List.of(
                    tooltipLine(pageKey, 1,
                            boundKey(upperSideButton), tooltipTerm(tooltipKey, "spirit_slash", ChatFormatting.AQUA)),
                    tooltipLine(pageKey, 2,
                            tooltipTerm(tooltipKey, "spirit_round_slash", ChatFormatting.AQUA),
                            tooltipTerm(tooltipKey, "spirit_gauge", ChatFormatting.LIGHT_PURPLE)),
                    tooltipLine(pageKey, 3,
                            boundKey(upperSideButton), tooltipTerm(tooltipKey, "spirit_slash", ChatFormatting.AQUA)),
                    tooltipLine(pageKey, 4),
                    tooltipLine(pageKey, 5)
            );
            case 7 -> List.of(
                    tooltipLine(pageKey, 1,
                            tooltipTerm(tooltipKey, "foresight_slash", ChatFormatting.AQUA),
                            boundKey(upperSideButton), boundKey(space),
                            tooltipTerm(tooltipKey, "iai_stance", ChatFormatting.AQUA)),
                    tooltipLine(pageKey, 2,
                            tooltipTerm(tooltipKey, "iai_stance", ChatFormatting.AQUA),
                            boundKey(leftClick), tooltipTerm(tooltipKey, "small_iai_slash", ChatFormatting.AQUA),
                            tooltipTerm(tooltipKey, "spirit_recovery", ChatFormatting.LIGHT_PURPLE)),
                    tooltipLine(pageKey, 3,
                            tooltipTerm(tooltipKey, "iai_stance", ChatFormatting.AQUA),
                            boundKey(upperSideButton), tooltipTerm(tooltipKey, "great_iai_slash", ChatFormatting.AQUA)),
                    tooltipLine(pageKey, 4, tooltipTerm(tooltipKey, "great_iai_slash", ChatFormatting.AQUA),
                            tooltipTerm(tooltipKey, "guard_point", ChatFormatting.GREEN))
            );
            case 8 -> List.of(
                    tooltipLine(pageKey, 1, boundKey(leftClick)),
                    tooltipLine(pageKey, 2),
                    tooltipLine(pageKey, 3),
                    tooltipLine(pageKey, 4),
                    tooltipLine(pageKey, 5)
            );
            default -> List.of(
                    tooltipLine(pageKey, 1,
                            tooltipTerm(tooltipKey, "left_click", ChatFormatting.AQUA), boundKey(leftClick)),
                    tooltipLine(pageKey, 2,
                            tooltipTerm(tooltipKey, "right_click", ChatFormatting.AQUA), boundKey(rightClick)),
                    tooltipLine(pageKey, 3,
                            tooltipTerm(tooltipKey, "upper_side_button", ChatFormatting.AQUA), boundKey(upperSideButton)),
                    tooltipLine(pageKey, 4,
                            tooltipTerm(tooltipKey, "lower_side_button", ChatFormatting.GREEN), boundKey(lowerSideButton)),
                    tooltipLine(pageKey, 5,
                            tooltipTerm(tooltipKey, "space", ChatFormatting.AQUA), boundKey(space)),
                    tooltipLine(pageKey, 6,
                            tooltipTerm(tooltipKey, "skill_charge", ChatFormatting.LIGHT_PURPLE), boundKey(skillCharge)),
                    tooltipLine(pageKey, 7,
                            tooltipTerm(tooltipKey, "jump", ChatFormatting.AQUA), boundKey(jump)),
                    tooltipLine(pageKey, 8,
                            tooltipTerm(tooltipKey, "tooltip_key", ChatFormatting.GOLD), boundKey(tooltipKeyMapping))
            );
        };
    }

    /**
     * Builds the translatable line pageKey.line.N in gray with any given arguments substituted.
     */
    @OnlyIn(Dist.CLIENT)
    private static MutableComponent tooltipLine(String pageKey, int line, Object... args) {
        return Component.m_237110_(pageKey + ".line." + line, args).m_130940_(ChatFormatting.GRAY);
    }

    /**
     * Terms are looked up under tooltipKey.term.name and shown bold in the given colour.
     */
    @OnlyIn(Dist.CLIENT)
    private static MutableComponent tooltipTerm(String tooltipKey, String name, ChatFormatting color) {
        return Component.m_237115_(tooltipKey + ".term." + name).m_130944_(color, ChatFormatting.BOLD);
    }

    /**
     * Wraps the key's display name in dark gray brackets and shows the name itself in bold yellow.
     */
    @OnlyIn(Dist.CLIENT)
    private static MutableComponent boundKey(KeyMapping keyMapping) {
        return Component.m_237113_("[").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(boundKeyName(keyMapping).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Mouse buttons 0, 1, 3 and 4 get this mod's own names; other mouse buttons and all other key
     * types use the mapping's m_90863_ text.
     */
    @OnlyIn(Dist.CLIENT)
    private static MutableComponent boundKeyName(KeyMapping keyMapping) {
        InputConstants.Key key = keyMapping.getKey();
        if (key.m_84868_() == InputConstants.Type.MOUSE) {
            return switch (key.m_84873_()) {
                case 0 -> Component.m_237115_("key.bloodseeker.mouse_left");
                case 1 -> Component.m_237115_("key.bloodseeker.mouse_right");
                case 3 -> Component.m_237115_("key.bloodseeker.mouse_lower_side");
                case 4 -> Component.m_237115_("key.bloodseeker.mouse_upper_side");
                default -> keyMapping.m_90863_().m_6881_();
            };
        }
        return keyMapping.m_90863_().m_6881_();
    }

    /**
     * A key counts only on the call where it goes from up to down, and fresh presses of both at
     * once cancel out. Example: from page 0 a fresh left press gives floorMod(-1, 10) = 9, and a
     * fresh right press on page 9 wraps to 0.
     */
    @OnlyIn(Dist.CLIENT)
    private static int updateTooltipPage() {
        Minecraft minecraft = Minecraft.m_91087_();
        boolean leftPressed = isTooltipNavigationKeyDown(minecraft, minecraft.f_91066_.f_92086_);
        boolean rightPressed = isTooltipNavigationKeyDown(minecraft, minecraft.f_91066_.f_92088_);
        boolean leftJustPressed = leftPressed && !tooltipPreviousLeft;
        boolean rightJustPressed = rightPressed && !tooltipPreviousRight;

        if (leftJustPressed != rightJustPressed) {
            int direction = rightJustPressed ? 1 : -1;
            tooltipPage = Math.floorMod(tooltipPage + direction, TOOLTIP_PAGE_COUNT);
        }

        tooltipPreviousLeft = leftPressed;
        tooltipPreviousRight = rightPressed;
        return tooltipPage;
    }

    /**
     * Polls the window directly for mouse and KEYSYM keys rather than the mapping's own state, and
     * falls back to m_90857_ for other key types.
     */
    @OnlyIn(Dist.CLIENT)
    private static boolean isTooltipNavigationKeyDown(Minecraft minecraft, KeyMapping keyMapping) {
        InputConstants.Key key = keyMapping.getKey();
        long window = minecraft.m_91268_().m_85439_();
        if (key.m_84868_() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(window, key.m_84873_()) == GLFW.GLFW_PRESS;
        }
        if (key.m_84868_() == InputConstants.Type.KEYSYM) {
            return InputConstants.m_84830_(window, key.m_84873_());
        }
        return keyMapping.m_90857_();
    }

    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        // 灵气由 renderSpiritGauge 绘制。
        return false;
    }

    /**
     * Fill width example: a gauge of 150 gives a ratio of 0.75, and 130 × 0.75 = 97.5 becomes a
     * fill of about 97 pixels through m_14143_.
     */
    @OnlyIn(Dist.CLIENT)
    public void renderSpiritGauge(SkillContainer container, GuiGraphics guiGraphics, float partialTick) {
        SpiritLevel level = this.getSpiritLevel(container);
        float maxResource = MAX_SPIRIT_RESOURCE;
        // The synced SPIRIT_RESOURCE key wins over the container's interpolated value and is
        // clamped to 0..200 before the ratio is taken.
        float resourceValue = Mth.m_14036_(container.getDataManager()
                .getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_RESOURCE.get())
                .orElse(container.getResource(partialTick)), 0.0F, maxResource);
        float resourceRatio = resourceValue / maxResource;
        int resourceWidth = Mth.m_14143_(BAR_WIDTH * resourceRatio);
        double renderTick = container.getExecutor().getOriginal().m_9236_().m_46467_() + partialTick;
        float timerRatio = resolveSpiritTimerRatio(container, level, renderTick);
        // HUD animation state is created on the first frame for each player and reused across
        // later frames.
        SpiritHudAnimationState animationState = this.hudAnimationStates.computeIfAbsent(
                container.getExecutor().getOriginal().m_20148_(),
                ignored -> new SpiritHudAnimationState()
        );
        HudAnimationFrame animationFrame = animationState.frameAt(level, renderTick);
        double regenerationExpiresAt = container.getDataManager()
                .getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_RESOURCE_REGEN_EXPIRES_AT.get())
                .orElse(-1.0D);
        float regeneration = UniverseForm.isActive(container.getExecutor().getOriginal())
                ? 1.0F : animationState.regeneration.intensityAt(regenerationExpiresAt, renderTick);
        // The transform steps move to (18, 18), scale by 0.75, move to the frame centre (96, 24)
        // plus the shake offset, apply the animation scale and move back by the same half size, so
        // level-change pulses scale about the centre of the 192 by 48 frame.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(HUD_LEFT, HUD_TOP, 0.0F);
        guiGraphics.m_280168_().m_85841_(HUD_SCALE, HUD_SCALE, 1.0F);
        guiGraphics.m_280168_().m_252880_(HUD_WIDTH / 2.0F + animationFrame.shakeX(),
                HUD_HEIGHT / 2.0F + animationFrame.shakeY(), 0.0F);
        guiGraphics.m_280168_().m_85841_(animationFrame.scale(), animationFrame.scale(), 1.0F);
        guiGraphics.m_280168_().m_252880_(-HUD_WIDTH / 2.0F, -HUD_HEIGHT / 2.0F, 0.0F);
        guiGraphics.m_286007_(() -> drawSpiritGaugeContents(guiGraphics, level, resourceWidth, timerRatio, renderTick,
                regeneration, animationFrame));
        guiGraphics.m_280168_().m_85849_();
    }

    @OnlyIn(Dist.CLIENT)
    private static void drawSpiritGaugeContents(GuiGraphics guiGraphics, SpiritLevel level, int resourceWidth,
                                                float timerRatio, double renderTick, float regeneration,
                                                HudAnimationFrame animationFrame) {
        // Order matters: aura and dark bar background first, then the fill, its pattern, the
        // regeneration stripes and the bright fill edge, then the frame texture over all of it,
        // then frame details, the timer border, the pips and the level-change flash on top.
        int barLeft = BAR_LEFT_OFFSET;
        int barTop = BAR_TOP_OFFSET;
        int gaugeColor = switch (level) {
            case NONE -> 0xFF9B7187;
            case WHITE -> 0xFFE4E7EC;
            case YELLOW -> 0xFFE8AE2D;
            case RED -> 0xFFD3223D;
        };
        int gaugeHighlight = switch (level) {
            case NONE -> 0xFFD6BBC8;
            case WHITE -> 0xFFFFFFFF;
            case YELLOW -> 0xFFFFF18A;
            case RED -> 0xFFFF8790;
        };
        int regenerationColor = switch (level) {
            case NONE -> 0xFFD798B1;
            case WHITE -> 0xFFFFDBE9;
            case YELLOW -> 0xFFFFD269;
            case RED -> 0xFFFF5F88;
        };
        // Regeneration intensity blends the base colour up to 48% toward the level's regeneration
        // colour and the highlight up to 65% toward a fixed colour.
        gaugeColor = SpiritGaugeVisuals.blendColor(gaugeColor, regenerationColor, regeneration * 0.48F);
        gaugeHighlight = SpiritGaugeVisuals.blendColor(gaugeHighlight, 0xFFFFE3BE, regeneration * 0.65F);

        drawSpiritAura(guiGraphics, barLeft, barTop, level, renderTick, regeneration);
        guiGraphics.m_280024_(barLeft, barTop, barLeft + BAR_WIDTH, barTop + BAR_HEIGHT,
                0xF0230913, 0xF00C0207);
        if (resourceWidth > 0) {
            guiGraphics.m_280024_(barLeft, barTop, barLeft + resourceWidth, barTop + BAR_HEIGHT,
                    SpiritGaugeVisuals.blendColor(gaugeColor, gaugeHighlight, 0.25F),
                    SpiritGaugeVisuals.blendColor(gaugeColor, 0xFF240611, 0.35F));
            guiGraphics.m_280509_(barLeft, barTop, barLeft + resourceWidth, barTop + 1, gaugeHighlight);
            drawSpiritPattern(guiGraphics, barLeft, barTop, resourceWidth, level, renderTick);
            drawSpiritRegeneration(guiGraphics, barLeft, barTop, resourceWidth, renderTick, regeneration, gaugeHighlight);
            guiGraphics.m_280509_(barLeft + resourceWidth - 1, barTop + 1,
                    barLeft + resourceWidth, barTop + BAR_HEIGHT - 1,
                    withAlpha(gaugeHighlight, 150));
        }

        guiGraphics.m_280262_();
        guiGraphics.m_280411_(spiritGaugeTexture(level), 0, 0, HUD_WIDTH, HUD_HEIGHT,
                0.0F, 0.0F, HUD_WIDTH, HUD_HEIGHT, HUD_WIDTH, HUD_HEIGHT);
        drawSpiritFrameDetails(guiGraphics, barLeft, barTop, level, regeneration, renderTick);
        drawSpiritTimerBorder(guiGraphics, barLeft, barTop, level, timerRatio, renderTick);
        // Pips 1 to 3 stand for WHITE, YELLOW and RED; a pip is lit in its own level's colour once
        // the current level id reaches it, so YELLOW lights the first two.
        for (int levelId = 1; levelId <= 3; levelId++) {
            SpiritLevel pipLevel = SpiritLevel.fromId(levelId);
            int pipLeft = PIP_LEFT_OFFSET + (levelId - 1) * PIP_SPACING;
            int pipTop = PIP_TOP_OFFSET;
            int pipColor = level.id() >= levelId ? pipLevel.color() : 0xFF351019;
            drawRectOutline(guiGraphics, pipLeft - 1, pipTop - 1, PIP_WIDTH + 2, PIP_HEIGHT + 2, 0xCC17050D);
            guiGraphics.m_280024_(pipLeft, pipTop, pipLeft + PIP_WIDTH, pipTop + PIP_HEIGHT,
                    pipColor, SpiritGaugeVisuals.blendColor(pipColor, 0xFF250711, 0.45F));
            drawSpiritPipDetails(guiGraphics, pipLeft, pipTop, level, pipLevel, renderTick);
        }
        drawLevelChangeFlash(guiGraphics, barLeft, barTop, resourceWidth, level, animationFrame);
    }

    /**
     * Stripes repeat every 28 pixels and slide by 0.7 pixels per tick through loopingOffset;
     * starting one period left of the bar and clipping each piece keeps the pattern continuous at
     * both ends of the fill. Nothing is drawn at or below 0.001 intensity or with an empty fill.
     */
    private static void drawSpiritRegeneration(GuiGraphics guiGraphics, int barLeft, int barTop, int resourceWidth,
                                               double renderTick, float regeneration, int highlight) {
        if (regeneration <= 0.001F || resourceWidth <= 0) {
            return;
        }
        int barRight = barLeft + resourceWidth;
        int shift = loopingOffset(renderTick, 0.7D, 28);
        float pulse = 0.75F + 0.25F * Mth.m_14031_((float) (renderTick % 52.35987755982989D) * 0.12F);
        int softColor = withAlpha(highlight, Mth.m_14143_(32.0F * regeneration * pulse));
        int brightColor = withAlpha(highlight, Mth.m_14143_(85.0F * regeneration * pulse));
        for (int position = barLeft - 28 + shift; position < barRight; position += 28) {
            fillClipped(guiGraphics, position, barTop + 1, position + 12, barTop + 5,
                    barLeft, barRight, softColor);
            fillClipped(guiGraphics, position + 8, barTop + 1, position + 11, barTop + 5,
                    barLeft, barRight, brightColor);
            fillClipped(guiGraphics, position + 9, barTop + 1, position + 13, barTop + 2,
                    barLeft, barRight, brightColor);
        }
    }

    /**
     * Four notches split the 130-pixel bar into fifths at offsets 26, 52, 78 and 104. The pulsing
     * outer outline and the chevron marker to the right of the bar are drawn only while
     * regeneration is visible.
     */
    private static void drawSpiritFrameDetails(GuiGraphics guiGraphics, int barLeft, int barTop,
                                               SpiritLevel level, float regeneration, double renderTick) {
        int metalColor = SpiritGaugeVisuals.blendColor(level.color(), 0xFFE5AD8B, 0.35F);
        metalColor = SpiritGaugeVisuals.blendColor(metalColor, 0xFFFFDBB0, regeneration * 0.5F);
        drawRectOutline(guiGraphics, barLeft - 1, barTop - 1, BAR_WIDTH + 2, BAR_HEIGHT + 2, 0xE00C0208);
        guiGraphics.m_280509_(barLeft, barTop - 1, barLeft + BAR_WIDTH, barTop,
                withAlpha(metalColor, 105));
        guiGraphics.m_280509_(barLeft, barTop + BAR_HEIGHT, barLeft + BAR_WIDTH, barTop + BAR_HEIGHT + 1,
                0xCC3A101F);
        for (int side = 0; side < 2; side++) {
            int cornerLeft = side == 0 ? barLeft - 3 : barLeft + BAR_WIDTH - 3;
            guiGraphics.m_280509_(cornerLeft, barTop - 3, cornerLeft + 6, barTop - 2,
                    withAlpha(metalColor, 210));
            guiGraphics.m_280509_(cornerLeft, barTop + BAR_HEIGHT + 2, cornerLeft + 6, barTop + BAR_HEIGHT + 3,
                    withAlpha(metalColor, 130));
            int edge = side == 0 ? barLeft - 3 : barLeft + BAR_WIDTH + 2;
            guiGraphics.m_280509_(edge, barTop - 2, edge + 1, barTop + 1, withAlpha(metalColor, 190));
            guiGraphics.m_280509_(edge, barTop + BAR_HEIGHT - 1, edge + 1, barTop + BAR_HEIGHT + 2,
                    withAlpha(metalColor, 120));
        }
        for (int notch = 1; notch < 5; notch++) {
            int notchLeft = barLeft + BAR_WIDTH * notch / 5;
            guiGraphics.m_280509_(notchLeft, barTop + BAR_HEIGHT + 1, notchLeft + 1,
                    barTop + BAR_HEIGHT + 2, withAlpha(metalColor, 100));
        }
        if (regeneration <= 0.001F) {
            return;
        }
        float pulse = 0.65F + 0.35F * Mth.m_14031_((float) (renderTick % 52.35987755982989D) * 0.12F);
        drawRectOutline(guiGraphics, barLeft - 4, barTop - 4, BAR_WIDTH + 8, BAR_HEIGHT + 8,
                withAlpha(0xFFFFC2B0, Mth.m_14143_(regeneration * (45.0F + pulse * 35.0F))));
        int markerColor = withAlpha(0xFFFFDAA5, Mth.m_14143_(regeneration * (170.0F + pulse * 60.0F)));
        int markerLeft = barLeft + BAR_WIDTH + 4;
        guiGraphics.m_280024_(markerLeft - 1, barTop - 1, markerLeft + 10, barTop + BAR_HEIGHT + 1,
                withAlpha(0xFFFFA1B9, Mth.m_14143_(regeneration * 28.0F)), 0x00FFA1B9);
        for (int chevron = 0; chevron < 2; chevron++) {
            int cornerLeft = markerLeft + chevron * 5;
            guiGraphics.m_280509_(cornerLeft, barTop, cornerLeft + 2, barTop + 1, markerColor);
            guiGraphics.m_280509_(cornerLeft + 1, barTop + 1, cornerLeft + 3, barTop + 2, markerColor);
            guiGraphics.m_280509_(cornerLeft + 2, barTop + 2, cornerLeft + 4, barTop + 3, markerColor);
            guiGraphics.m_280509_(cornerLeft + 1, barTop + 3, cornerLeft + 3, barTop + 4, markerColor);
            guiGraphics.m_280509_(cornerLeft, barTop + 4, cornerLeft + 2, barTop + 5, markerColor);
        }
    }

    private static ResourceLocation spiritGaugeTexture(SpiritLevel level) {
        return switch (level) {
            case NONE -> SPIRIT_GAUGE_NONE_TEXTURE;
            case WHITE -> SPIRIT_GAUGE_WHITE_TEXTURE;
            case YELLOW -> SPIRIT_GAUGE_YELLOW_TEXTURE;
            case RED -> SPIRIT_GAUGE_RED_TEXTURE;
        };
    }

    /**
     * Fraction of the current level's timer left, used by the timer border; a frozen state uses
     * the stored remaining ticks instead of the expiry. Example: RED with 600 ticks left gives 600
     * / 1200 = 0.5, and NONE always shows 1.
     */
    private static float resolveSpiritTimerRatio(SkillContainer container, SpiritLevel level, double renderTick) {
        if (level == SpiritLevel.NONE || level.durationTicks() <= 0) {
            return 1.0F;
        }

        double expiresAt = container.getDataManager()
                .getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_LEVEL_EXPIRES_AT.get())
                .orElse(renderTick);
        double remaining = isSpiritStateFrozen(container)
                ? container.getDataManager()
                .getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_TIMER_FROZEN_REMAINING.get())
                .orElse(expiresAt - renderTick)
                : (expiresAt - renderTick);
        return Mth.m_14036_((float) (remaining / level.durationTicks()), 0.0F, 1.0F);
    }

    /**
     * Alpha grows with level id and pulse: RED starts at 18 + 30 plus pulse × 24, and regeneration
     * adds more. The rings at spreads 5, 4 and 3 use alpha / 4, / 3 and / 2, so the innermost is
     * brightest.
     */
    private static void drawSpiritAura(GuiGraphics guiGraphics, int barLeft, int barTop, SpiritLevel level, double renderTick,
                                       float regeneration) {
        if (level == SpiritLevel.NONE && regeneration <= 0.001F) {
            return;
        }

        float pulse = level == SpiritLevel.RED
                ? 0.5F + 0.5F * Mth.m_14031_((float) renderTick * 0.45F)
                : 0.5F + 0.5F * Mth.m_14031_((float) renderTick * 0.2F);
        int alpha = 18 + level.id() * 10 + Mth.m_14143_(pulse * level.id() * 8.0F);
        int auraColor = SpiritGaugeVisuals.blendColor(level.color(), 0xFFFFA1B9, regeneration * 0.6F);
        alpha += Mth.m_14143_(regeneration * (20.0F + pulse * 10.0F));
        for (int spread = 5; spread >= 3; spread--) {
            int ringAlpha = alpha / (spread - 1);
            drawRectOutline(guiGraphics, barLeft - spread, barTop - spread,
                    BAR_WIDTH + spread * 2, BAR_HEIGHT + spread * 2, withAlpha(auraColor, ringAlpha));
        }
        guiGraphics.m_280024_(barLeft - 3, barTop - 3, barLeft + BAR_WIDTH + 3, barTop + BAR_HEIGHT + 3,
                withAlpha(auraColor, alpha / 2), withAlpha(auraColor, alpha / 5));
    }

    /**
     * Higher levels get denser, faster layers: WHITE veins every 21 pixels, YELLOW veins every 16
     * with eyes every 30, RED veins every 11, eyes every 20 and fangs every 13, each layer shifted
     * at its own speed; NONE draws no pattern.
     */
    private static void drawSpiritPattern(GuiGraphics guiGraphics, int barLeft, int barTop, int resourceWidth,
                                          SpiritLevel level, double renderTick) {
        int barRight = barLeft + resourceWidth;
        switch (level) {
            case WHITE -> {
                int veinShift = loopingOffset(renderTick, 0.1D, 21);
                drawVeins(guiGraphics, barLeft, barTop, barRight, 21, veinShift,
                        0xFF795867, 0xFFF8EDF2, false);
            }
            case YELLOW -> {
                int veinShift = loopingOffset(renderTick, 0.22D, 16);
                int eyeShift = loopingOffset(renderTick, 0.14D, 30);
                drawVeins(guiGraphics, barLeft, barTop, barRight, 16, veinShift,
                        0xFF6E1D2E, 0xFFFFE67A, true);
                drawEyes(guiGraphics, barLeft, barTop, barRight, 30, eyeShift,
                        0xFF3B0813, 0xFFFFECA1);
            }
            case RED -> {
                int veinShift = loopingOffset(renderTick, 0.55D, 11);
                int eyeShift = loopingOffset(renderTick, 0.31D, 20);
                int fangShift = loopingOffset(renderTick, 0.42D, 13);
                drawVeins(guiGraphics, barLeft, barTop, barRight, 11, veinShift,
                        0xFF4A0612, 0xFFFF6B75, true);
                drawEyes(guiGraphics, barLeft, barTop, barRight, 20, eyeShift,
                        0xFF210208, 0xFFFFCAD0);
                drawFangs(guiGraphics, barLeft, barTop, barRight, fangShift);
            }
            default -> {
            }
        }
    }

    /**
     * Wraps tick × speed into 0..period, correcting negative remainders; tick 100 at 0.22 pixels
     * per tick and period 16 gives 22 % 16 = 6.
     */
    private static int loopingOffset(double renderTick, double pixelsPerTick, int period) {
        double offset = renderTick * pixelsPerTick % period;
        if (offset < 0.0D) {
            offset += period;
        }
        return Mth.m_14107_(offset);
    }

    /**
     * Each repeat draws a four-step diagonal from the bar's second row down to its fifth,
     * alternating highlight and vein colour, with two vertical branches when asked; every piece is
     * clipped to the filled width.
     */
    private static void drawVeins(GuiGraphics guiGraphics, int barLeft, int barTop, int barRight,
                                  int spacing, int shift, int veinColor, int highlightColor, boolean branches) {
        for (int x = barLeft - spacing + shift; x < barRight; x += spacing) {
            fillClipped(guiGraphics, x, barTop + 1, x + 5, barTop + 2, barLeft, barRight, highlightColor);
            fillClipped(guiGraphics, x + 4, barTop + 2, x + 9, barTop + 3, barLeft, barRight, veinColor);
            fillClipped(guiGraphics, x + 8, barTop + 3, x + 13, barTop + 4, barLeft, barRight, veinColor);
            fillClipped(guiGraphics, x + 12, barTop + 4, x + 16, barTop + 5, barLeft, barRight, highlightColor);
            if (branches) {
                fillClipped(guiGraphics, x + 7, barTop, x + 8, barTop + 3, barLeft, barRight, veinColor);
                fillClipped(guiGraphics, x + 11, barTop + 3, x + 12, barTop + 6, barLeft, barRight, veinColor);
            }
        }
    }

    private static void drawEyes(GuiGraphics guiGraphics, int barLeft, int barTop, int barRight,
                                 int spacing, int shift, int socketColor, int irisColor) {
        // Eyes start one spacing in and move leftward as the shift grows, the opposite direction
        // to the veins.
        for (int x = barLeft + spacing - shift; x < barRight; x += spacing) {
            fillClipped(guiGraphics, x, barTop + 1, x + 3, barTop + 5, barLeft, barRight, socketColor);
            fillClipped(guiGraphics, x + 1, barTop + 2, x + 2, barTop + 4, barLeft, barRight, irisColor);
            fillClipped(guiGraphics, x + 1, barTop + 3, x + 2, barTop + 4, barLeft, barRight, 0xFF120106);
        }
    }

    private static void drawFangs(GuiGraphics guiGraphics, int barLeft, int barTop, int barRight, int shift) {
        for (int x = barLeft + 5 - shift; x < barRight; x += 13) {
            fillClipped(guiGraphics, x, barTop, x + 2, barTop + 1, barLeft, barRight, 0xFFFFD9D9);
            fillClipped(guiGraphics, x + 1, barTop + 1, x + 2, barTop + 2, barLeft, barRight, 0xFFFFA9B0);
            fillClipped(guiGraphics, x + 6, barTop + 5, x + 8, barTop + 6, barLeft, barRight, 0xFFFFD9D9);
            fillClipped(guiGraphics, x + 6, barTop + 4, x + 7, barTop + 5, barLeft, barRight, 0xFFFFA9B0);
        }
    }

    /**
     * Always draws a static outline in the level colour; above NONE, a brighter outline one pixel
     * outside it traces the remaining timer fraction around the perimeter.
     */
    private static void drawSpiritTimerBorder(GuiGraphics guiGraphics, int barLeft, int barTop, SpiritLevel level,
                                              float timerRatio, double renderTick) {
        int borderLeft = barLeft - 2;
        int borderTop = barTop - 2;
        int borderWidth = BAR_WIDTH + 4;
        int borderHeight = BAR_HEIGHT + 4;
        int baseAlpha = level == SpiritLevel.NONE ? 110 : 145;
        drawRectOutline(guiGraphics, borderLeft, borderTop, borderWidth, borderHeight,
                withAlpha(level.color(), baseAlpha));

        if (level == SpiritLevel.NONE) {
            return;
        }

        float pulse = 0.65F + 0.35F * Mth.m_14031_((float) renderTick * (0.18F + level.id() * 0.08F));
        int alpha = Mth.m_14143_(175.0F + pulse * 80.0F);
        drawPerimeterProgress(guiGraphics, borderLeft - 1, borderTop - 1, borderWidth + 2, borderHeight + 2,
                timerRatio, withAlpha(level.color(), alpha));
    }

    /**
     * Only pips at or below the current level get details; RED's centre mark pulses in alpha from
     * 180 upward.
     */
    private static void drawSpiritPipDetails(GuiGraphics guiGraphics, int pipLeft, int pipTop, SpiritLevel currentLevel,
                                             SpiritLevel pipLevel, double renderTick) {
        if (currentLevel.id() < pipLevel.id()) {
            return;
        }

        guiGraphics.m_280509_(pipLeft, pipTop, pipLeft + PIP_WIDTH, pipTop + 1, withAlpha(pipLevel.color(), 235));
        switch (pipLevel) {
            case WHITE -> guiGraphics.m_280509_(pipLeft + 2, pipTop + 1, pipLeft + 5, pipTop + 2, 0xFF765766);
            case YELLOW -> {
                guiGraphics.m_280509_(pipLeft + 2, pipTop + 1, pipLeft + 5, pipTop + 3, 0xFF651525);
                guiGraphics.m_280509_(pipLeft + 3, pipTop + 1, pipLeft + 4, pipTop + 2, 0xFFFFF2A6);
            }
            case RED -> {
                int pulseAlpha = 180 + Mth.m_14143_((0.5F + 0.5F * Mth.m_14031_((float) renderTick * 0.65F)) * 75.0F);
                guiGraphics.m_280509_(pipLeft + 1, pipTop + 1, pipLeft + 6, pipTop + 2, 0xFF4A0612);
                guiGraphics.m_280509_(pipLeft + 3, pipTop, pipLeft + 4, pipTop + 3, withAlpha(0xFFFFB0B6, pulseAlpha));
            }
            case NONE -> {
            }
        }
    }

    /**
     * A level-up flashes in the new level's colour and a level-down in a fixed dark colour. The
     * tension line along the top shrinks as progress rises, anchored at the left for a level-up
     * and the right for a level-down; progress 0.25 leaves about 97 pixels.
     */
    private static void drawLevelChangeFlash(GuiGraphics guiGraphics, int barLeft, int barTop, int resourceWidth,
                                             SpiritLevel level, HudAnimationFrame animationFrame) {
        if (animationFrame.flashAlpha() <= 0) {
            return;
        }

        int flashColor = animationFrame.levelUp() ? level.color() : 0xFF8A1028;
        drawRectOutline(guiGraphics, barLeft - 4, barTop - 4, BAR_WIDTH + 8, BAR_HEIGHT + 8,
                withAlpha(flashColor, animationFrame.flashAlpha()));
        if (resourceWidth > 0) {
            guiGraphics.m_280509_(barLeft, barTop, barLeft + resourceWidth, barTop + BAR_HEIGHT,
                    withAlpha(flashColor, animationFrame.flashAlpha() / 3));
        }
        int tensionWidth = Mth.m_14143_(BAR_WIDTH * (1.0F - animationFrame.progress()));
        if (tensionWidth > 0) {
            int left = animationFrame.levelUp() ? barLeft : barLeft + BAR_WIDTH - tensionWidth;
            guiGraphics.m_280509_(left, barTop - 1, left + tensionWidth, barTop,
                    withAlpha(flashColor, animationFrame.flashAlpha()));
        }
    }

    /**
     * Four one-pixel fills form a hollow rectangle; the side strips skip the top and bottom rows
     * so corners are drawn once.
     */
    private static void drawRectOutline(GuiGraphics guiGraphics, int left, int top, int width, int height, int color) {
        guiGraphics.m_280509_(left, top, left + width, top + 1, color);
        guiGraphics.m_280509_(left, top + height - 1, left + width, top + height, color);
        guiGraphics.m_280509_(left, top + 1, left + 1, top + height - 1, color);
        guiGraphics.m_280509_(left + width - 1, top + 1, left + width, top + height - 1, color);
    }

    /**
     * Fills clockwise from the top-left: top edge rightward, right edge downward, bottom edge
     * leftward, left edge upward, with vertical edges skipping the corner rows. Example: the timer
     * border is 136 by 12, so the perimeter is 136 × 2 + 10 × 2 = 292, and a ratio of 0.5 gives
     * 146, the whole top plus 10 pixels of the right edge.
     */
    private static void drawPerimeterProgress(GuiGraphics guiGraphics, int left, int top, int width, int height,
                                              float ratio, int color) {
        int verticalLength = Math.max(0, height - 2);
        int perimeter = width * 2 + verticalLength * 2;
        int remaining = Mth.m_14143_(perimeter * Mth.m_14036_(ratio, 0.0F, 1.0F));

        int segment = Math.min(remaining, width);
        if (segment > 0) {
            guiGraphics.m_280509_(left, top, left + segment, top + 1, color);
            remaining -= segment;
        }

        segment = Math.min(remaining, verticalLength);
        if (segment > 0) {
            guiGraphics.m_280509_(left + width - 1, top + 1, left + width, top + 1 + segment, color);
            remaining -= segment;
        }

        segment = Math.min(remaining, width);
        if (segment > 0) {
            guiGraphics.m_280509_(left + width - segment, top + height - 1, left + width, top + height, color);
            remaining -= segment;
        }

        segment = Math.min(remaining, verticalLength);
        if (segment > 0) {
            guiGraphics.m_280509_(left, top + height - 1 - segment, left + 1, top + height - 1, color);
        }
    }

    /**
     * Clamps a rectangle horizontally to the clip span and skips it when nothing remains.
     */
    private static void fillClipped(GuiGraphics guiGraphics, int left, int top, int right, int bottom,
                                    int clipLeft, int clipRight, int color) {
        int clippedLeft = Math.max(left, clipLeft);
        int clippedRight = Math.min(right, clipRight);
        if (clippedLeft < clippedRight) {
            guiGraphics.m_280509_(clippedLeft, top, clippedRight, bottom, color);
        }
    }

    /**
     * Replaces the alpha byte with alpha limited to 0..255 by m_14045_, keeping the input's RGB.
     */
    private static int withAlpha(int color, int alpha) {
        return Mth.m_14045_(alpha, 0, 255) << 24 | (color & 0x00FFFFFF);
    }

    /**
     * One frame of the level-change effect; IDLE means no scale change, no shake and no flash.
     */
    private record HudAnimationFrame(float scale, float shakeX, float shakeY, int flashAlpha,
                                     float progress, boolean levelUp) {
        private static final HudAnimationFrame IDLE = new HudAnimationFrame(1.0F, 0.0F, 0.0F, 0, 1.0F, true);
    }

    private static final class SpiritHudAnimationState {
        private final SpiritGaugeVisuals.RegenerationTransition regeneration =
                new SpiritGaugeVisuals.RegenerationTransition();
        /**
         * -1 marks that no level has been seen yet, so the first frame only records the level
         * instead of animating.
         */
        private int lastLevel = -1;
        private int direction;
        /**
         * Render tick when the running animation started, or -1 when none is running.
         */
        private double animationStart = -1.0D;

        /**
         * A level change restarts the 18-tick animation even midway. Scale is 1 + 0.18 × envelope
         * for a level-up and 1 - 0.08 × envelope for a level-down, while shake and the flash alpha
         * of 230 × (1 - progress) fade as progress runs from 0 to 1; halfway through, the flash
         * alpha is 115.
         */
        private HudAnimationFrame frameAt(SpiritLevel level, double renderTick) {
            if (this.lastLevel < 0) {
                this.lastLevel = level.id();
                return HudAnimationFrame.IDLE;
            }
            if (this.lastLevel != level.id()) {
                this.direction = Integer.compare(level.id(), this.lastLevel);
                this.lastLevel = level.id();
                this.animationStart = renderTick;
            }

            if (this.animationStart < 0.0D) {
                return HudAnimationFrame.IDLE;
            }
            float progress = Mth.m_14036_((float) ((renderTick - this.animationStart) / HUD_LEVEL_ANIMATION_TICKS),
                    0.0F, 1.0F);
            if (progress >= 1.0F) {
                this.animationStart = -1.0D;
                return HudAnimationFrame.IDLE;
            }

            float envelope = Mth.m_14031_(progress * 3.1415927F);
            boolean levelUp = this.direction > 0;
            float scale = levelUp ? 1.0F + envelope * 0.18F : 1.0F - envelope * 0.08F;
            float decay = 1.0F - progress;
            float shakeX = Mth.m_14031_((float) (renderTick - this.animationStart) * 3.4F)
                    * decay * (levelUp ? 3.0F : 4.0F);
            float shakeY = Mth.m_14089_((float) (renderTick - this.animationStart) * 2.6F)
                    * decay * (levelUp ? 1.5F : 2.5F);
            int flashAlpha = Mth.m_14143_(230.0F * decay);
            return new HudAnimationFrame(scale, shakeX, shakeY, flashAlpha, progress, levelUp);
        }
    }

    /**
     * The attack phase a hit landed in and its index, which selects the phase-mask bit.
     */
    private record PhaseContext(AttackAnimation.Phase phase, int phaseIndex) {
    }

    /**
     * Declared in id order, so VALUES[id] is the level with that id, which next, previous and
     * fromId rely on. Durations are game ticks: WHITE 3600, YELLOW 2400 and RED 1200, three, two
     * and one minutes at 20 ticks per second; NONE has 0 and gets a -1 expiry.
     */
    public enum SpiritLevel {
        NONE(0, 1.0F, 0, 0xFFB8AAB2, "gui.bloodseeker.spirit_level.none"),
        WHITE(1, 1.05F, 3600, 0xFFF2F2F2, "gui.bloodseeker.spirit_level.white"),
        YELLOW(2, 1.15F, 2400, 0xFFFFD84D, "gui.bloodseeker.spirit_level.yellow"),
        RED(3, 1.30F, 1200, 0xFFE54B4B, "gui.bloodseeker.spirit_level.red");

        /**
         * Cached copy of values() for index lookups.
         */
        private static final SpiritLevel[] VALUES = values();

        private final int id;
        private final float damageMultiplier;
        private final int durationTicks;
        private final int color;
        private final String translationKey;

        SpiritLevel(int id, float damageMultiplier, int durationTicks, int color, String translationKey) {
            this.id = id;
            this.damageMultiplier = damageMultiplier;
            this.durationTicks = durationTicks;
            this.color = color;
            this.translationKey = translationKey;
        }

        public int id() {
            return this.id;
        }

        public float damageMultiplier() {
            return this.damageMultiplier;
        }

        public int durationTicks() {
            return this.durationTicks;
        }

        public int color() {
            return this.color;
        }

        public String translationKey() {
            return this.translationKey;
        }

        /**
         * next and previous saturate at RED and NONE, and fromId clamps its input, so -1 gives
         * NONE and 7 gives RED.
         */
        public SpiritLevel next() {
            return VALUES[Math.min(this.id + 1, RED.id)];
        }

        public SpiritLevel previous() {
            return VALUES[Math.max(this.id - 1, NONE.id)];
        }

        public static SpiritLevel fromId(int id) {
            return VALUES[Mth.m_14045_(id, NONE.id, RED.id)];
        }
    }
}
