/*
 * Samples keys at the END of each client tick, turns presses and releases into combo intents,
 * sends each intent to the server with a rising sequence number and keeps it in a bounded local
 * queue for pollIntent or drainIntents. Each tick it also builds a 14-bit key mask, stores it in
 * the current input frame and sends it only when it changes. engineTick advances on every END
 * tick, including skipped ones. Opening or closing a screen, or a change reported by the input
 * session, clears all sampled and queued state. Separate hooks clamp or clear movement, sprint and
 * jump on the player's Input when the combat state requires it.
 */
package com.welvotec.bloodseeker.client.input;

import static com.welvotec.bloodseeker.client.input.ComboInputSampler.isRawKeyDown;

import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.capability.BloodSeekerPlayerCapabilityProvider;
import com.welvotec.bloodseeker.client.BloodSeekerKeyMappings;
import com.welvotec.bloodseeker.client.animation.SpecialActionMotionEvents;
import com.welvotec.bloodseeker.client.animation.SpiritChargeClientEvents;
import com.welvotec.bloodseeker.client.input.ComboIntentResolver.ComboInputIntent;
import com.welvotec.bloodseeker.combat.SpecialSheathController;
import com.welvotec.bloodseeker.combat.SpiritChargeController;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.client.CPComboInputEvent;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * BloodSeeker's shared client input manager.
 *
 * <p>Each client tick it samples the keys through {@link ComboInputSampler}, resolves
 * combo intents with {@link ComboIntentResolver}, sends them to the server and queues
 * them locally, and keeps the replicated movement-input mask in sync. It also suppresses
 * movement, sprint and jump input while BloodSeeker combat states require it.
 */
@OnlyIn(Dist.CLIENT)
public final class BloodSeekerInputManager {
    /**
     * Once 128 intents are queued, the oldest are dropped, so an unread queue stays bounded.
     */
    private static final int MAX_QUEUED_INTENTS = 128;
    private static final InputSession INPUT_SESSION = new InputSession();
    private static final DirectionTracker DIRECTION_TRACKER = new DirectionTracker();
    private static final Queue<ComboInputIntent> INTENTS = new ConcurrentLinkedQueue<>();
    /**
     * Replaced as a whole on each sync, never mutated; volatile makes a new frame visible to any
     * thread that reads it.
     */
    private static volatile InputFrame currentInputFrame = new InputFrame(0L, 0L, 0L, (short) 0);
    private static long engineTick = 0;
    private static long inputSequence = 0;
    private static long comboInputSequence = 0;
    /**
     * A built mask only sets bits 0 to 13, so it never equals 0xFFFF and the first sync after a
     * reset always sends.
     */
    private static short lastSentInputMask = (short) 0xFFFF;
    private static boolean initialized;
    /**
     * autoJumpEnabledByBloodSeeker records that auto-jump was off and this class switched it on;
     * only then is it switched back off.
     */
    private static boolean autoJumpSessionActive;
    private static boolean autoJumpEnabledByBloodSeeker;

    private BloodSeekerInputManager() {
    }

