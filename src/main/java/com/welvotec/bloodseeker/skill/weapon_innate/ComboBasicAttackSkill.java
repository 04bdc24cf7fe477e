/*
 * Runs a weapon-innate combo skill as a tree of ComboNode objects, with a separate combo track per
 * ComboTrack value for each player. Input reaches the server through the static executeOnServer,
 * which drops stale sequence numbers. acceptInput then walks from the current logic node to the
 * child for the input type, picks a node whose conditions pass, and either plays its animation,
 * queues the input for later, or rejects it. Queued inputs and accepted sequence numbers live in
 * UUID-keyed maps on the skill, while combo position, phase and timers live in BloodSeekerPlayer
 * data. Each server tick replays queued inputs, resets idle tracks and publishes prompt previews,
 * and the client copies the synchronized data keys back into player data.
 */
package com.welvotec.bloodseeker.skill.weapon_innate;

import com.welvotec.bloodseeker.BloodSeekerConfig;
import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationModifiers;
import com.welvotec.bloodseeker.api.events.Side;
import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.api.skill.ComboNodeManager;
import com.welvotec.bloodseeker.api.skill.ComboType;
import com.welvotec.bloodseeker.capability.BloodSeekerPlayer;
import com.welvotec.bloodseeker.capability.BloodSeekerPlayerCapabilityProvider;
import com.welvotec.bloodseeker.capability.item.AdvanceWeaponCapability;
import com.welvotec.bloodseeker.client.input.DirectionTracker;
import com.welvotec.bloodseeker.client.input.PlayerInputState;
import com.welvotec.bloodseeker.conditions.DirectionalSequenceCondition;
import com.welvotec.bloodseeker.conditions.LongPressCondition;
import com.welvotec.bloodseeker.conditions.PressIntervalCondition;
import com.welvotec.bloodseeker.conditions.PressedTimeCondition;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * Per-player state is held in UUID-keyed maps on the instance, not in plain fields. The protected
 * hooks below have neutral defaults, so the base skill plays each matched node's own animation
 * with no interception, continuation or extra gating.
 */
public class ComboBasicAttackSkill extends WeaponInnateSkill {
    /**
     * Fixed key used to add the SKILL_CAST_EVENT listener in onInitiate and to remove it in
     * onRemoved. Both calls must use the same key.
     */
    private static final UUID COMBO_EVENT_UUID = UUID.fromString("28e79dca-b0e8-4b21-b28a-28e32e768330");
    /**
     * Root taken from the builder and possibly null. getRoot prefers a root supplied by the weapon
     * capability and falls back to ComboNode.EMPTY when this is null. isComboRootNode compares
     * nodes against this exact instance.
     */
    private final ComboNode configuredRoot;
    /**
     * Idle timeout in ticks from the builder. Zero or below makes getResetTime use 30.
     */
    private final int resetTime;
    /**
     * Zero or below makes getInputBufferDurationTicks read the config value instead.
     */
    private final int inputBufferDurationTicks;
    /**
     * Pending inputs per player, oldest first. bufferInput appends to it, processBufferedInputs
     * drains it, and the whole entry is dropped on execution, when it empties, or when the skill
     * is removed.
     */
    private final Map<UUID, Deque<BufferedInput>> bufferedInputs = new HashMap<>();
    /**
     * Highest input sequence accepted per player. onRemoved clears it, so numbering starts fresh
     * if the skill is added again.
     */
    private final Map<UUID, Long> lastAcceptedInputSequences = new HashMap<>();

    /**
     * Copies the builder values without checking them. Defaults for zero values are applied later
     * by the getters.
     */
    protected ComboBasicAttackSkill(Builder<? extends ComboBasicAttackSkill> builder) {
        super(builder);
        this.configuredRoot = builder.root;
        this.resetTime = builder.resetTime;
        this.inputBufferDurationTicks = builder.inputBufferDurationTicks;
    }

    /**
     * Builder preset for the weapon-innate category with one-shot activation and no resource cost.
     * Callers still add the combo root and the timings.
     */
    public static Builder<ComboBasicAttackSkill> createComboBasicAttackBuilder() {
        return new Builder<ComboBasicAttackSkill>()
                .setCategory(SkillCategories.WEAPON_INNATE)
                .setActivateType(ActivateType.ONE_SHOT)
                .setResource(Resource.NONE);
    }

    /**
     * Does nothing when the player has no server patch or the weapon-innate slot holds another
     * skill type. Sequence numbers must strictly increase per player: after 5, a second 5 or a 4
     * is ignored, and 0 or below is always ignored.
     */
    public static void executeOnServer(ServerPlayer serverPlayer, ComboType type, int pressedTime, long inputInterval,
                                       boolean longPress, int directionMask, List<DirectionTracker.DirectionEvent> directionEvents,
                                       long engineTick, long inputSequence) {
        ServerPlayerPatch playerPatch = EpicFightCapabilities.getServerPlayerPatch(serverPlayer);

        if (playerPatch == null) {
            return;
        }

        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);

