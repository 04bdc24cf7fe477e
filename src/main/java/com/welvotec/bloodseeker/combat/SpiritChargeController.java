/*
 * Runs the server side of the Blood Seeker innate skill's spirit charge. begin stores a per-player
 * Session keyed by UUID, syncs a charging flag and a session id into the skill's data, and applies
 * a speed modifier. tick is then called each server tick: it checks the owner and the current
 * animation, derives a stage from animation time, plays feedback, and returns a nonzero value once
 * the charge ends. captureRelease stores a client-reported release stage that the next tick uses.
 * cancel, the death, logout and dimension-change handlers, and server stop tear the session, flag
 * and modifier down again; all of these share the static SESSIONS map.
 */
package com.welvotec.bloodseeker.combat;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.client.input.PlayerInputState;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritChargeController {
    /**
     * Fixed ID, so begin and removeSlowdown address the same modifier entry, and a repeated begin
     * clears the old entry before adding a new one instead of stacking two slowdowns.
     */
    private static final UUID SPEED_MODIFIER_ID = UUID.fromString("93516cfb-1c5f-45b1-a314-46c52d7ca093");
    /**
     * One session per player UUID; a later put in begin replaces any earlier session for that
     * player.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Incremented only in begin; 0 is kept free to mean "no session", because sessionId returns 0
     * when not charging and validatedReleaseStage rejects 0.
     */
    private static int nextSessionId;
    /**
     * Indexed by stage - 1, so callers must pass a stage from 1 to 4; colours brighten from dark
     * red to orange and size grows from 0.9 to 1.3.
     */
    private static final DustParticleOptions[] CHARGE_DUST = {
        new DustParticleOptions(new Vector3f(0.65f, 0.02f, 0.05f), 0.9f),
        new DustParticleOptions(new Vector3f(0.9f, 0.06f, 0.08f), 1.0f),
        new DustParticleOptions(new Vector3f(1.0f, 0.25f, 0.12f), 1.15f),
        new DustParticleOptions(new Vector3f(1.0f, 0.65f, 0.35f), 1.3f)
    };

    private SpiritChargeController() {}

    /**
     * Reads only synced skill data, so it answers on either side; an absent SPIRIT_CHARGING value
     * counts as not charging.
     */
    public static boolean isCharging(PlayerPatch<?> playerPatch) {
        if (playerPatch == null) return false;
        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        return container != null
            && container.getSkill() instanceof BloodSeekerInnateSkill
            && container.getDataManager().getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_CHARGING.get()).orElse(false);
    }

    /**
     * Same input check and argument 10 as tick's release test, so a charge only starts while the
     * input that tick later watches is held.
     */
    public static boolean canStart(SkillContainer container) {
        PlayerPatch<?> playerPatch = container.getExecutor();
        return validOwner(container)
            && !isCharging(playerPatch)
            && PlayerInputState.isRemoteDown(playerPatch.getOriginal(), 10);
    }

    /**
     * Server side only; also requires Epic Fight mode, an unsheathed weapon, a two-handed
     * main-hand style, and that the main-hand item's innate skill is this very container's skill,
     * besides several player state checks.
     */
    private static boolean validOwner(SkillContainer container) {
        PlayerPatch<?> playerPatch = container.getExecutor();
        Player player = playerPatch.getOriginal();
        return !playerPatch.isLogicalClient()
            && player.m_6084_()
            && !player.m_213877_()
            && !player.m_20159_()
            && !player.m_5803_()
            && playerPatch.isEpicFightMode()
            && !BloodSeekerInnateSkill.isSheathed(playerPatch)
            && playerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(playerPatch) == CapabilityItem.Styles.TWO_HAND
            && playerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getInnateSkill(playerPatch, player.m_21205_()) == container.getSkill();
    }

    /**
     * The cast assumes a server player. Order: the session is stored first, then the id and
     * modifier are applied, and the charging flag is set last, so isCharging turns true only once
     * everything else is in place.
     */
    public static void begin(SkillContainer container) {
        ServerPlayer player = (ServerPlayer) container.getExecutor().getOriginal();
        int sessionId = ++nextSessionId;
        // On wrap-around the counter passes through 0; for example -1 increments to 0, which is
        // skipped, giving 1.
        if (sessionId == 0) {
            sessionId = ++nextSessionId;
        }
        // The Level captured here is compared by identity in tick, and any difference cancels the
        // charge.
        SESSIONS.put(player.m_20148_(), new Session(player.m_9236_(), sessionId));
        // Synced so the client can send this id back as sampleId; captureRelease trusts its
        // progress only when the two match.
        container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_CHARGE_ID.get(), sessionId);
        AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
        if (movementSpeed != null) {
            movementSpeed.m_22120_(SPEED_MODIFIER_ID);
            // Amount 0.2 - 1.0 = -0.8 with MULTIPLY_TOTAL scales final speed by 1 + (-0.8), that
            // is to 20 percent, while charging.
            movementSpeed.m_22118_(new AttributeModifier(
                SPEED_MODIFIER_ID,
                "Blood Seeker spirit charge",
                SpiritChargeTiming.MOVEMENT_MULTIPLIER - 1.0D,
                AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        player.m_6858_(false);
        container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_CHARGING.get(), true);
        // Stage 1 feedback is played here because Session.lastStage starts at 1, so tick never
        // announces stage 1 itself.
        playStageFeedback(player, 1);
    }

    /**
     * 0 whenever not charging or when the id is missing, matching the reserved value skipped in
     * begin.
     */
    public static int sessionId(PlayerPatch<?> playerPatch) {
        return isCharging(playerPatch)
            ? playerPatch.getSkill(SkillSlots.WEAPON_INNATE).getDataManager().getDataValueOptional(BloodSeekerSkillDataKeys.SPIRIT_CHARGE_ID.get()).orElse(0)
            : 0;
    }

    /**
     * Only the first accepted report counts, because later calls return once requestedStage is
     * nonzero. Calls return silently without a session, with an invalid owner, or when neither
     * charge animation is playing.
     */
    public static void captureRelease(ServerPlayer player, int sampleId, float clientProgress) {
        Session session = SESSIONS.get(player.m_20148_());
        PlayerPatch<?> playerPatch = EpicFightCapabilities.getPlayerPatch(player);
        if (session == null || playerPatch == null || session.requestedStage != 0) return;
        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (container == null || !validOwner(container)) return;
        AnimationPlayer animationPlayer = playerPatch.getAnimator().getPlayerFor(null);
        if (animationPlayer == null) return;
        boolean holding = animationPlayer.getRealAnimation() == BloodSeekerAnimations.SPIRIT_CHARGE_HOLD;
        if (!holding && animationPlayer.getRealAnimation() != BloodSeekerAnimations.SPIRIT_CHARGING) return;

        float duration = BloodSeekerAnimations.SPIRIT_CHARGING.get().getTotalTime();
        // In the hold animation progress is 1.0, during a link transition 0.0, and otherwise
        // elapsed time over the charging animation's length, clamped to 0 to 1.
        float serverProgress = holding ? 1.0F
            : animationPlayer.getAnimation().get().isLinkAnimation() ? 0.0F
            : SpiritChargeTiming.progress(animationPlayer.getElapsedTime(), duration);
        // validatedReleaseStage always returns 1 to 4, never 0, so storing it here marks the
        // release that the next tick acts on.
        session.requestedStage = SpiritChargeTiming.validatedReleaseStage(
            session.id, sampleId, clientProgress, serverProgress, duration);
        BloodSeeker.LOGGER.debug("Spirit charge release: session={}, sample={}, client={}, server={}, stage={}",
            session.id, sampleId, clientProgress, serverProgress, session.requestedStage);
    }

    /**
     * Returns 0 while charging continues or when there is no session, -1 when the charge was
     * cancelled, and 1 to 4 when it was released at that stage after teardown.
     */
    public static int tick(SkillContainer container) {
        PlayerPatch<?> playerPatch = container.getExecutor();
        ServerPlayer player = (ServerPlayer) container.getExecutor().getOriginal();
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null) return 0;
        // A session whose owner became invalid or whose Level changed is torn down, not left
        // running.
        if (!validOwner(container) || player.m_9236_() != session.level) {
            cancel(container);
            return -1;
        }
        AnimationPlayer animationPlayer = playerPatch.getAnimator().getPlayerFor(null);
        if (animationPlayer == null) {
            cancel(container);
            return -1;
        }

        boolean holding = animationPlayer.getRealAnimation() == BloodSeekerAnimations.SPIRIT_CHARGE_HOLD;
        if (!holding && animationPlayer.getRealAnimation() != BloodSeekerAnimations.SPIRIT_CHARGING) {
            cancel(container);
            return -1;
        }

        // While a link transition plays, releaseStage keeps its previous value, initially 1, so it
        // never drops during blends.
        if (holding || !animationPlayer.getAnimation().get().isLinkAnimation()) {
            session.releaseStage = SpiritChargeTiming.releaseStage(holding, holding ? 0.0F : animationPlayer.getElapsedTime(),
                holding ? 0.0F : BloodSeekerAnimations.SPIRIT_CHARGING.get().getTotalTime());
        }
        player.m_6858_(false);
        int releaseStage = session.releaseStage;
        // Release happens on a client report or once the watched input is no longer down; a
        // reported stage overrides the locally computed one.
        if (session.requestedStage != 0 || !PlayerInputState.isRemoteDown(player, 10)) {
            releaseStage = session.requestedStage != 0 ? session.requestedStage : releaseStage;
            playReleaseFeedback(player, releaseStage);
            cancel(container);
            return releaseStage;
        }
        // Stage feedback plays only when the stage rises above the highest one already announced.
        if (releaseStage > session.lastStage) {
            session.lastStage = releaseStage;
            playStageFeedback(player, releaseStage);
        }
        // Ambient particles on every fourth value of f_19797_; hold pulses every
        // HOLD_PULSE_INTERVAL_TICKS (10) while in the hold animation.
        if (player.f_19797_ % 4 == 0) playAmbientFeedback(player, releaseStage);
        if (holding && player.f_19797_ % SpiritChargeTiming.HOLD_PULSE_INTERVAL_TICKS == 0) playHoldPulse(player);
        return 0;
    }

    /**
     * Does nothing on the logical client. On the server it always clears the session, the slowdown
     * and the flag, but stops animations only if a session existed or the flag was set.
     */
    public static void cancel(SkillContainer container) {
        PlayerPatch<?> playerPatch = container.getExecutor();
        if (playerPatch.isLogicalClient()) return;
        Player player = playerPatch.getOriginal();
        boolean active = SESSIONS.remove(player.m_20148_()) != null || isCharging(playerPatch);
        removeSlowdown(player);
        container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPIRIT_CHARGING.get(), false);
        if (!active) return;

        // Each animation accessor is null-checked before stopPlaying is called with it.
        if (BloodSeekerAnimations.SPIRIT_CHARGING != null) playerPatch.stopPlaying(BloodSeekerAnimations.SPIRIT_CHARGING);
        if (BloodSeekerAnimations.SPIRIT_CHARGE_HOLD != null) playerPatch.stopPlaying(BloodSeekerAnimations.SPIRIT_CHARGE_HOLD);
        AnimationPlayer animationPlayer = playerPatch.getAnimator().getPlayerFor(null);
        // If a charge animation is still the real animation after stopPlaying, the EMPTY animation
        // is played with no transition time to cut it off.
        if (animationPlayer != null
            && (animationPlayer.getRealAnimation() == BloodSeekerAnimations.SPIRIT_CHARGING
            || animationPlayer.getRealAnimation() == BloodSeekerAnimations.SPIRIT_CHARGE_HOLD)) {
            playerPatch.getAnimator().playAnimation(Animations.EMPTY_ANIMATION, 0.0F);
        }
    }

    private static void removeSlowdown(Player player) {
        AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
        if (movementSpeed != null) movementSpeed.m_22120_(SPEED_MODIFIER_ID);
    }

    /**
     * Every feedback effect is centred on this one point, so stage, ambient, pulse and release
     * particles line up.
     */
    private static Vec3 chargePosition(Player player) {
        return player.m_20182_()
            .m_82520_(0.0, player.m_20206_() * 0.65, 0.0)
            .m_82549_(player.m_20154_().m_82490_(0.65));
    }

    /**
     * Volume grows 0.12 per stage, from 0.82 at stage 1 to 1.18 at stage 4; pitch comes from
     * SpiritChargeTiming.pitch.
     */
    private static void playStageFeedback(ServerPlayer player, int stage) {
        Vec3 center = chargePosition(player);
        player.m_284548_().m_5594_(player, player.m_20183_(), BloodSeekerSounds.CHARGE.get(),
            SoundSource.PLAYERS, 0.7f + stage * 0.12f, SpiritChargeTiming.pitch(stage));
        int points = SpiritChargeTiming.burstParticleCount(stage);
        double radius = 0.25 + stage * 0.09;
        // Points are evenly spaced on a circle, with a sin(2 x phase) height offset of 0.17; at
        // stage 2 this gives 24 points on radius 0.43.
        for (int point = 0; point < points; point++) {
            double phase = Math.PI * 2.0 * point / points;
            player.m_284548_().m_8767_(CHARGE_DUST[stage - 1], center.f_82479_ + Math.cos(phase) * radius,
                center.f_82480_ + Math.sin(phase * 2.0) * 0.17, center.f_82481_ + Math.sin(phase) * radius,
                1, 0.0, 0.0, 0.0, 0.0);
        }
        // A spread cloud of stage x 8 extra particles using the same radius.
        player.m_284548_().m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_, center.f_82481_,
            stage * 8, radius, 0.35, radius, 0.12);
        if (stage == 4) player.m_284548_().m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
    }

    private static void playAmbientFeedback(ServerPlayer player, int stage) {
        Vec3 center = chargePosition(player);
        // Spread grows 0.065 per stage; at stage 4 it is 0.44 with 20 dust particles.
        double spread = 0.18 + stage * 0.065;
        player.m_284548_().m_8767_(CHARGE_DUST[stage - 1], center.f_82479_, center.f_82480_, center.f_82481_,
            SpiritChargeTiming.ambientParticleCount(stage), spread, 0.28, spread, 0.025);
        // Stages 3 and 4 add stage x 2 extra particles.
        if (stage >= 3) player.m_284548_().m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_, center.f_82481_,
            stage * 2, spread, 0.3, spread, 0.04);
    }

    /**
     * Always uses the brightest dust and the stage 4 burst count of 36, since the hold phase
     * counts as stage 4.
     */
    private static void playHoldPulse(ServerPlayer player) {
        Vec3 center = chargePosition(player);
        player.m_284548_().m_8767_(CHARGE_DUST[3], center.f_82479_, center.f_82480_, center.f_82481_,
            SpiritChargeTiming.burstParticleCount(4), 0.48, 0.35, 0.48, 0.05);
        player.m_284548_().m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
            6, 0.32, 0.28, 0.32, 0.03);
    }

    /**
     * Release burst in the colour and count of the released stage.
     */
    private static void playReleaseFeedback(ServerPlayer player, int stage) {
        Vec3 center = chargePosition(player);
        player.m_284548_().m_8767_(CHARGE_DUST[stage - 1], center.f_82479_, center.f_82480_, center.f_82481_,
            SpiritChargeTiming.burstParticleCount(stage), 0.3, 0.25, 0.3, 0.12);
    }

    /**
     * With a Blood Seeker skill and a live session or flag, a full cancel plus combo reset runs.
     * Otherwise, including when no patch exists, any leftover session and slowdown are still
     * removed.
     */
    private static void cleanup(Player player) {
        PlayerPatch<?> playerPatch = EpicFightCapabilities.getPlayerPatch(player);
        if (playerPatch != null) {
            SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
            if (container != null
                && container.getSkill() instanceof BloodSeekerInnateSkill skill
                && (SESSIONS.containsKey(player.m_20148_()) || isCharging(playerPatch))) {
                cancel(container);
                skill.resetCombo(container);
                return;
            }
        }
        SESSIONS.remove(player.m_20148_());
        removeSlowdown(player);
    }

    /**
     * Logout, dimension change and death all route to cleanup, and only for server players.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) cleanup(player);
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) cleanup(player);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) cleanup(player);
    }

    /**
     * The map is static and would otherwise keep sessions across server runs; no per-player
     * teardown happens here.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        SESSIONS.clear();
    }

    /**
     * requestedStage 0 means no client release yet; releaseStage is the latest stage derived in
     * tick; lastStage is the highest stage already announced.
     */
    private static final class Session {
        private final Level level;
        private final int id;
        private int requestedStage;
        private int releaseStage = 1;
        private int lastStage = 1;

        private Session(Level level, int id) {
            this.level = level;
            this.id = id;
        }
    }
}
