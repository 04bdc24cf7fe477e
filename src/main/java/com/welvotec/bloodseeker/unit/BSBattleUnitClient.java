/*
 * Plays client-side screen, camera, sound and particle effects for a set of combat moves, with
 * each public static method firing one step's visuals for a LivingEntityPatch or for a received
 * SPExecutionVisual message. handleExecutionVisual dispatches on the message action, and any
 * action it does not name falls through to the black-hole laser burst, whose center and beam reach
 * come from the targeted entity when it is living. Sacrifice steps share a set of entity UUIDs:
 * beginSacrifice adds one, the cataclysm and charge steps play only while it is present, and
 * completeSacrifice or interruptSacrifice removes it. Blood judgement steps share two UUID-keyed
 * position maps. The start and end captures fill them, the cut, field and finish steps read them,
 * and they are cleared when the move begins, completes or is interrupted. Eye effects find the
 * closest eye entity belonging to a given owner and play above it.
 */
package com.welvotec.bloodseeker.unit;

import com.guhao.vix.camera.VIXCameraFOV;
import com.guhao.vix.camera.VIXCameraShake;
import com.guhao.vix.client.event.ScreenEffectEngine;
import com.welvotec.bloodseeker.client.BloodSeekerSkyEyeRenderer;
import com.welvotec.bloodseeker.client.JointGroundFracture;
import com.welvotec.bloodseeker.client.domain.ScarletEyeDomainRenderer;
import com.welvotec.bloodseeker.client.effeks.BSEffek;
import com.welvotec.bloodseeker.client.particle.BloodSeekerVanillaParticles;
import com.welvotec.bloodseeker.client.particle.RedEntityAfterimageParticle;
import com.welvotec.bloodseeker.client.render.screenshader.BlackWhiteFlashEffect;
import com.welvotec.bloodseeker.client.render.screenshader.ColorRadialBlurEffect;
import com.welvotec.bloodseeker.client.render.screenshader.ImpactBlurEffect;
import com.welvotec.bloodseeker.client.render.screenshader.RedSpeedLinesEffect;
import com.welvotec.bloodseeker.client.render.screenshader.ScreenVignetteEffect;
import com.welvotec.bloodseeker.client.render.screenshader.SpecialSheathInsightEffect;
import com.welvotec.bloodseeker.entity.BloodSeekerEyeEntity;
import com.welvotec.bloodseeker.network.server.SPExecutionVisual;
import com.welvotec.bloodseeker.particle.BloodSeekerParticles;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Blood Seeker 处决武器命中/返回/黑洞出现时的客户端同步视觉。
 */
public final class BSBattleUnitClient {
    /**
     * Shake settings for a completed sacrifice, passed in this order to VIXCameraShake.shake along
     * with the entity's position.
     */
    private static final int SACRIFICE_SHAKE_DURATION_FRAMES = 150;
    private static final float SACRIFICE_SHAKE_INTENSITY = 24.0f;
    private static final float SACRIFICE_SHAKE_RADIUS = 32.0f;
    private static final float SACRIFICE_EYE_DOMAIN_RADIUS = 16.0F;
    /**
     * Passed as the second argument of playAnimation in beginSacrificeExitLink.
     */
    private static final float SACRIFICE_EXIT_TRANSITION_MODIFIER = 0.15F;
    /**
     * Number of BS_ATTACK effects stacked over the entity's box at the start capture; each sits in
     * the middle of one of this many equal bands of the box's height.
     */
    private static final int BLOOD_JUDGEMENT_ATTACK_EFFECT_COUNT = 5;
    private static final float BLOOD_JUDGEMENT_EFFECT_RADIUS = 1.0f;
    private static final int BLOOD_JUDGEMENT_VIGNETTE_TICKS = 60;
    /**
     * Derived from the vignette length: 60 + 75 = 135 ticks, so the blur pushed in
     * beginBloodJudgement is given 75 ticks more than the vignette pushed alongside it.
     */
    private static final int BLOOD_JUDGEMENT_IMPACT_BLUR_TICKS = BLOOD_JUDGEMENT_VIGNETTE_TICKS + 75;
    private static final float BLOOD_JUDGEMENT_IMPACT_BLUR_STRENGTH = 5.0f;
    private static final int BLOOD_JUDGEMENT_SPEED_LINES_TICKS = 45;
    private static final int BLOOD_JUDGEMENT_RADIAL_BLUR_TICKS = 10;
    /**
     * 25 + 12 = 37 ticks, twelve more than the execution vignette's 25.
     */
    private static final int EXECUTION_CAPTURE_BLUR_TICKS = 25 + 12;
    private static final int EXECUTION_VIGNETTE_TICKS = 25;
    /**
     * Eight fixed directions for the radial execution lasers, each giving a segment that runs the
     * same distance to both sides of the center, so the beams cross there. The first four entries
     * have a zero middle component; the last four set it to 0.65 or -0.55 before passing through
     * m_82541_.
     */
    private static final Vec3[] EXECUTION_LASER_DIRECTIONS = {
            new Vec3(1.0, 0.0, 0.0),
            new Vec3(0.0, 0.0, 1.0),
            new Vec3(1.0, 0.0, 1.0).m_82541_(),
            new Vec3(1.0, 0.0, -1.0).m_82541_(),
            new Vec3(1.0, 0.65, 0.0).m_82541_(),
            new Vec3(0.0, 0.65, 1.0).m_82541_(),
            new Vec3(1.0, -0.55, 1.0).m_82541_(),
            new Vec3(1.0, -0.55, -1.0).m_82541_()
    };
    /**
     * UUIDs of entities whose sacrifice has begun but has not yet completed or been interrupted;
     * the guards in the sacrifice methods turn the later steps into no-ops for entities missing
     * from it.
     */
    private static final Set<UUID> PENDING_SACRIFICES = new HashSet<>();
    /**
     * Entity position recorded when the blood judgement attack starts; captureBloodJudgementEnd
     * consumes it by removing it.
     */
    private static final Map<UUID, Vec3> BLOOD_JUDGEMENT_START_POSITIONS = new HashMap<>();
    /**
     * Blood judgement attack point per entity, set by captureBloodJudgementEnd and read by the
     * cut, field and finish steps; when it is absent, those steps fall back to the entity's
     * current position.
     */
    private static final Map<UUID, Vec3> BLOOD_JUDGEMENT_ATTACK_POINTS = new HashMap<>();