        if (container.getSkill() instanceof ComboBasicAttackSkill comboSkill) {
            UUID playerId = serverPlayer.m_20148_();
            Long previousSequence = comboSkill.lastAcceptedInputSequences.get(playerId);

            // Drop repeated or out-of-order inputs
            if (inputSequence <= 0L || (previousSequence != null && inputSequence <= previousSequence)) {
                return;
            }

            // The number is stored before acceptInput runs, so a rejected or buffered input still
            // uses it up and a resend of it is dropped.
            comboSkill.lastAcceptedInputSequences.put(playerId, inputSequence);
            InputResult result = comboSkill.acceptInput(container, type, pressedTime, inputInterval, longPress,
                    directionMask, directionEvents, engineTick, true);

            // A fresh press that executes discards every queued input for the player, so older
            // presses cannot fire after it.
            if (result == InputResult.EXECUTED) {
                comboSkill.bufferedInputs.remove(playerId);
            }
        }
    }

    /**
     * Puts every track back on the root before the listener starts cancelling basic-attack casts.
     */
    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);
        this.resetCombo(container);
        // Basic attack casts are cancelled while this skill drives the combo
        container.getExecutor().getEventListener().addEventListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, COMBO_EVENT_UUID, (event) -> {
            Skill castSkill = event.getSkillContainer().getSkill();
            // Only casts whose skill is in the BASIC_ATTACK category are cancelled. A container
            // with no skill passes through.
            if (castSkill != null && castSkill.getCategory().equals(SkillCategories.BASIC_ATTACK)) {
                event.setCanceled(true);
            }
        });
    }

    /**
     * Removes this player's queue and sequence entry, unregisters the listener under the same
     * UUID, and clears the combo data before the superclass cleanup.
     */
    @Override
    public void onRemoved(SkillContainer container) {
        UUID playerId = container.getExecutor().getOriginal().m_20148_();
        this.bufferedInputs.remove(playerId);
        this.lastAcceptedInputSequences.remove(playerId);
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, COMBO_EVENT_UUID);
        BloodSeekerPlayerCapabilityProvider.get(container.getExecutor()).clear();
        super.onRemoved(container);
    }

    /**
     * The logical client only mirrors the synchronized keys. The server first replays queued
     * inputs, then expires idle tracks, then refreshes prompts, so the prompts reflect this tick's
     * final state.
     */
    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);
        if (container.getExecutor().isLogicalClient()) {
            this.applySynchronizedState(container);
            return;
        }
        Player player = container.getExecutor().getOriginal();
        UUID playerId = player.m_20148_();
        Deque<BufferedInput> inputQueue = this.bufferedInputs.get(playerId);

        if (inputQueue != null) {
            this.processBufferedInputs(container, player, inputQueue);

            // Removing the empty queue keeps the map from holding dead entries.
            if (inputQueue.isEmpty()) {
                this.bufferedInputs.remove(playerId);
            }
        }

        BloodSeekerPlayer playerData = BloodSeekerPlayerCapabilityProvider.get(player);

        for (BloodSeekerPlayer.ComboTrack track : BloodSeekerPlayer.ComboTrack.values()) {
            // A negative per-track value falls back to the skill reset time. For example, with -1,
            // a reset time of 30 and a last execution at tick 100, the track resets at tick 131
            // (difference 31 > 30) but not at tick 130.
            int resetTicks = playerData.getTrackComboResetTicks(track) >= 0 ? playerData.getTrackComboResetTicks(track) : this.getResetTime();
            long lastExecutionTick = playerData.getTrackLastNodeExecutionTick(track);

            // A last execution tick of 0 or below skips the timeout check for that track.
            if (lastExecutionTick > 0L && player.f_19797_ - lastExecutionTick > resetTicks) {
                this.resetComboTrack(container, track);
            }
        }

        this.refreshPromptPreviews(container, playerData);
	}

    /**
     * Only delegates to the superclass. Combo input arrives through the static executeOnServer
     * with explicit arguments.
     */
    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        super.executeOnServer(container, args);
    }

    /**
     * Clears all player combo data and puts every track on the current root with LEFT active. On
     * the server it also publishes the root id, phase 0, reset ticks -1 and track index 0, then
     * calls the onComboReset hook.
     */
    public void resetCombo(SkillContainer container) {
        ComboNode root = this.getRoot(container);
        BloodSeekerPlayer playerData = BloodSeekerPlayerCapabilityProvider.get(container.getExecutor());
        playerData.clear();
        playerData.setTrackLogicNode(BloodSeekerPlayer.ComboTrack.LEFT, root);
        playerData.setTrackLogicNode(BloodSeekerPlayer.ComboTrack.RIGHT, root);
        playerData.setActiveComboTrack(BloodSeekerPlayer.ComboTrack.LEFT);
        playerData.setCurrentLogicNode(root);

        if (!container.getExecutor().isLogicalClient()) {
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.CURRENT_NODE.get(), root.getId());
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.COMBO_PHASE.get(), 0);
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.COMBO_RESET_TICKS.get(), -1);
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.ACTIVE_COMBO_TRACK.get(), 0);
        }
        this.onComboReset(container);
    }

    /**
     * Returns one track to the root. Phase is reset and state synchronized only when that track is
     * active, so resetting an inactive track leaves the shown phase alone.
     */
    private void resetComboTrack(SkillContainer container, BloodSeekerPlayer.ComboTrack track) {
        BloodSeekerPlayer playerData = BloodSeekerPlayerCapabilityProvider.get(container.getExecutor());
        playerData.resetTrack(track, this.getRoot(container));

        if (playerData.getActiveComboTrack() == track) {
            playerData.resetPhase();
            this.synchronizeActiveTrack(container, playerData);
        }
    }

    /**
     * Entries expire once the tick is past expiresAtTick, so an entry expiring at 110 is still
     * tried at tick 110. The loop runs over a copy from newest to oldest, so the latest press is
     * tried first and removing entries from the live queue does not disturb the iteration.
     */
    private void processBufferedInputs(SkillContainer container, Player player, Deque<BufferedInput> inputQueue) {
        inputQueue.removeIf(queuedInput -> player.f_19797_ > queuedInput.expiresAtTick());

        if (inputQueue.isEmpty()) {
            return;
        }

        List<BufferedInput> candidates = new ArrayList<>(inputQueue);

        for (int index = candidates.size() - 1; index >= 0; index--) {
            BufferedInput bufferedInput = candidates.get(index);

            // While basic attacks are locked, entries stay queued untouched unless the hook allows
            // their input type.
            if (!container.getExecutor().getEntityState().canBasicAttack() && !this.canProcessInputDuringAttack(container, bufferedInput.type())) {
                continue;
            }

            BloodSeekerPlayer playerData = BloodSeekerPlayerCapabilityProvider.get(player);
            BloodSeekerPlayer.ComboTrack previousTrack = playerData.getActiveComboTrack();
            // Switching to the entry's own track makes getCurrentLogicNode read the node that
            // track is on now.
            playerData.setActiveComboTrack(bufferedInput.comboTrack());
            ComboNode sourceNode = playerData.getCurrentLogicNode();

            // An entry is stale once its track has moved off the node it was queued at. Such
            // entries are dropped without being tried.
            if (sourceNode == null || sourceNode.getId() != bufferedInput.sourceNodeId()) {
                this.restoreComboTrack(container, playerData, previousTrack);
                inputQueue.remove(bufferedInput);
                continue;
            }

            // allowBuffer is false here, so a replay never re-queues itself. An unavailable node
            // yields RETRY instead.
            InputResult result = this.acceptInput(container, bufferedInput.type(), bufferedInput.pressedTime(),
                    bufferedInput.inputInterval(), bufferedInput.longPress(), bufferedInput.directionMask(),
                    bufferedInput.directionEvents(), bufferedInput.engineTick(), false);

            // One executed entry empties the whole queue, so the remaining older presses never
            // fire.
            if (result == InputResult.EXECUTED) {
                inputQueue.clear();
                return;
            }

            this.restoreComboTrack(container, playerData, previousTrack);

            // Only REJECTED entries are dropped. RETRY entries stay queued until they run, go
            // stale or expire.
            if (result == InputResult.REJECTED) {
                inputQueue.remove(bufferedInput);
            }
        }
    }

    /**
     * Called after the interception check and before the animation plays. The default does
     * nothing.
     */
    protected void onComboNodeExecuted(SkillContainer container, ComboNode node) {
    }

    /**
     * When this returns true, executeNode only synchronizes the track and returns, without playing
     * the animation or moving the combo. By default it is true exactly when
     * resolveInterceptionAnimation gives a non-null animation.
     */
    protected boolean interceptNodeExecution(SkillContainer container, ComboNode node, AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        return this.resolveInterceptionAnimation(container, node, animation) != null;
    }

    /**
     * The default null means no interception. A non-null result is also shown as the prompt
     * preview in place of the node's animation.
     */
    @Nullable
    protected AnimationManager.AnimationAccessor<? extends StaticAnimation> resolveInterceptionAnimation(SkillContainer container, ComboNode node, AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        return null;
    }

    /**
     * The default keeps the node's animation. A null result makes executeNode return with no
     * effect at all.
     */
    protected AnimationManager.AnimationAccessor<? extends StaticAnimation> resolveNodeAnimation(SkillContainer container, ComboNode node, AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        return animation;
    }

    /**
     * When true and there is no continuation node, the combo returns to the root after this node
     * plays.
     */
    protected boolean shouldPreserveComboAfterAnimation(SkillContainer container, ComboNode node, AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        return false;
    }

    /**
     * A non-null result becomes the next logic node and supplies the combo reset ticks in place of
     * the executed node's.
     */
    @Nullable
    protected ComboNode resolveComboContinuationNode(SkillContainer container, ComboNode node, AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        return null;
    }

    /**
     * Lets queued input of this type be tried while basic attacks are locked. The default keeps
     * such entries waiting.
     */
    protected boolean canProcessInputDuringAttack(SkillContainer container, ComboType type) {
        return false;
    }

    /**
     * With the default false, nodes that require the basic-attack state cannot run while that
     * state is locked.
     */
    protected boolean canExecuteWhileBasicAttackLocked(SkillContainer container, ComboNode node, ComboType inputType) {
        return false;
    }

    /**
     * Returning false sends acceptInput into the buffer, retry or reject path and hides the node's
     * prompt.
     */
    protected boolean canExecuteComboNode(SkillContainer container, ComboNode node, ComboType inputType) {
        return true;
    }

    /**
     * With the default false, a node refused by canExecuteComboNode is always rejected.
     */
    protected boolean canBufferUnavailableComboNode(SkillContainer container, ComboNode node, ComboType inputType) {
        return false;
    }

    /**
     * Checked first by both acceptInput and resolvePromptAnimation. Returning false rejects the
     * input and hides its prompt.
     */
    protected boolean canAcceptComboInput(SkillContainer container, ComboType inputType) {
        return true;
    }

    /**
     * Compares by identity with the builder root. prepareComboTrack uses this to replace that root
     * with the weapon-supplied one.
     */
    protected boolean isComboRootNode(SkillContainer container, ComboNode node) {
        return node == this.configuredRoot;
    }

    /**
     * Called at the end of resetCombo. The default does nothing.
     */
    protected void onComboReset(SkillContainer container) {
    }

    /**
     * A non-null root from the main-hand weapon's AdvanceWeaponCapability wins. Otherwise the
     * builder root is used, or ComboNode.EMPTY when that is null.
     */
    protected ComboNode getRoot(SkillContainer container) {
        ItemStack mainHandItem = container.getExecutor().getOriginal().m_21205_();
        CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(mainHandItem);

        if (capability instanceof AdvanceWeaponCapability advanceWeaponCapability && advanceWeaponCapability.getComboRoot(container.getExecutor()) != null) {
            return advanceWeaponCapability.getComboRoot(container.getExecutor());
        }

        return this.configuredRoot == null ? ComboNode.EMPTY : this.configuredRoot;
    }

    /**
     * Falls back to 30 ticks when the builder value is zero or below.
     */
    protected int getResetTime() {
        return this.resetTime > 0 ? this.resetTime : 30;
    }

    /**
     * A builder value of 0 defers to INPUT_BUFFER_DURATION_TICKS from the config.
     */
    protected int getInputBufferDurationTicks() {
        return this.inputBufferDurationTicks > 0 ? this.inputBufferDurationTicks : BloodSeekerConfig.INPUT_BUFFER_DURATION_TICKS.get();
    }

    /**
     * The active track is restored on every outcome except EXECUTED. Resets made along the way
     * persist, including a track reset caused by an input that does not continue the current
     * chain.
     */
    private InputResult acceptInput(SkillContainer container, ComboType type, int pressedTime, long inputInterval,
                                    boolean longPress, int directionMask, List<DirectionTracker.DirectionEvent> directionEvents,
                                    long engineTick, boolean allowBuffer) {
        if (!this.canReceiveComboInput(container) || !this.canAcceptComboInput(container, type)) {
            return InputResult.REJECTED;
        }

        BloodSeekerPlayer playerData = BloodSeekerPlayerCapabilityProvider.get(container.getExecutor());
        BloodSeekerPlayer.ComboTrack previousTrack = playerData.getActiveComboTrack();
        this.prepareComboTrack(container, type, longPress);

        ComboNode last = playerData.getCurrentLogicNode();
        ComboNode root = this.getRoot(container);

        if (last == null) {
            last = root;
            playerData.setCurrentLogicNode(last);
        }

        // Example: after node A, which has no KEY_2 child, a KEY_2 press finds nothing here. The
        // track is then reset and the root's KEY_2 child is used, so the input starts a new chain.
        ComboNode next = this.resolveNext(container, last, type);

        if (next == null) {
            if (last != root) {
                this.resetComboTrack(container, playerData.getActiveComboTrack());
                last = playerData.getCurrentLogicNode();
                next = this.resolveNext(container, last, type);
            }

            if (next == null) {
                return this.restoreComboTrack(container, playerData, previousTrack, InputResult.REJECTED);
            }
        }

        // Conditions are checked against the raw input here, and a node without an animation
        // counts as no match.
        ComboNode executableNode = this.resolveExecutableNode(container, next, pressedTime, inputInterval, longPress, directionMask, directionEvents, engineTick);

        if (executableNode == null || executableNode.getAnimationAccessor() == null) {
            return this.restoreComboTrack(container, playerData, previousTrack, InputResult.REJECTED);
        }

        // An unavailable node is queued only for live input whose node allows buffering. During
        // replay it gives RETRY so the entry stays queued. In every other case it is rejected.
        if (!this.canExecuteComboNode(container, executableNode, type)) {
            if (this.canBufferUnavailableComboNode(container, executableNode, type)) {
                if (allowBuffer && executableNode.isAllowBuffer() && this.bufferInput(container, executableNode, playerData.getActiveComboTrack(), last.getId(), type, pressedTime, inputInterval, longPress, directionMask, directionEvents, engineTick)) {
                    return this.restoreComboTrack(container, playerData, previousTrack, InputResult.BUFFERED);
                }

                if (!allowBuffer) {
                    return this.restoreComboTrack(container, playerData, previousTrack, InputResult.RETRY);
                }
            }

            return this.restoreComboTrack(container, playerData, previousTrack, InputResult.REJECTED);
        }

        // Same pattern for a locked basic-attack state: live input may be queued, a live input
        // that cannot be queued is rejected, and a replay gets RETRY.
        if (!container.getExecutor().getEntityState().canBasicAttack() && executableNode.requiresBasicAttackState() && !this.canExecuteWhileBasicAttackLocked(container, executableNode, type)) {
            if (allowBuffer && executableNode.isAllowBuffer() && this.bufferInput(container, executableNode, playerData.getActiveComboTrack(), last.getId(), type, pressedTime, inputInterval, longPress, directionMask, directionEvents, engineTick)) {
                return this.restoreComboTrack(container, playerData, previousTrack, InputResult.BUFFERED);
            }

            return this.restoreComboTrack(container, playerData, previousTrack, allowBuffer ? InputResult.REJECTED : InputResult.RETRY);
        }

        // On success the newly chosen track stays active, and executeNode publishes it.
        this.executeNode(container, executableNode);
        return InputResult.EXECUTED;
    }

    /**
     * KEY_1 selects LEFT and a short KEY_2 selects RIGHT. A long KEY_2 and other types keep the
     * current track. A press also resets the other track when PlayerInputState reports input 9
     * (for KEY_1) or input 8 (for KEY_2) as held.
     */
    private void prepareComboTrack(SkillContainer container, ComboType type, boolean longPress) {
        BloodSeekerPlayer playerData = BloodSeekerPlayerCapabilityProvider.get(container.getExecutor());
        Player player = container.getExecutor().getOriginal();
        BloodSeekerPlayer.ComboTrack requestedTrack = null;

        if (type == ComboNode.ComboTypes.KEY_1) {
            requestedTrack = BloodSeekerPlayer.ComboTrack.LEFT;

            if (PlayerInputState.isRemoteDown(player, 9)) {
                this.resetComboTrack(container, BloodSeekerPlayer.ComboTrack.RIGHT);
            }
        } else if (type == ComboNode.ComboTypes.KEY_2) {
            if (PlayerInputState.isRemoteDown(player, 8)) {
                this.resetComboTrack(container, BloodSeekerPlayer.ComboTrack.LEFT);
            }

            if (!longPress) {
                requestedTrack = BloodSeekerPlayer.ComboTrack.RIGHT;
            }
        }

        if (requestedTrack != null) {
            playerData.setActiveComboTrack(requestedTrack);
        }

        ComboNode root = this.getRoot(container);
        ComboNode current = playerData.getCurrentLogicNode();

        // A null node, or the builder root when the weapon now supplies a different root, is
        // replaced by the current root.
        if (current == null || (current != root && this.isComboRootNode(container, current))) {
            playerData.setCurrentLogicNode(root);
        }
    }

    private boolean bufferInput(SkillContainer container, ComboNode node, BloodSeekerPlayer.ComboTrack comboTrack,
                                int sourceNodeId, ComboType type, int pressedTime, long inputInterval,
                                boolean longPress, int directionMask, List<DirectionTracker.DirectionEvent> directionEvents, long engineTick) {
        // The node's own duration wins when positive. Example: a node value of 0, builder 0 and
        // config 6 make the entry expire 6 ticks after the current tick.
        int duration = node.getBufferDurationTicks() > 0 ? node.getBufferDurationTicks() : this.getInputBufferDurationTicks();

        if (duration <= 0) {
            return false;
        }

        long expiresAtTick = container.getExecutor().getOriginal().f_19797_ + duration;
        UUID playerId = container.getExecutor().getOriginal().m_20148_();
        Deque<BufferedInput> inputQueue = this.bufferedInputs.computeIfAbsent(playerId, ignored -> new ArrayDeque<>());
        // Only the newest input per track, type and long-press flag is kept, so repeated presses
        // replace each other instead of filling the queue.
        inputQueue.removeIf(bufferedInput -> bufferedInput.comboTrack() == comboTrack
                && bufferedInput.type().equals(type)
                && bufferedInput.longPress() == longPress);

        int capacity = BloodSeekerConfig.INPUT_BUFFER_CAPACITY.get();

        // Oldest entries are evicted until there is room. With a capacity of 3 and 3 entries
        // queued, the first is dropped before the new one is added.
        while (inputQueue.size() >= capacity) {
            inputQueue.removeFirst();
        }

        // List.copyOf takes a snapshot, so later changes to the caller's direction list do not
        // reach the queued entry.
        inputQueue.addLast(new BufferedInput(comboTrack, sourceNodeId, type, pressedTime, inputInterval, longPress,
                directionMask, List.copyOf(directionEvents), engineTick, expiresAtTick));

        return true;
    }

    /**
     * Restores the previous active track, publishes the state and passes the result through, so
     * return sites stay single expressions.
     */
    private InputResult restoreComboTrack(SkillContainer container, BloodSeekerPlayer playerData,
                                          BloodSeekerPlayer.ComboTrack previousTrack, InputResult result) {
        this.restoreComboTrack(container, playerData, previousTrack);
        return result;
    }

    private void restoreComboTrack(SkillContainer container, BloodSeekerPlayer playerData, BloodSeekerPlayer.ComboTrack previousTrack) {
        playerData.setActiveComboTrack(previousTrack);
        this.synchronizeActiveTrack(container, playerData);
    }

    /**
     * Publishes one preview per input type. When input cannot be received, which includes every
     * logical-client call, all five are set to -1.
     */
    private void refreshPromptPreviews(SkillContainer container, BloodSeekerPlayer playerData) {
        if (!this.canReceiveComboInput(container)) {
            this.clearPromptPreviews(container);
            return;
        }

        this.updatePromptPreview(container, playerData, ComboNode.ComboTypes.KEY_1, BloodSeekerSkillDataKeys.PROMPT_ATTACK);
        this.updatePromptPreview(container, playerData, ComboNode.ComboTypes.KEY_2, BloodSeekerSkillDataKeys.PROMPT_QUICK_ATTACK);
        this.updatePromptPreview(container, playerData, ComboNode.ComboTypes.KEY_3, BloodSeekerSkillDataKeys.PROMPT_SPIRIT_SLASH);
        this.updatePromptPreview(container, playerData, ComboNode.ComboTypes.KEY_2_3, BloodSeekerSkillDataKeys.PROMPT_INSIGHT_SLASH);
        this.updatePromptPreview(container, playerData, ComboNode.ComboTypes.KEY_2_3_STYLE, BloodSeekerSkillDataKeys.PROMPT_SPECIAL_ACTION);
    }

    /**
     * An id of -1 means no prompt for that input.
     */
    private void updatePromptPreview(SkillContainer container, BloodSeekerPlayer playerData, ComboType type, RegistryObject<SkillDataKey<Integer>> dataKey) {
        AnimationManager.AnimationAccessor<? extends StaticAnimation> preview = this.resolvePromptAnimation(container, playerData, type);
        this.writePromptPreview(container, dataKey, preview == null ? -1 : preview.id());
    }

    private void clearPromptPreviews(SkillContainer container) {
        this.writePromptPreview(container, BloodSeekerSkillDataKeys.PROMPT_ATTACK, -1);
        this.writePromptPreview(container, BloodSeekerSkillDataKeys.PROMPT_QUICK_ATTACK, -1);
        this.writePromptPreview(container, BloodSeekerSkillDataKeys.PROMPT_SPIRIT_SLASH, -1);
        this.writePromptPreview(container, BloodSeekerSkillDataKeys.PROMPT_INSIGHT_SLASH, -1);
        this.writePromptPreview(container, BloodSeekerSkillDataKeys.PROMPT_SPECIAL_ACTION, -1);
    }

    /**
     * Writes only when the value changes, so unchanged previews are not re-sent every tick. A
     * missing key counts as -1, so an initial -1 is never written.
     */
    private void writePromptPreview(SkillContainer container, RegistryObject<SkillDataKey<Integer>> dataKey, int animationId) {
        int previous = container.getDataManager().getDataValueOptional(dataKey.get()).orElse(-1);

        if (previous != animationId) {
            container.getDataManager().setDataSync(dataKey.get(), animationId);
        }
    }

    @Nullable
    private AnimationManager.AnimationAccessor<? extends StaticAnimation> resolvePromptAnimation(SkillContainer container, BloodSeekerPlayer playerData, ComboType type) {
        if (!this.canAcceptComboInput(container, type)) {
            return null;
        }

        ComboNode root = this.getRoot(container);
        ComboNode last = playerData.getCurrentLogicNode();

        if (last == null) {
            last = root;
        }

        ComboNode next = this.resolveNext(container, last, type);

        if (next == null) {
            next = this.resolveNext(container, root, type);
        }

        if (next == null) {
            return null;
        }

        ComboNode executableNode = this.resolveExecutableNode(container, next, 0, 0L, false,
                PlayerInputState.getRemoteMask(container.getExecutor().getOriginal()), List.of(), 0L);

        if (executableNode == null
                || executableNode.getAnimationAccessor() == null
                || !this.canExecuteComboNode(container, executableNode, type)
                || (!container.getExecutor().getEntityState().canBasicAttack()
                && executableNode.requiresBasicAttackState()
                && !this.canExecuteWhileBasicAttackLocked(container, executableNode, type))) {
            return null;
        }

        // Applies the same animation replacement and interception as executeNode, so the prompt
        // matches what would actually play.
        AnimationManager.AnimationAccessor<? extends StaticAnimation> animation = this.resolveNodeAnimation(container, executableNode, executableNode.getAnimationAccessor());
        AnimationManager.AnimationAccessor<? extends StaticAnimation> interception = this.resolveInterceptionAnimation(container, executableNode, animation);
        return interception == null ? animation : interception;
    }

    /**
     * Input is refused on the logical client, outside Epic Fight mode, when m_20159_ is true, or
     * when the main-hand item's innate skill is not this exact instance.
     */
    private boolean canReceiveComboInput(SkillContainer container) {
        if (container.getExecutor().isLogicalClient()
                || !container.getExecutor().isEpicFightMode()
                || container.getExecutor().getOriginal().m_20159_()) {
            return false;
        }

        ItemStack mainHandItem = container.getExecutor().getOriginal().m_21205_();
        CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(mainHandItem);
        return capability != null && capability.getInnateSkill(container.getExecutor(), mainHandItem) == this;
    }

    /**
     * The default follows the current node's child for the input type. Subclasses may redirect it.
     */
    @Nullable
    protected ComboNode resolveNext(SkillContainer container, ComboNode current, ComboType type) {
        return current.getNext(type);
    }

    /**
     * A node with its own animation is tested directly. Otherwise its condition children are tried
     * by descending priority: priorities 5, 1 and 3 are tried as 5, 3, 1, and List.sort is stable,
     * so equal priorities keep their list order. The first child with an animation whose
     * conditions pass wins.
     */
    @Nullable
    private ComboNode resolveExecutableNode(SkillContainer container, ComboNode node, int pressedTime,
                                            long inputInterval, boolean longPress, int directionMask,
                                            List<DirectionTracker.DirectionEvent> directionEvents, long engineTick) {
        if (node.getAnimationAccessor() != null) {
            return this.testConditions(container, node, pressedTime, inputInterval, longPress, directionMask, directionEvents, engineTick)
                    ? node : null;
        }

        List<ComboNode> conditionNodes = new ArrayList<>(node.getConditionNodes());
        conditionNodes.sort(Comparator.comparingInt(ComboNode::getPriority).reversed());

        for (ComboNode conditionNode : conditionNodes) {
            if (conditionNode.getAnimationAccessor() != null && this.testConditions(container, conditionNode, pressedTime, inputInterval, longPress, directionMask, directionEvents, engineTick)) {
                return conditionNode;
            }
        }

        return null;
    }

    private boolean testConditions(SkillContainer container, ComboNode node, int pressedTime, long inputInterval,
                                   boolean longPress, int directionMask, List<DirectionTracker.DirectionEvent> directionEvents, long engineTick) {
        // A long press fails any node that does not allow long presses, before any condition is
        // checked.
        if (longPress && !node.isAllowLongPress()) {
            return false;
        }

        // Only SERVER and BOTH conditions are checked, and the first failure returns false.
        for (Condition condition : node.getConditions(Side.SERVER, Side.BOTH)) {
            if (condition instanceof PressedTimeCondition pressedTimeCondition) {
                // Press time counts only for long presses, and the bounds are inclusive. With min
                // 10 and max 20, a long press of 15 passes, a long press of 25 fails, and any
                // short press fails.
                if (!longPress || pressedTime < pressedTimeCondition.getMin() || pressedTime > pressedTimeCondition.getMax()) {
                    return false;
                }
            } else if (condition instanceof LongPressCondition) {
                if (!longPress) {
                    return false;
                }
            } else if (condition instanceof PressIntervalCondition pressIntervalCondition) {
                if (inputInterval < pressIntervalCondition.getMin() || inputInterval > pressIntervalCondition.getMax()) {
                    return false;
                }
            } else if (condition instanceof DirectionalSequenceCondition directionalSequenceCondition) {
                if (!DirectionalSequenceCondition.check(directionalSequenceCondition, directionMask, directionEvents, engineTick)) {
                    return false;
                }
            } else if (!condition.predicate(container.getExecutor())) {
                return false;
            }
        }

        return true;
    }

    /**
     * The order matters. preserveCombo is decided before interception, and an intercepted node
     * changes no combo state. The continuation is resolved after the animation and on-begin
     * events, and the phase, timers, path and next node are written only after that.
     */
    protected final void executeNode(SkillContainer container, ComboNode node) {
        AnimationManager.AnimationAccessor<? extends StaticAnimation> animation = node.getAnimationAccessor();

        if (animation == null) {
            return;
        }

        animation = this.resolveNodeAnimation(container, node, animation);

        if (animation == null) {
            return;
        }

        boolean preserveCombo = this.shouldPreserveComboAfterAnimation(container, node, animation);
        BloodSeekerPlayer playerData = BloodSeekerPlayerCapabilityProvider.get(container.getExecutor());

        if (this.interceptNodeExecution(container, node, animation)) {
            this.synchronizeActiveTrack(container, playerData);
            return;
        }

        this.onComboNodeExecuted(container, node);

        // Animations flagged NO_EPIC_FIGHT_LINK play instantly. All others play synchronized using
        // the node's convert time.
        if (animation.get().getProperty(BloodSeekerAnimationModifiers.NO_EPIC_FIGHT_LINK).orElse(false)) {
            container.getExecutor().playAnimationInstantly(animation);
        } else {
            container.getExecutor().playAnimationSynchronized(animation, node.getConvertTime());
        }
        node.getOnBeginEvents().forEach(event -> event.testAndExecute(container.getExecutor(), container.getExecutor().getTarget(), playerData));
        ComboNode continuation = this.resolveComboContinuationNode(container, node, animation);
        playerData.resetPhase();
        playerData.setPhase(node.getNewPhase());
        playerData.setCurrentDataNode(node);
        playerData.setCurrentDataAnimation(animation);
        // A continuation node sets the idle timeout for the step it leads to. Otherwise the
        // executed node's own value is used.
        playerData.setComboResetTicks(
                continuation == null ? this.resolveComboResetTicks(node) : this.resolveComboResetTicks(continuation));
        playerData.setLastNodeExecutionTick(container.getExecutor().getOriginal().f_19797_);
        playerData.addComboPathNode(node.getId());

        // Order of precedence: continuation, then root if the combo is preserved, then the parent
        // for a repeat node, then root when the node has no further branches, and otherwise the
        // node itself. A null result falls back to the root.
        ComboNode next;
        if (continuation != null) {
            next = continuation;
        } else if (preserveCombo) {
            next = this.getRoot(container);
        } else {
            next = node;
            if (node.isRepeatNode()) {
                next = node.getParentNode();
            } else if (!node.hasNext()) {
                next = this.getRoot(container);
            }
        }

        if (next == null) {
            next = this.getRoot(container);
        }
        playerData.setCurrentLogicNode(next);
        this.synchronizeActiveTrack(container, playerData);
    }
    
    /**
     * Server only. It fills a null node with the root, then publishes node id, phase, reset ticks
     * and track ordinal for applySynchronizedState to read on the client.
     */
    private void synchronizeActiveTrack(SkillContainer container, BloodSeekerPlayer playerData) {
        if (container.getExecutor().isLogicalClient()) {
            return;
        }

        ComboNode current = playerData.getCurrentLogicNode();

        if (current == null) {
            current = this.getRoot(container);
            playerData.setCurrentLogicNode(current);
        }

        container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.CURRENT_NODE.get(), current.getId());
        container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.COMBO_PHASE.get(), playerData.getPhase());
        container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.COMBO_RESET_TICKS.get(), playerData.getComboResetTicks());
        container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.ACTIVE_COMBO_TRACK.get(), playerData.getActiveComboTrack().ordinal());
    }

    /**
     * A non-negative time in seconds wins, converted at 20 ticks per second and rounded: 1.5 gives
     * 30 and 0.33 gives 7. Otherwise non-negative ticks are used, and if both are negative the
     * skill reset time applies.
     */
    private int resolveComboResetTicks(ComboNode node) {
        if (node.getComboResetTime() >= 0.0F) {
            return Math.round(node.getComboResetTime() * 20.0F);
        }

        return node.getComboResetTicks() >= 0 ? node.getComboResetTicks() : this.getResetTime();
    }

    /**
     * Mirrors the server's keys into client player data. An out-of-range track index becomes LEFT,
     * an unknown node id becomes the root, a missing phase becomes 0 and missing reset ticks
     * become -1.
     */
    private void applySynchronizedState(SkillContainer container) {
        BloodSeekerPlayer playerData = BloodSeekerPlayerCapabilityProvider.get(container.getExecutor());
        int trackId = container.getDataManager().getDataValueOptional(BloodSeekerSkillDataKeys.ACTIVE_COMBO_TRACK.get()).orElse(0);
        BloodSeekerPlayer.ComboTrack[] tracks = BloodSeekerPlayer.ComboTrack.values();
        playerData.setActiveComboTrack(trackId >= 0 && trackId < tracks.length ? tracks[trackId] : BloodSeekerPlayer.ComboTrack.LEFT);
        int nodeId = container.getDataManager().getDataValueOptional(BloodSeekerSkillDataKeys.CURRENT_NODE.get()).orElse(this.getRoot(container).getId());
        ComboNode currentNode = ComboNodeManager.get(nodeId);
        playerData.setCurrentLogicNode(currentNode == null ? this.getRoot(container) : currentNode);
        playerData.resetPhase();
        playerData.setPhase(container.getDataManager().getDataValueOptional(BloodSeekerSkillDataKeys.COMBO_PHASE.get()).orElse(0));
        playerData.setComboResetTicks(container.getDataManager().getDataValueOptional(BloodSeekerSkillDataKeys.COMBO_RESET_TICKS.get()).orElse(-1));
    }

    /**
     * EXECUTED means the node played. BUFFERED means the input was queued. RETRY means a replay
     * should stay queued and be tried later. REJECTED means the input or entry is dropped.
     */
    private enum InputResult {
        EXECUTED,
        BUFFERED,
        RETRY,
        REJECTED
    }

    /**
     * Snapshot of one input, together with the track and node id it was queued at, which are used
     * for the staleness check, and the tick after which it expires.
     */
    private record BufferedInput(BloodSeekerPlayer.ComboTrack comboTrack, int sourceNodeId, ComboType type,
                                 int pressedTime, long inputInterval, boolean longPress, int directionMask,
                                 List<DirectionTracker.DirectionEvent> directionEvents, long engineTick, long expiresAtTick) {
    }

    /**
     * Integer fields left unset stay 0, which the skill's getters turn into defaults. The
     * overrides return Builder<T> so chained calls keep access to the combo setters.
     */
    public static class Builder<T extends ComboBasicAttackSkill> extends SkillBuilder<T> {
        private ComboNode root;
        private int resetTime;
        private int inputBufferDurationTicks;

        public Builder<T> setCombo(ComboNode root) {
            this.root = root;
            return this;
        }

        public Builder<T> setResetTime(int resetTime) {
            this.resetTime = resetTime;
            return this;
        }

        public Builder<T> setInputBufferDurationTicks(int inputBufferDurationTicks) {
            this.inputBufferDurationTicks = inputBufferDurationTicks;
            return this;
        }
        
        @Override
        public Builder<T> setCategory(SkillCategory category) {
        	super.setCategory(category);
        	return this;
        }
        
        @Override
        public Builder<T> setActivateType(ActivateType activateType) {
        	super.setActivateType(activateType);
        	return this;
        }
        
        @Override
        public Builder<T> setResource(Resource resource) {
        	super.setResource(resource);
        	return this;
        }
    }
}