    /**
     * A second call does nothing; the call is needed before any of these event handlers run, since
     * it registers the class on the Forge bus.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;
        ComboInputSampler.init();
        MinecraftForge.EVENT_BUS.register(BloodSeekerInputManager.class);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        updateAutoJumpState(mc);
        // Without a player or level no input is processed, but the tick still advances.
        if (!updateClientLifecycle(mc)) {
            engineTick++;
            return;
        }
        InputClock.beginTick(engineTick);

        // While bypass is requested, all state is cleared and a zero mask is synced on every tick.
        if (ComboInputSampler.shouldBypassInput()) {
            resetForScreen();
            engineTick++;
            return;
        }

        ComboInputSampler.sampleInput();
        updateDirectionTracker(mc.f_91066_);
        DIRECTION_TRACKER.tickExpiration(engineTick);

        LocalPlayer player = mc.f_91074_;
        // Null without a player; passed to the resolver together with the direction tracker.
        ComboNode currentNode = player == null ? null : BloodSeekerPlayerCapabilityProvider.get(player).getCurrentLogicNode();
        List<ComboInputIntent> intents = ComboIntentResolver.detectPressRelease(
                ComboInputSampler.INPUT_STATES,
                ComboInputSampler.STATES_TO_TYPE,
                engineTick,
                currentNode,
                DIRECTION_TRACKER,
                false);

        // The mask is synced before the intents are sent, so on a tick where the mask changed its
        // snapshot goes out first.
        syncPlayerInputState(buildInputMask());
        for (ComboInputIntent intent : intents) {
            // comboInputSequence is never reset, so numbering continues across screens and player
            // changes.
            BloodSeekerNetwork.sendToServer(new CPComboInputEvent(
                    intent.type().universalOrdinal(),
                    intent.pressDuration(),
                    intent.pressIntervalMs(),
                    intent.isLongPress(),
                    intent.directionMask(),
                    intent.directionEvents(),
                    intent.captureTick(),
                    ++comboInputSequence));
            // For example, with 128 already queued, one is polled before the offer and the size
            // stays at 128.
            while (INTENTS.size() >= MAX_QUEUED_INTENTS) {
                INTENTS.poll();
            }
            INTENTS.offer(intent);
        }

        engineTick++;
    }

    /**
     * Both opening and closing a screen clear sampled and queued input and sync a zero mask.
     */
    @SubscribeEvent
    public static void onScreenOpen(ScreenEvent.Opening event) {
        resetForScreen();
    }

    @SubscribeEvent
    public static void onScreenClose(ScreenEvent.Closing event) {
        resetForScreen();
    }