    private BSBattleUnitClient() {}

    /** 平刺命中时播放简短聚焦屏幕模糊。 */
    public static void playExecutionCaptureImpact(LivingEntityPatch<?> entityPatch) {
        ScreenEffectEngine.PushScreenEffectADD(
                new ImpactBlurEffect(5.0f, EXECUTION_CAPTURE_BLUR_TICKS));
        BloodSeekerVanillaParticles.executionCapture(entityPatch);
    }

    /** 播放短促压暗四角效果。 */
    public static void playExecutionVignette(LivingEntityPatch<?> entityPatch) {
        ScreenEffectEngine.PushScreenEffectADD(new ScreenVignetteEffect(EXECUTION_VIGNETTE_TICKS));
    }

    /**
     * Checks the action in order and returns after the first match, so at most one handler runs;
     * any action other than the four named here reaches handleBlackHoleAppearance.
     */
    public static void handleExecutionVisual(SPExecutionVisual message) {
        if (message.action() == SPExecutionVisual.Action.IAI_COUNTER_RELEASE) {
            playIaiCounterRelease(message.center());
            return;
        }
        if (message.action() == SPExecutionVisual.Action.IAI_COUNTER) {
            // The level may be null, in which case nothing spawns; a non-finite coordinate in
            // either point also skips the effect.
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            Vec3 start = message.center();
            Vec3 end = message.skyCenter();
            if (level != null && isFinite(start) && isFinite(end)) {
                // The laser's end reuses the start's f_82480_ component instead of the sky
                // center's, so both endpoints share that coordinate; the same flattened end point
                // is passed to iaiCounterSlash.
                level.m_6493_(BloodSeekerParticles.IAI_COUNTER_LASER.get(), true,
                        start.f_82479_, start.f_82480_, start.f_82481_,
                        end.f_82479_, start.f_82480_, end.f_82481_);
                BloodSeekerVanillaParticles.iaiCounterSlash(level, start,
                        new Vec3(end.f_82479_, start.f_82480_, end.f_82481_));
            }
            return;
        }
        if (message.action() == SPExecutionVisual.Action.EYE_DEATH) {
            playExecutionEyeDeathEffect(message.ownerEntityId());
            return;
        }
        if (message.action() == SPExecutionVisual.Action.EYE_BYPASS) {
            playForesightEyeBypassEffect(message.ownerEntityId());
            return;
        }
        handleBlackHoleAppearance(message);
    }