    /**
     * Restores auto-jump on logout if this class had switched it on.
     */
    @SubscribeEvent
    public static void onPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        restoreAutoJumpState(Minecraft.m_91087_().f_91066_);
    }

    /**
     * Movement is cleared during a special sheath action. Forward and strafe impulses are clamped
     * to ±0.7 and sprint is turned off during a special action or spirit charge. Jump is cleared
     * while the blade is drawn or a special sheath action is active.
     */
    public static void suppressJumpAfterUpdate(LocalPlayer player, Input input) {
        PlayerPatch<?> patch = getBloodSeekerPatch(player);
        if (shouldSuppressMovement(patch)) {
            clearMovementInput(input);
        }
        if (shouldSuppressSprint(patch)) {
            input.f_108566_ = clampWalkingImpulse(input.f_108566_);
            input.f_108567_ = clampWalkingImpulse(input.f_108567_);
            player.m_6858_(false);
        }
        if (shouldSuppressJump(patch)) {
            input.f_108572_ = false;
        }
    }

    /**
     * Zeroes both impulses and all five boolean flags.
     */
    static void clearMovementInput(Input input) {
        input.f_108566_ = 0.0f;
        input.f_108567_ = 0.0f;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        input.f_108572_ = false;
    }

    /**
     * Returns 0.8 instead of the vanilla multiplier when the player passes m_6047_, fails m_20143_
     * and holds the BloodSeeker innate skill.
     */
    public static float adjustCrouchMovementMultiplier(LocalPlayer player, float vanillaMultiplier) {
        return player.m_6047_() && !player.m_20143_() && getBloodSeekerPatch(player) != null
                ? 0.8f
                : vanillaMultiplier;
    }

    public static void suppressSprintAfterAiStep(LocalPlayer player) {
        PlayerPatch<?> patch = getBloodSeekerPatch(player);
        if (shouldSuppressSprint(patch)) {
            player.m_6858_(false);
        }
    }

    public static boolean shouldSuppressSprint(LocalPlayer player) {
        return shouldSuppressSprint(getBloodSeekerPatch(player));
    }

    /**
     * Returns false without a player or level, resetting once if a session was active; a true
     * result from INPUT_SESSION.update for the current player and dimension also resets all state.
     */
    private static boolean updateClientLifecycle(Minecraft mc) {
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            if (INPUT_SESSION.isActive()) {
                resetForPlayerStateChange();
            }
            INPUT_SESSION.clear();
            return false;
        }
        ResourceKey<Level> dimension = mc.f_91073_.m_46472_();
        if (INPUT_SESSION.update(player, dimension)) {
            resetForPlayerStateChange();
        }
        return true;
    }

    /**
     * Auto-jump is wanted only while a BloodSeeker patch is present and the blade is not sheathed.
     * The first such tick starts a session and switches the option on if it was off, and later
     * ticks leave it alone, so a manual change during the session is kept.
     */
    private static void updateAutoJumpState(Minecraft mc) {
        PlayerPatch<?> patch = getBloodSeekerPatch(mc.f_91074_);
        boolean wantsAutoJump = patch != null && !BloodSeekerInnateSkill.isSheathed(patch);
        if (!wantsAutoJump) {
            restoreAutoJumpState(mc.f_91066_);
            return;
        }
        if (autoJumpSessionActive) {
            return;
        }
        autoJumpSessionActive = true;
        if (!mc.f_91066_.m_231812_().m_231551_()) {
            mc.f_91066_.m_231812_().m_231514_(true);
            autoJumpEnabledByBloodSeeker = true;
        }
    }

    /**
     * Switches the option off and saves options only if this class had switched it on; in either
     * case the session ends.
     */
    private static void restoreAutoJumpState(Options options) {
        if (!autoJumpSessionActive) {
            return;
        }
        if (autoJumpEnabledByBloodSeeker) {
            options.m_231812_().m_231514_(false);
            options.m_92169_();
        }
        autoJumpEnabledByBloodSeeker = false;
        autoJumpSessionActive = false;
    }

    private static void updateDirectionTracker(Options options) {
        DIRECTION_TRACKER.update(
                ComboInputSampler.isRawKeyDown(options.f_92085_),
                ComboInputSampler.isRawKeyDown(options.f_92087_),
                ComboInputSampler.isRawKeyDown(options.f_92086_),
                ComboInputSampler.isRawKeyDown(options.f_92088_),
                engineTick);
    }

    /**
     * Bits 0 to 3 are the four movement keys and 4 and 5 are jump and sprint, each cleared while
     * suppressed. Bit 6 is f_92090_, 7 is skill charge, 8 to 11 are KEY1 to KEY4, 12 is the innate
     * skill and 13 is style. For example, holding only the f_92085_ key and KEY2 gives 1 | 1<<9 =
     * 0x201.
     */
    private static short buildInputMask() {
        Minecraft mc = Minecraft.m_91087_();
        Options options = mc.f_91066_;
        PlayerPatch<?> patch = getBloodSeekerPatch(mc.f_91074_);
        boolean suppressMovement = shouldSuppressMovement(patch);
        boolean suppressJump = shouldSuppressJump(patch);
        boolean suppressSprint = shouldSuppressSprint(patch);

        short mask = 0;
        mask = setBit(mask, 0, !suppressMovement && isRawKeyDown(options.f_92085_));
        mask = setBit(mask, 1, !suppressMovement && isRawKeyDown(options.f_92087_));
        mask = setBit(mask, 2, !suppressMovement && isRawKeyDown(options.f_92086_));
        mask = setBit(mask, 3, !suppressMovement && isRawKeyDown(options.f_92088_));
        mask = setBit(mask, 4, !suppressJump && isRawKeyDown(options.f_92089_));
        mask = setBit(mask, 5, !suppressSprint && isRawKeyDown(options.f_92091_));
        mask = setBit(mask, 6, isRawKeyDown(options.f_92090_));
        mask = setBit(mask, 7, isRawKeyDown(BloodSeekerKeyMappings.SKILL_CHARGE));
        mask = setBit(mask, 8, isRawKeyDown(BloodSeekerKeyMappings.KEY1));
        mask = setBit(mask, 9, isRawKeyDown(BloodSeekerKeyMappings.KEY2));
        mask = setBit(mask, 10, isRawKeyDown(BloodSeekerKeyMappings.KEY3));
        mask = setBit(mask, 11, isRawKeyDown(BloodSeekerKeyMappings.KEY4));
        mask = setBit(mask, 12, isRawKeyDown(EpicFightKeyMappings.WEAPON_INNATE_SKILL));
        mask = setBit(mask, 13, isRawKeyDown(BloodSeekerKeyMappings.STYLE));
        return mask;
    }

    /**
     * Returns the patch only when the innate slot holds a BloodSeekerInnateSkill; otherwise it
     * returns null, which turns every suppression check off.
     */
    @Nullable
    private static PlayerPatch<?> getBloodSeekerPatch(@Nullable LocalPlayer player) {
        if (player == null) {
            return null;
        }
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        if (patch == null) {
            return null;
        }
        SkillContainer innateContainer = patch.getSkill(SkillSlots.WEAPON_INNATE);
        return innateContainer.getSkill() instanceof BloodSeekerInnateSkill ? patch : null;
    }

    /**
     * Only sets bits; a false value leaves the mask unchanged.
     */
    private static short setBit(short mask, int bit, boolean pressed) {
        return pressed ? (short) (mask | (1 << bit)) : mask;
    }

    /**
     * Clamps to the range -0.7 to 0.7, so 1.0 becomes 0.7 and -0.3 stays -0.3.
     */
    private static float clampWalkingImpulse(float value) {
        return Math.max(-0.7f, Math.min(0.7f, value));
    }

    private static boolean shouldSuppressMovement(@Nullable PlayerPatch<?> patch) {
        return patch != null && SpecialSheathController.isActive(patch);
    }

    private static boolean shouldSuppressJump(@Nullable PlayerPatch<?> patch) {
        // Jump is suppressed while the blade is drawn or a special sheath action is active.
        return patch != null && (!BloodSeekerInnateSkill.isSheathed(patch)
                || SpecialSheathController.isActive(patch));
    }

    private static boolean shouldSuppressSprint(@Nullable PlayerPatch<?> patch) {
        return patch != null && (SpecialActionMotionEvents.isSpecialActionPlaying(patch)
                || SpiritChargeController.isCharging(patch));
    }

    /**
     * Every sync builds a new frame with the next inputSequence. The snapshot packet goes out only
     * when the mask differs from the last one sent and m_91403_ is non-null.
     */
    private static void syncPlayerInputState(short mask) {
        InputFrame frame = new InputFrame(engineTick, ++inputSequence, InputClock.nowMillis(), mask);
        currentInputFrame = frame;
        PlayerInputState.updateLocal(mask);

        Minecraft mc = Minecraft.m_91087_();
        if (mask != lastSentInputMask && mc.m_91403_() != null) {
            BloodSeekerNetwork.sendToServer(SpiritChargeClientEvents.inputSnapshot(mask, frame.sequence()));
            lastSentInputMask = mask;
        }
    }

    /**
     * Unlike resetForPlayerStateChange, it keeps InputClock running and sends the zero mask
     * through the normal sync, which advances the sequence.
     */
    private static void resetForScreen() {
        ComboInputSampler.forceClearAll();
        ComboInputSampler.clearRawStates();
        ComboIntentResolver.resetState();
        DIRECTION_TRACKER.clear();
        INTENTS.clear();
        syncPlayerInputState((short) 0);
    }

    /**
     * Clears the same state, then forces the next mask to be sent and rebuilds the frame with a
     * zero mask and the current sequence, without advancing it. It then resets InputClock; nothing
     * is sent from here.
     */
    public static void resetForPlayerStateChange() {
        ComboInputSampler.forceClearAll();
        ComboInputSampler.clearRawStates();
        ComboIntentResolver.resetState();
        DIRECTION_TRACKER.clear();
        INTENTS.clear();
        PlayerInputState.updateLocal((short) 0);
        lastSentInputMask = (short) 0xFFFF;
        currentInputFrame = new InputFrame(engineTick, inputSequence, InputClock.nowMillis(), (short) 0);
        InputClock.reset();
    }

    public static InputFrame getCurrentInputFrame() {
        return currentInputFrame;
    }

    public static DirectionTracker getDirectionTracker() {
        return DIRECTION_TRACKER;
    }

    /**
     * pollIntent and drainIntents take from the same queue, so each intent goes to whichever call
     * takes it first.
     */
    @Nullable
    public static ComboInputIntent pollIntent() {
        return INTENTS.poll();
    }

    public static List<ComboInputIntent> drainIntents() {
        List<ComboInputIntent> batch = new ArrayList<>();
        ComboInputIntent intent;
        while ((intent = INTENTS.poll()) != null) {
            batch.add(intent);
        }
        return batch;
    }

    /**
     * Counts END ticks since class load, including ticks whose input was skipped.
     */
    public static long getEngineTick() {
        return engineTick;
    }
}