    /** 居合反击放出时的相机抖动和粒子。 */
    private static void playIaiCounterRelease(Vec3 center) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Requires both f_91073_ and f_91074_ to be set and the center to be finite before it
        // shakes the camera or spawns particles.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || !isFinite(center)) {
            return;
        }
        VIXCameraShake.shake(24, 10.0F, center, 12.0F);
        BloodSeekerVanillaParticles.iaiCounterRelease(minecraft.f_91073_, center);
    }

    private static void handleBlackHoleAppearance(SPExecutionVisual message) {
        Vec3 fallbackCenter = message.center();
        Vec3 fallbackSkyCenter = message.skyCenter();
        // Both message points must be finite even when a living target later supplies the real
        // center, because the sky point is the beam origin whenever the sky eye renderer reports
        // no active center.
        if (!isFinite(fallbackCenter) || !isFinite(fallbackSkyCenter)) {
            return;
        }
        spawnExecutionLasers(message, fallbackCenter, fallbackSkyCenter);
    }

    private static void spawnExecutionLasers(
            SPExecutionVisual message, Vec3 fallbackCenter, Vec3 fallbackSkyCenter) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }

        // The target id may not resolve on this client; a null or non-living result makes the
        // center fall back to the message center and the half span fall back to 6.0.
        Entity target = level.m_6815_(message.targetEntityId());
        Vec3 center = resolveExecutionLaserCenter(fallbackCenter, target);
        double halfSpan = resolveExecutionLaserHalfSpan(target);
        // Order of effects: the shake and appearance particles at the resolved center, then the
        // eight radial beams, then the sky beam, all sized by the same half span.
        VIXCameraShake.shakeNoDamping(40, 20.0f, center, 6.0f);
        BloodSeekerVanillaParticles.executionBlackHoleAppearance(level, center);
        spawnRadialExecutionLasers(level, center, halfSpan);
        spawnSkyExecutionLaser(minecraft, level, message, fallbackSkyCenter, center, halfSpan);
    }

    /**
     * A living target's m_20191_ box supplies the center through m_82399_, so the beams cross
     * inside its box rather than at the message point.
     */
    private static Vec3 resolveExecutionLaserCenter(Vec3 fallbackCenter, Entity target) {
        return target instanceof LivingEntity livingTarget
                ? livingTarget.m_20191_().m_82399_() : fallbackCenter;
    }

    /**
     * Scales the beam reach with the target's m_20206_ value but never drops below 6. For example,
     * a value of 1.8 gives 4.5, which is raised to 6.0, while 4.0 gives 10.0.
     */
    private static double resolveExecutionLaserHalfSpan(Entity target) {
        return target instanceof LivingEntity livingTarget
                ? Math.max(6.0, livingTarget.m_20206_() * 2.5) : 6.0;
    }

    private static void spawnRadialExecutionLasers(ClientLevel level, Vec3 center, double halfSpan) {
        for (Vec3 direction : EXECUTION_LASER_DIRECTIONS) {
            // Start and end sit halfSpan times the direction on opposite sides of center, so each
            // segment is centered on it.
            Vec3 start = center.m_82546_(direction.m_82490_(halfSpan));
            Vec3 end = center.m_82549_(direction.m_82490_(halfSpan));
            level.m_7106_(BloodSeekerParticles.EXECUTION_DARK_RED_LASER.get(),
                    start.f_82479_, start.f_82480_, start.f_82481_,
                    end.f_82479_, end.f_82480_, end.f_82481_);
        }
    }

    private static void spawnSkyExecutionLaser(Minecraft minecraft, ClientLevel level,
            SPExecutionVisual message, Vec3 fallbackSkyCenter, Vec3 center, double halfSpan) {
        // The sky renderer is asked for the owner's active center at the current partial tick; a
        // null answer switches to the point carried in the message.
        Vec3 skyCenter = BloodSeekerSkyEyeRenderer.getActiveCenter(message.ownerEntityId(),
                minecraft.m_91296_());
        if (skyCenter == null) {
            skyCenter = fallbackSkyCenter;
        }

        // The beam direction runs from the sky point toward the center. When its squared length is
        // at most 1e-6, the two points coincide and there is no direction, so no black laser
        // spawns.
        Vec3 skyDirection = center.m_82546_(skyCenter);
        if (skyDirection.m_82556_() > 1.0e-6) {
            // The beam starts at the sky point and ends halfSpan past the center along that
            // direction, so it passes through the target instead of stopping at it.
            Vec3 throughTarget = center.m_82549_(skyDirection.m_82541_().m_82490_(halfSpan));
            level.m_7106_(BloodSeekerParticles.EXECUTION_BLACK_LASER.get(),
                    skyCenter.f_82479_, skyCenter.f_82480_, skyCenter.f_82481_,
                    throughTarget.f_82479_, throughTarget.f_82480_, throughTarget.f_82481_);
        }
    }

    /**
     * Rejects NaN and infinite components; a single bad component fails the whole point.
     */
    private static boolean isFinite(Vec3 position) {
        return Double.isFinite(position.f_82479_) && Double.isFinite(position.f_82480_)
                && Double.isFinite(position.f_82481_);
    }

    /**
     * Registers the entity for the sacrifice sequence before any effect plays; the blur and zoom
     * are each given 48 ticks. A second call while pending still leaves a single set entry, so one
     * complete or interrupt ends it.
     */
    public static void beginSacrifice(LivingEntityPatch<?> entityPatch) {
        PENDING_SACRIFICES.add(entityPatch.getOriginal().m_20148_());
        ScreenEffectEngine.PushScreenEffectADD(new ImpactBlurEffect(5.0f, 48));
        VIXCameraFOV.pulseZoom(1.5F, 48, 0.12F, VIXCameraFOV.Easing.EASE_IN_OUT_BACK, VIXCameraFOV.Easing.EASE_IN_OUT_BACK);
        BloodSeekerVanillaParticles.sacrificeChargePulse(entityPatch);
    }

    public static void playSacrificeCataclysm(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        // Plays only for a pending sacrifice, so a cataclysm step arriving after completion or
        // interruption shows nothing.
        if (!PENDING_SACRIFICES.contains(entity.m_20148_())) {
            return;
        }
        // The effect is raised 0.45 of the entity's m_20206_ value above its m_20186_ position.
        BSEffek.play(BSEffek.BLOOD_CTHULHU_CATACLYSM,
                entity.m_9236_(),
                entity.m_20185_(),
                entity.m_20186_() + entity.m_20206_() * 0.45D,
                entity.m_20189_(),
                1.0f);
        BloodSeekerVanillaParticles.sacrificeCataclysm(entityPatch);
    }

    public static void completeSacrifice(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        // The removal doubles as the guard. The first complete or interrupt ends the sacrifice and
        // any later call returns early, so the shake and flash play at most once per begin.
        if (!PENDING_SACRIFICES.remove(entity.m_20148_())) {
            return;
        }
        VIXCameraShake.shake(SACRIFICE_SHAKE_DURATION_FRAMES, SACRIFICE_SHAKE_INTENSITY, entity.m_20182_(), SACRIFICE_SHAKE_RADIUS);
        ScreenEffectEngine.PushScreenEffectADD(new BlackWhiteFlashEffect(
                entityPatch.getOriginal().m_20182_(), BlackWhiteFlashEffect.ImpactMode.LIGHT));
        BloodSeekerVanillaParticles.sacrificeImpact(entityPatch);
    }

    public static void playSacrificeChargeParticles(LivingEntityPatch<?> entityPatch) {
        // Charge pulses continue only while the sacrifice is pending; the blade draw and execution
        // particle helpers below have no such check.
        if (PENDING_SACRIFICES.contains(entityPatch.getOriginal().m_20148_())) {
            BloodSeekerVanillaParticles.sacrificeChargePulse(entityPatch);
        }
    }

    public static void playSacrificeBladeDrawParticles(LivingEntityPatch<?> entityPatch) {
        BloodSeekerVanillaParticles.sacrificeBladeDraw(entityPatch);
    }

    public static void playExecutionSuspensionParticles(LivingEntityPatch<?> entityPatch) {
        BloodSeekerVanillaParticles.executionSuspensionPulse(entityPatch);
    }

    public static void playExecutionSlamParticles(LivingEntityPatch<?> entityPatch) {
        BloodSeekerVanillaParticles.executionSlam(entityPatch);
    }

    public static void playExecutionCutParticles(LivingEntityPatch<?> entityPatch) {
        BloodSeekerVanillaParticles.executionCut(entityPatch);
    }

    public static void playExecutionBlackHoleChargeParticles(LivingEntityPatch<?> entityPatch) {
        BloodSeekerVanillaParticles.executionBlackHoleCharge(entityPatch);
    }

    /** 使用很短的过渡切回当前运动状态对应的动作。 */
    public static void beginSacrificeExitLink(LivingEntityPatch<?> entityPatch) {
        // Motion is refreshed first so getCurrentLivingMotion reflects the entity's present state.
        // If the animator has no animation for that motion, no playAnimation call is made.
        entityPatch.updateMotion(false);
        ClientAnimator clientAnimator = entityPatch.getClientAnimator();
        var nextAnimation = clientAnimator.getLivingMotion(entityPatch.getCurrentLivingMotion());
        if (nextAnimation != null) {
            clientAnimator.playAnimation(nextAnimation, SACRIFICE_EXIT_TRANSITION_MODIFIER);
        }
    }

    /** 中断 sacrifice 时清除待定状态并播放血爆效果，不触发成功段视觉。 */
    public static void interruptSacrifice(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        // Returns early when the sacrifice is not pending, so an interrupt after completion, or a
        // second interrupt, plays no burst.
        if (!PENDING_SACRIFICES.remove(entity.m_20148_())) return;

        // Both bursts share a point half the m_20206_ value above m_20186_, at scales 1.35 and
        // 0.9.
        double effectY = entity.m_20186_() + entity.m_20206_() * 0.5D;
        BSEffek.play(BSEffek.BLOOD_BURST, entity.m_9236_(),
                entity.m_20185_(), effectY, entity.m_20189_(), 1.35f);
        BSEffek.play(BSEffek.BLOOD_BURST_NORMAL_ATTACK, entity.m_9236_(),
                entity.m_20185_(), effectY, entity.m_20189_(), 0.9f);
    }

    public static void playBloodJudgementPower(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        BSEffek.play(BSEffek.BLOOD_JUDGEMENT_POWER,
                entity.m_9236_(),
                entity.m_20185_(),
                entity.m_20186_(),
                entity.m_20189_(),
                1.0f);
        entityPatch.playSound(BloodSeekerSounds.CHARGE.get(), 1.0f, 1.0f, 1.0f);
        VIXCameraShake.shake(50, 16.0f, entityPatch.getOriginal().f_19825_, 16.0f);
        BloodSeekerVanillaParticles.bloodJudgementPower(entityPatch);
    }

    public static void beginBloodJudgement(LivingEntityPatch<?> entityPatch) {
        // Clears both judgement maps first so a start position or attack point left over from an
        // earlier, unfinished run cannot carry into this one.
        clearBloodJudgementState(entityPatch.getOriginal().m_20148_());
        ScreenEffectEngine.PushScreenEffectADD(new ScreenVignetteEffect(BLOOD_JUDGEMENT_VIGNETTE_TICKS));
        ScreenEffectEngine.PushScreenEffectADD(new ImpactBlurEffect(
                BLOOD_JUDGEMENT_IMPACT_BLUR_STRENGTH, BLOOD_JUDGEMENT_IMPACT_BLUR_TICKS));
        // The domain expands at 0.45 of the m_20206_ value above the entity, with radius 16.
        ScarletEyeDomainRenderer.getInstance().expand(
                entityPatch.getOriginal().m_20185_(),
                entityPatch.getOriginal().m_20186_() + entityPatch.getOriginal().m_20206_() * 0.45D,
                entityPatch.getOriginal().m_20189_(),
                16.0f);
        BSEffek.play(BSEffek.LYCORIS_RADIATA,
                entityPatch.getOriginal().m_9236_(),
                entityPatch.getOriginal().m_20185_(),
                entityPatch.getOriginal().m_20186_(),
                entityPatch.getOriginal().m_20189_(),
                0.1f);
        entityPatch.playSound(BloodSeekerSounds.BLOOD_JUDGEMENT_START.get(), 1.0f, 1.0f, 1.0f);
        VIXCameraShake.shake(50, 10.0f, entityPatch.getOriginal().f_19825_, 16.0f);
        BloodSeekerVanillaParticles.bloodJudgementStart(entityPatch);
    }

    public static void captureBloodJudgementStartAndPlayAttacks(
            LivingEntityPatch<?> entityPatch, AssetAccessor<? extends StaticAnimation> animation) {
        LivingEntity original = entityPatch.getOriginal();
        // The start position recorded here is paired with the end position in
        // captureBloodJudgementEnd; if this step never runs, the end step stores the end position
        // alone.
        BLOOD_JUDGEMENT_START_POSITIONS.put(original.m_20148_(), original.m_20182_());
        ScreenEffectEngine.PushScreenEffectADD(
                new RedSpeedLinesEffect(BLOOD_JUDGEMENT_SPEED_LINES_TICKS));
        ScreenEffectEngine.PushScreenEffectADD(new ColorRadialBlurEffect(
                original.m_20182_(), BLOOD_JUDGEMENT_RADIAL_BLUR_TICKS,
                0.5f, 1.0f, 8, 0.5f, 0.5f));
        // Five BS_ATTACK effects are spread down the box. Each y starts at f_82292_ and steps down
        // by height / 5 per index, offset by half a band; with a height of 2.0, the effects sit
        // 0.2, 0.6, 1.0, 1.4 and 1.8 below f_82292_.
        AABB boundingBox = original.m_20191_();
        double centerX = (boundingBox.f_82288_ + boundingBox.f_82291_) * 0.5;
        double centerZ = (boundingBox.f_82290_ + boundingBox.f_82293_) * 0.5;
        double height = boundingBox.f_82292_ - boundingBox.f_82289_;

        for (int index = 0; index < BLOOD_JUDGEMENT_ATTACK_EFFECT_COUNT; index++) {
            double y = boundingBox.f_82292_
                    - height * (index + 0.5) / BLOOD_JUDGEMENT_ATTACK_EFFECT_COUNT;
            BSEffek.play(BSEffek.BS_ATTACK,
                    original.m_9236_(),
                    centerX,
                    y,
                    centerZ,
                    BLOOD_JUDGEMENT_EFFECT_RADIUS);
        }

        // The opening slash uses an rx of 180 degrees and an rz of 81 degrees; its yaw comes from
        // getRY.
        playBloodJudgementSlash(entityPatch, 180.0f, 81.0f);
        entityPatch.playSound(BloodSeekerSounds.STRIKE.get(), 1.0f, 1.0f, 1.0f);
    }

    public static void playBloodJudgementSlash(LivingEntityPatch<?> entityPatch, float rxDegrees, float rzDegrees) {
        LivingEntity original = entityPatch.getOriginal();
        // hLook is the facing vector built from zero pitch and the patch yaw. hRight swaps its
        // first and third components and negates the new first one, which gives a vector at right
        // angles to hLook in that plane.
        Vec3 hLook = MathUtils.getVectorForRotation(0.0f, entityPatch.getYRot());
        Vec3 hRight = new Vec3(-hLook.f_82481_, 0.0, hLook.f_82479_);

        // The slash sits two hLook units ahead and one hRight unit to the side, at 0.75 of
        // m_20192_ plus 0.5 above m_20186_. rx and rz arrive in degrees and are converted to
        // radians to match getRY.
        BSEffek.play(BSEffek.BS_SLASH,
                original.m_9236_(),
                original.m_20185_() + hLook.f_82479_ * 2.0 + hRight.f_82479_,
                original.m_20186_() + original.m_20192_() * 0.75 + 0.5,
                original.m_20189_() + hLook.f_82481_ * 2.0 + hRight.f_82481_,
                0.8f,
                (float)Math.toRadians(rxDegrees), BSBattleUnitClient.getRY(entityPatch), (float)Math.toRadians(rzDegrees));
    }

    public static void playBloodJudgementAttack(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        // Centered on the middle of the entity's box rather than on its position, with the same
        // dash trail that the dash particle step plays.
        Vec3 center = entity.m_20191_().m_82399_();
        BSEffek.play(BSEffek.BS_ATTACK,
                entity.m_9236_(),
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                1.0f);
        BloodSeekerVanillaParticles.bloodJudgementDashTrail(entityPatch);
    }

    public static void playBloodJudgementDashParticles(LivingEntityPatch<?> entityPatch) {
        BloodSeekerVanillaParticles.bloodJudgementDashTrail(entityPatch);
    }

    public static void playBloodJudgementAfterimage(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        // Spawns only in a client level; on any other level the step does nothing.
        if (!(entity.m_9236_() instanceof ClientLevel clientLevel)) {
            return;
        }

        // The entity's int id is widened to long and its bit pattern is reinterpreted as a double,
        // so the first velocity argument carries the id's bits rather than a speed. The receiving
        // particle must convert those bits back to recover the id. The other two velocity
        // arguments are zero.
        clientLevel.m_7106_(BloodSeekerParticles.RED_AFTERIMAGE.get(),
                entity.m_20185_(),
                entity.m_20186_(),
                entity.m_20189_(),
                Double.longBitsToDouble(entity.m_19879_()),
                0.0,
                0.0);
    }

    /**
     * 以记录的起点与当前位置的中点作为攻击点；没有起点时使用当前位置。
     */
    public static void captureBloodJudgementEnd(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        UUID entityId = entity.m_20148_();
        // Removing the start consumes it, so a second end capture with no new start stores the
        // current position. For example, a start of (0, 64, 0) and an end of (10, 64, 4) give an
        // attack point of (5, 64, 2).
        Vec3 startPosition = BLOOD_JUDGEMENT_START_POSITIONS.remove(entityId);
        Vec3 endPosition = entity.m_20182_();
        BLOOD_JUDGEMENT_ATTACK_POINTS.put(entityId, startPosition == null
                ? endPosition
                : startPosition.m_82549_(endPosition).m_82490_(0.5));
    }

    /** 效果、镜头抖动和推镜都围绕攻击点。 */
    public static void playBloodJudgementCut(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        // Falls back to the current position when no end has been captured.
        Vec3 attackPoint = resolveBloodJudgementAttackPoint(entity);
        BSEffek.play(BSEffek.BLOOD_JUDGEMENT_CUT, entity.m_9236_(),
                attackPoint.f_82479_, attackPoint.f_82480_, attackPoint.f_82481_, 1.0f);
        VIXCameraShake.shakeNoDamping(50, 12.0f, attackPoint, 24.0f);
        VIXCameraFOV.pulseZoom(1.35F, 45, 0.20F,
                VIXCameraFOV.Easing.EASE_IN_OUT_BACK, VIXCameraFOV.Easing.EASE_IN_OUT_QUAD);
        BloodSeekerVanillaParticles.bloodJudgementCut(entityPatch, attackPoint);
    }

    public static void playBloodJudgementFieldParticles(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        // Field pulses use the same attack point as the cut, so both center on the same spot.
        BloodSeekerVanillaParticles.bloodJudgementFieldPulse(
                entityPatch, resolveBloodJudgementAttackPoint(entity));
    }

    public static void playRandomBloodJudgementCutSound(LivingEntityPatch<?> entityPatch) {
        // The boolean drawn from m_217043_ selects HIT_CUT when true and BLOOD_BURST_2 otherwise.
        entityPatch.playSound(entityPatch.getOriginal().m_217043_().m_188499_()
                        ? BloodSeekerSounds.HIT_CUT.get()
                        : BloodSeekerSounds.BLOOD_BURST_2.get(),
                1.0f, 1.0f, 1.0f);
    }

    public static void playBloodJudgementEyeDieEffect(LivingEntityPatch<?> entityPatch) {
        // Uses the LivingEntity overload directly because the owner is already at hand.
        playOwnedEyeEffect(entityPatch.getOriginal(), BSEffek.DIE);
    }

    private static void playExecutionEyeDeathEffect(int ownerEntityId) {
        playOwnedEyeEffect(ownerEntityId, BSEffek.DEATH);
    }

    private static void playForesightEyeBypassEffect(int ownerEntityId) {
        ClientLevel clientLevel = Minecraft.m_91087_().f_91073_;
        // The afterimage needs a living owner resolved in the current level. The eye effect that
        // follows does its own lookup and runs even if no afterimage spawned.
        Entity owner = clientLevel == null ? null : clientLevel.m_6815_(ownerEntityId);
        if (owner instanceof LivingEntity) {
            RedEntityAfterimageParticle.spawn(clientLevel, owner);
        }
        playOwnedEyeEffect(ownerEntityId, BSEffek.BYPASS);
    }

    /**
     * Resolves the owner by network id in the current client level; an unknown id or a non-living
     * entity plays nothing.
     */
    private static void playOwnedEyeEffect(int ownerEntityId, BSEffek.Type effect) {
        ClientLevel clientLevel = Minecraft.m_91087_().f_91073_;
        if (clientLevel == null) {
            return;
        }

        Entity owner = clientLevel.m_6815_(ownerEntityId);
        if (owner instanceof LivingEntity livingOwner) {
            playOwnedEyeEffect(livingOwner, effect);
        }
    }

    /**
     * Picks the eye closest to the owner among all entities from m_104735_ that are
     * BloodSeekerEyeEntity instances, return false from m_213877_ and accept the owner through
     * isOwner. Because the comparison is strict, the first eye found wins on equal distances; with
     * no match, nothing plays.
     */
    private static void playOwnedEyeEffect(LivingEntity owner, BSEffek.Type effect) {
        if (!(owner.m_9236_() instanceof ClientLevel clientLevel)) {
            return;
        }

        BloodSeekerEyeEntity nearestEye = null;
        double nearestDistanceSquared = Double.POSITIVE_INFINITY;
        for (Entity entity : clientLevel.m_104735_()) {
            if (!(entity instanceof BloodSeekerEyeEntity eye) || eye.m_213877_()
                    || !eye.isOwner(owner)) {
                continue;
            }

            double distanceSquared = eye.m_20280_(owner);
            if (distanceSquared < nearestDistanceSquared) {
                nearestEye = eye;
                nearestDistanceSquared = distanceSquared;
            }
        }

        if (nearestEye != null) {
            // The effect is lifted half the eye's m_20206_ value plus 0.25 above it, at scale
            // 0.25.
            BSEffek.play(effect,
                    clientLevel,
                    nearestEye.m_20185_(),
                    nearestEye.m_20186_() + nearestEye.m_20206_() * 0.5D + 0.25D,
                    nearestEye.m_20189_(),
                    0.25f);
        }
    }

    public static void completeBloodJudgement(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        // The attack point is read before the state is cleared further down; clearing first would
        // drop it and fall back to the current position.
        Vec3 attackPoint = resolveBloodJudgementAttackPoint(entity);
        ScreenEffectEngine.PushScreenEffectADD(
                new BlackWhiteFlashEffect(attackPoint, BlackWhiteFlashEffect.ImpactMode.HEAVY));
        BSEffek.play(BSEffek.BLOOD_JUDGEMENT,
                entity.m_9236_(),
                attackPoint.f_82479_,
                attackPoint.f_82480_,
                attackPoint.f_82481_,
                0.9f);
        BloodSeekerVanillaParticles.bloodJudgementFinish(entityPatch, attackPoint);
        // The sword sound plays at the entity rather than at the attack point, through m_7785_
        // with volume and pitch of 1.
        entity.m_9236_().m_7785_(
                entity.m_20185_(),
                entity.m_20186_(),
                entity.m_20189_(),
                EpicFightSounds.SWORD_IN.get(),
                SoundSource.PLAYERS,
                1.0f,
                1.0f,
                false
        );
        // Ends the sequence, so later cut or field steps for this entity fall back to its current
        // position until a new end capture.
        clearBloodJudgementState(entity.m_20148_());
        // The 200-tick shake starts last, centered on the attack point.
        VIXCameraShake.shake(200, 12.0f, attackPoint, 24.0f);
    }

    public static void interruptBloodJudgement(LivingEntityPatch<?> entityPatch) {
        // Drops both stored positions without playing any effect.
        clearBloodJudgementState(entityPatch.getOriginal().m_20148_());
    }

    private static Vec3 resolveBloodJudgementAttackPoint(LivingEntity entity) {
        // getOrDefault evaluates the current position eagerly, even when an attack point exists.
        return BLOOD_JUDGEMENT_ATTACK_POINTS.getOrDefault(entity.m_20148_(), entity.m_20182_());
    }

    private static void clearBloodJudgementState(UUID entityId) {
        BLOOD_JUDGEMENT_START_POSITIONS.remove(entityId);
        BLOOD_JUDGEMENT_ATTACK_POINTS.remove(entityId);
    }

    public static void completeBloodJudgementSound(LivingEntityPatch<?> entityPatch) {
        entityPatch.playSound(BloodSeekerSounds.BIG_LASER.get(), 1.0f, 1.0f, 1.0f);
    }

    public static Vec3 getJointWorldPos(LivingEntityPatch<?> entityPatch, Joint joint, Vec3f offset){
        LivingEntity entity = entityPatch.getOriginal();

        // Samples the pose at the current partial tick so the result follows the rendered frame.
        Pose pose = entityPatch.getAnimator().getPlayerFor(null)
                .getCurrentPose(entityPatch, Minecraft.m_91087_().m_91296_());

        // The offset is applied to the joint transform first. The yaw rotation built from f_20884_
        // plus 180 degrees is then multiplied in front, and the entity position is added to the
        // resulting m30, m31 and m32 entries.
        OpenMatrix4f transformMatrix = entityPatch.getArmature().getBoundTransformFor(pose, joint);

        transformMatrix.translate(offset);

        OpenMatrix4f rotation = new OpenMatrix4f()
                .rotate(-(float)Math.toRadians(entity.f_20884_ + 180.0f), new Vec3f(0.0f, 1.0f, 0.0f));

        OpenMatrix4f.mul(rotation, transformMatrix, transformMatrix);


        // Entity coordinates are cast to float before being added to the float matrix entries.
        return new Vec3(
                transformMatrix.m30 + (float) entity.m_20185_(),
                transformMatrix.m31 + (float) entity.m_20186_(),
                transformMatrix.m32 + (float) entity.m_20189_()
        );

    }

    /**
     * Converts the patch yaw to radians in [0, 2π): ry = -yRot - 90, wrapped into [0, 360). For
     * example, yRot 0 gives -90, which wraps to 270, about 4.712 rad; yRot -450 gives 360, which
     * wraps to 0.
     */
    public static float getRY(LivingEntityPatch<?> livingEntityPatch){
        float yRot = livingEntityPatch.getYRot();

        float ry = -yRot - 90f;

        // Java's % keeps the sign of the dividend, so negative results need the extra 360.
        ry %= 360f;
        if (ry < 0f) ry += 360f;

        return (float) Math.toRadians(ry);
    }
    public static void playSpecialSheathInsight(LivingEntityPatch<?> entityPatch, AssetAccessor<? extends StaticAnimation> animation) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Only an entity that is the same object as f_91074_ gets this screen effect; any other
        // patch returns early.
        if (entityPatch.getOriginal() != minecraft.f_91074_) {
            return;
        }

        // Armatures without a joint named Tool_L skip the effect.
        Joint leftToolJoint = entityPatch.getArmature().searchJointByName("Tool_L");
        if (leftToolJoint == null) {
            return;
        }

        // The joint position is sampled from the given animation at the fixed time argument, and
        // the effect is pushed only when every component is finite.
        Vec3 center = JointGroundFracture.getJointWorldPosition(
                entityPatch, animation.get(), leftToolJoint, 1.1666666F);
        if (isFinite(center)) {
            ScreenEffectEngine.PushScreenEffectADD(
                    new SpecialSheathInsightEffect(center));
        }
    }
}
