package com.welvotec.bloodseeker.client.input;

import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.api.skill.ComboType;
import com.welvotec.bloodseeker.client.BloodSeekerKeyMappings;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.client.input.EpicFightKeyMappings;

/**
 * triggers one time for every key press
 * supports key binding
 * follow a state machine
 */
@OnlyIn(Dist.CLIENT)
public final class ComboInputSampler
{
    // --- api layer ---
    static final Map<ComboType, KeyMapping> TYPE_KEY_MAP = new HashMap<>();

    // --- internal data for sampling ---
    static ComboType[] STATES_TO_TYPE = new ComboType[0]; // this has to be a universal type
    static ComboInputState[] INPUT_STATES = new ComboInputState[0];

    // persistent raw pressed states, keyed by the actual registered KeyMapping.
    // re-seeded each sampling so custom keybind changes still track fresh state.
    private static final Map<KeyMapping, Boolean> RAW_KEY_STATES = new ConcurrentHashMap<>();

    private static boolean initialized;

    private ComboInputSampler() {}

    /**
     * initialize the dynamic data based on the universal types
     */
    static void init()
    {
        // The guard makes init idempotent. A second call would rebuild the arrays and lose the
        // queued events and key mappings of the existing states.
        if (initialized)
            return;

        initialized = true;

        // load the enum so its values are present in ComboType.ENUM_MANAGER
        ComboNode.ComboTypes.values();

        // 1. list of universal ids
        final List<ComboType> universalTypes = new ArrayList<>(ComboType.ENUM_MANAGER.universalValues());

        // 2. initialize array lengths
        STATES_TO_TYPE = new ComboType[universalTypes.size()];
        INPUT_STATES = new ComboInputState[universalTypes.size()];

        // 3. create (Index -> States) mapping
        for (int i = 0; i < universalTypes.size(); i++)
        {
            INPUT_STATES[i] = new ComboInputState();
            STATES_TO_TYPE[i] = universalTypes.get(i);
        }

        // 4. initialize the key
        // NOTE: public methods cannot be called before the initialization
        register(ComboNode.ComboTypes.KEY_1, BloodSeekerKeyMappings.KEY1);
        register(ComboNode.ComboTypes.KEY_2, BloodSeekerKeyMappings.KEY2);
        register(ComboNode.ComboTypes.KEY_3, BloodSeekerKeyMappings.KEY3);
        register(ComboNode.ComboTypes.WEAPON_INNATE, EpicFightKeyMappings.WEAPON_INNATE_SKILL);
        register(ComboNode.ComboTypes.STYLE, BloodSeekerKeyMappings.STYLE);

        // let dispatcher register on Forge bus
        MinecraftForge.EVENT_BUS.register(ComboInputSampler.class);
    }

    /**
     * register(update) a keybind for a {@link ComboType}
     */
    public static void register(ComboType type, KeyMapping keyMapping)
    {
        // The map is updated even for a type that has no state index. Its key then still feeds raw
        // tracking, but it never gets queued combo events.
        TYPE_KEY_MAP.put(type, keyMapping);

        final int index = findStateIndex(type);

        if (index >= 0)
        {
            // Rebinding drops pending events and the current press, so events captured under the
            // old key are never applied against the new one.
            INPUT_STATES[index].clear();
            INPUT_STATES[index].keyMapping = keyMapping;
        }
    }

    /**
     * get ComboType by index (sampler state index)
     */
    public static ComboType getComboTypeByIndex(int index)
    {
        if (index >= 0 && index < STATES_TO_TYPE.length)
        {
            return STATES_TO_TYPE[index];
        }

        // Null signals an index outside the sampler range, including every index before init.
        return null;
    }

    /**
     * get state index of a given type, -1 when not assigned
     */
    static int findStateIndex(ComboType type)
    {
        for (int i = 0; i < STATES_TO_TYPE.length; i++)
        {
            if (STATES_TO_TYPE[i] == type)
            {
                return i;
            }
        }

        return -1;
    }

    // --- dispatcher to forge bus ---

    /**
     * key input listener
     */
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event)
    {
        // action 2 is a repeat
        if (event.getAction() == 2)
        {
            // Holding a key is instead tracked by sampleInput polling the mapping each sample.
            return;
        }

        final InputConstants.Key inputKey = InputConstants.Type.KEYSYM.m_84895_(event.getKey());
        // event's action: 1 for key down, 0 for key release
        capture(inputKey, event.getAction() == 1);
    }

    /**
     * mouse input listener
     */
    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseButton event)
    {
        // action 2 is a repeat
        if (event.getAction() == 2)
        {
            return;
        }

        final InputConstants.Key inputKey = InputConstants.Type.MOUSE.m_84895_(event.getButton());
        capture(inputKey, event.getAction() == 1);
    }

    /**
     * input dispatcher
     * core will be the {@link #postRawInputEvent(InputConstants.Key, boolean)} method.
     * the method will try to tag matched keybind
     *
     * @param rawKeyDown true when key is pressed, false when the key is released
     */
    private static void capture(final InputConstants.Key inputKey, final boolean rawKeyDown)
    {
        // Raw states are updated before the screen and bypass check. Presses and releases made
        // while a screen is open or the player is dead still keep RAW_KEY_STATES accurate; only
        // the queued combo events are skipped.
        updateRawTrackedKeys(inputKey, rawKeyDown);

        // ignore all inputs when a screen is open or should be bypassed
        if (Minecraft.m_91087_().f_91080_ != null || shouldBypassInput())
        {
            return;
        }

        postRawInputEvent(inputKey, rawKeyDown);
    }

    /**
     * Keep {@link #RAW_KEY_STATES} aligned with the real input system even when some events
     * are rejected before they can become queued combo inputs.
     */
    private static void updateRawTrackedKeys(final InputConstants.Key inputKey, final boolean pressed)
    {
        final Options options = Minecraft.m_91087_().f_91066_;

        updateIfMatches(options.f_92085_, inputKey, pressed);
        updateIfMatches(options.f_92087_, inputKey, pressed);
        updateIfMatches(options.f_92086_, inputKey, pressed);
        updateIfMatches(options.f_92088_, inputKey, pressed);
        updateIfMatches(options.f_92089_, inputKey, pressed);
        updateIfMatches(options.f_92091_, inputKey, pressed);
        updateIfMatches(options.f_92090_, inputKey, pressed);
        updateIfMatches(BloodSeekerKeyMappings.STYLE, inputKey, pressed);
        updateIfMatches(BloodSeekerKeyMappings.SKILL_CHARGE, inputKey, pressed);
        updateIfMatches(BloodSeekerKeyMappings.KEY4, inputKey, pressed);

        for (final KeyMapping keyMapping : TYPE_KEY_MAP.values())
        {
            updateIfMatches(keyMapping, inputKey, pressed);
        }
    }

    private static void updateIfMatches(final KeyMapping keyMapping, final InputConstants.Key inputKey, final boolean pressed)
    {
        if (keyMapping != null && keyMapping.isActiveAndMatches(inputKey))
        {
            RAW_KEY_STATES.put(keyMapping, pressed);
        }
    }

    /**
     * tag relevant indices for input dispatching.
     */
    static void postRawInputEvent(final InputConstants.Key inputKey, final boolean rawKeyDown)
    {
        final long nowMillis = InputClock.nowMillis();
        final long currentTick = InputClock.currentTick();

        final List<Integer> changedStatesIndexList = new ArrayList<>();
        for (int index = 0; index < INPUT_STATES.length; index++)
        {
            final ComboInputState inputState = INPUT_STATES[index];

            if (inputState.keyMapping == null)
            {
                continue;
            }

            // Suppressed duplicates are dropped here so that dispatch agrees with sampleInput,
            // which also reports a suppressed state as never pressed.
            if (inputState.keyMapping.isActiveAndMatches(inputKey) && !isSuppressedDuplicate(index))
            {
                changedStatesIndexList.add(index);
            }
        }

        // Resolve aliased bindings (e.g. style key reusing KEY_1's key):
        // when an event matches several input states and at least one of them is primary,
        // only dispatch to primary inputs (KEY_1-4, STYLE).
        if (changedStatesIndexList.size() > 1)
        {
            // Suppose STYLE and WEAPON_INNATE both match one key press. The list is then reduced
            // to STYLE alone. If only non-primary states match, all of them are kept.
            boolean hasPrimary = changedStatesIndexList.stream()
                    .anyMatch(idx -> isPrimaryComboType(STATES_TO_TYPE[idx]));
            if (hasPrimary)
            {
                changedStatesIndexList.removeIf(idx -> !isPrimaryComboType(STATES_TO_TYPE[idx]));
            }
        }

        for (final int index : changedStatesIndexList)
        {
            final ComboInputState changedState = INPUT_STATES[index];

            // add the event onto the queue
            changedState.eventQueue.offer(new InputEventRecord(rawKeyDown, nowMillis, currentTick, InputClock.nextSequence()));

            // used in other input methods
            RAW_KEY_STATES.put(changedState.keyMapping, rawKeyDown);
        }
    }

    /**
     * Whether this combo type is a primary input that should always dispatch its own events,
     * even when its keybind aliases another primary's key.
     */
    private static boolean isPrimaryComboType(final ComboType type)
    {
        return type == ComboNode.ComboTypes.KEY_1 || type == ComboNode.ComboTypes.KEY_2 || type == ComboNode.ComboTypes.KEY_3
                || type == ComboNode.ComboTypes.KEY_4 || type == ComboNode.ComboTypes.STYLE;
    }

    /**
     * Manually add an input state to the system map.
     * Note the state will be updated in the next sampling.
     */
    public static void setRawKeyState(final KeyMapping keyMapping, final boolean pressed)
    {
        RAW_KEY_STATES.put(keyMapping, pressed);
    }

    /**
     * Query raw key state for a given mapping.
     * This can be used by other modules when we want to utilize raw status for the mapping.
     */
    public static boolean isRawKeyDown(final KeyMapping keyMapping)
    {
        return RAW_KEY_STATES.getOrDefault(keyMapping, false);
    }


    // --- core logic ---


    /**
     * sampling
     */
    static void sampleInput()
    {
        final Minecraft mc = Minecraft.m_91087_();
        final Options options = mc.f_91066_;

        // seed raw state for movement keys and combo inputs.
        syncRawState(options.f_92085_);
        syncRawState(options.f_92087_);
        syncRawState(options.f_92086_);
        syncRawState(options.f_92088_);
        syncRawState(options.f_92089_);
        syncRawState(options.f_92091_);
        syncRawState(options.f_92090_);
        syncRawState(BloodSeekerKeyMappings.STYLE);
        syncRawState(BloodSeekerKeyMappings.SKILL_CHARGE);
        syncRawState(BloodSeekerKeyMappings.KEY4);

        for (final KeyMapping keyMapping : TYPE_KEY_MAP.values())
        {
            syncRawState(keyMapping);
        }

        final long nowMillis = InputClock.nowMillis();
        final long currentTick = InputClock.currentTick();
        for (int index = 0; index < INPUT_STATES.length; index++)
        {
            final ComboInputState inputState = INPUT_STATES[index];

            if (inputState.keyMapping == null)
            {
                continue;
            }

            final KeyMapping keyMapping = inputState.keyMapping;

            // sampling mirrors dispatch: a duplicate binding (e.g. STYLE using KEY_1's key)
            // never yields a pressed state of its own.
            final boolean pressed = !isSuppressedDuplicate(index) && keyMapping.m_90857_();

            // This overrides the value seeded just above. A suppressed duplicate is therefore
            // recorded as not down in RAW_KEY_STATES, even while its key is physically held.
            RAW_KEY_STATES.put(keyMapping, pressed);

            // the state after all queued events are applied
            boolean queuedState = inputState.curDown;
            // The queue is not drained here. The last queued event gives the state that will hold
            // once the queue is consumed. Comparing against it, rather than against curDown,
            // avoids queuing a second identical transition for a press that was already captured
            // this tick.
            for (final InputEventRecord event : inputState.eventQueue)
            {
                queuedState = event.isDown();
            }

            // if not changed, do nothing
            if (pressed == queuedState)
            {
                continue;
            }

            // event presented, add onto queue, the state updates afterwards.
            inputState.eventQueue.offer(new InputEventRecord(pressed, nowMillis, currentTick, InputClock.nextSequence()));
        }
    }

    private static void syncRawState(final KeyMapping keyMapping)
    {
        if (keyMapping != null)
        {
            RAW_KEY_STATES.put(keyMapping, keyMapping.m_90857_());
        }
    }

    /**
     * True when the given non-primary input's key binding equals KEY4 or another registered
     * primary input binding (KEY_1/2/3/4/STYLE).
     */
    static boolean isSuppressedDuplicate(final int stateIndex)
    {
        // The caller must pass a valid index. For a non-primary state the key mapping must be
        // non-null, because it is dereferenced below without a check.
        final ComboType type = STATES_TO_TYPE[stateIndex];

        // primary inputs are never suppressed
        if (isPrimaryComboType(type))
        {
            return false;
        }

        final KeyMapping keyMapping = INPUT_STATES[stateIndex].keyMapping;

        // Allow KEY4 to veto auxiliary bindings when they literally alias KEY4 itself.
        if (keyMapping.m_90850_(BloodSeekerKeyMappings.KEY4))
        {
            return true;
        }

        // Only primary inputs with a key mapping count as rivals here; two non-primary bindings on
        // the same key never suppress each other, so both keep dispatching.
        for (int otherIndex = 0; otherIndex < INPUT_STATES.length; otherIndex++)
        {
            if (otherIndex == stateIndex)
            {
                continue;
            }

            final ComboType otherType = STATES_TO_TYPE[otherIndex];

            if (!isPrimaryComboType(otherType) || INPUT_STATES[otherIndex].keyMapping == null)
            {
                continue;
            }

            if (keyMapping.m_90850_(INPUT_STATES[otherIndex].keyMapping))
            {
                return true;
            }
        }

        return false;
    }

    // --- "SubTypes" APIs ---

    /**
     * @param comboType the main layer of combo type.
     * @param forceTrack force to track past inputs.
     *                   when true, released inputs keep their pressedTicks and released subtypes are skipped,
     *                   so the smallest pressedTicks of the pressed subtypes is returned.
     *                   returns 0 when no subtypes are still pressing (used for press end sampling)
     */
    public static int getPressDuration(final ComboType comboType, final boolean forceTrack)
    {
        // case without subtypes
        if (comboType.getSubTypes().isEmpty())
        {
            final int index = findStateIndex(comboType);
            if (index < 0)
            {
                return 0;
            }

            if (!INPUT_STATES[index].curDown)
            {
                // With forceTrack, a released key still reports how long its last press lasted,
                // because pressedTicks is kept until the next press.
                return forceTrack ? INPUT_STATES[index].pressedTicks : 0;
            }

            return INPUT_STATES[index].pressedTicks;
        }

        // case with subtypes
        int minPressedTicks = Integer.MAX_VALUE;
        // Every subtype is looked up, even when forceTrack is set. A subtype with no state makes
        // the whole combo report 0.
        for (final ComboType subType : comboType.getSubTypes())
        {
            // Return 0 if any required subtype state is missing.
            final int index = findStateIndex(subType);
            if (index < 0)
            {
                return 0;
            }

            if (!INPUT_STATES[index].curDown)
            {
                // A released subtype is skipped, so the minimum is taken over the subtypes that
                // are still held. For example, with A held 5 ticks, B held 3 and C released, the
                // result is 3.
                if (forceTrack)
                    continue;

                return 0;
            }

            // Return the minimum duration among subtypes so combo conditions represent intersection.
            minPressedTicks = Math.min(minPressedTicks, INPUT_STATES[index].pressedTicks);
        }

        // Returns 0 when every subtype was skipped as released.
        return minPressedTicks == Integer.MAX_VALUE ? 0 : minPressedTicks;
    }

    /**
     * Returns whether a combo input and its required subtypes are all currently pressed.
     */
    public static boolean isPressed(final ComboType comboType)
    {
        // case without subtypes
        if (comboType.getSubTypes().isEmpty())
        {
            final int index = findStateIndex(comboType);
            // An unregistered type is treated as not pressed rather than raising an error.
            return index >= 0 && INPUT_STATES[index].curDown;
        }

        // case with subtypes
        for (final ComboType subType : comboType.getSubTypes())
        {
            final int subTypeIndex = findStateIndex(subType);
            if (subTypeIndex < 0 || !INPUT_STATES[subTypeIndex].curDown)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * reset all {@link ComboInputState} to default value
     */
    public static void forceClearAll()
    {
        for (final ComboInputState state : INPUT_STATES)
        {
            state.clear();
        }
    }

    /**
     * Clear transient raw key states.
     */
    public static void clearRawStates()
    {
        RAW_KEY_STATES.clear();
    }

    /**
     * Force a type to be pressed.
     *
     * @param type the input type to force press
     */
    public static void forceSetPressed(final ComboType type)
    {
        final int index = findStateIndex(type);
        if (index >= 0)
        {
            // The synthetic press starts at 1 tick with no measured interval. It is marked
            // executed so buffered logic does not fire it a second time.
            INPUT_STATES[index].curDown = true;
            INPUT_STATES[index].pressedTicks = 1;
            INPUT_STATES[index].pressStartTimeMs = InputClock.nowMillis();
            INPUT_STATES[index].pressStartTick = InputClock.currentTick();
            INPUT_STATES[index].pressSequence = InputClock.nextSequence();
            INPUT_STATES[index].pressIntervalMs = Long.MAX_VALUE;
            // mark this press cycle as already executed
            INPUT_STATES[index].cycleExecuted = true;
        }
    }

    /**
     * check if the current input is from a controller.
     * currently, always return false
     */
    static boolean isControllerActive()
    {
        return false;
    }

    /**
     * Returns whether normal key input routing should be bypassed.
     */
    public static boolean shouldBypassInput()
    {
        final Minecraft minecraft = Minecraft.m_91087_();

        // Input is bypassed while a screen is open, while the game is paused, when there is no
        // player, or when the player is not alive.
        return minecraft.f_91080_ != null
                || minecraft.m_91104_()
                || minecraft.f_91074_ == null
                || !minecraft.f_91074_.m_6084_();
    }

    // --- inner structure ---

    /**
     * 按下事件的轻量级属性记录.
     * <p>
     * 此结构只存 <strong>现象本身</strong>.
     */
    record InputEventRecord(boolean isDown, long timestampMs, long capturedTick, long sequence) {}

    /**
     * A state machine to sample one key mapping
     */
    public static class ComboInputState
    {
        /**
         * received raw input, and for buffered logic
         */
        final Queue<InputEventRecord> eventQueue = new ConcurrentLinkedQueue<>();

        /**
         * the keyMapping received
         */
        KeyMapping keyMapping;

        // --- convenient helpers ---

        /**
         * Current state,
         * false for released, true for pressed.
         */
        boolean curDown;

        /**
         * How many ticks of the user holds the key.
         * <p>
         * 0 for released keys, and begin with 1 for first press.
         */
        int pressedTicks;

        /**
         * When the key is pressed, record the exact time.
         * <p>
         * 0 for no recent actions
         */
        long pressStartTimeMs;

        /**
         * Tick when the current/most recent physical press was sampled.
         */
        long pressStartTick = -1L;

        /**
         * poll order of the current/most recent physical press.
         */
        long pressSequence = -1L;

        /**
         * Tick of the most recent physical press for this state.
         */
        long recentPressTick = -1L;

        /**
         * poll order of the most recent physical press for this state.
         */
        long recentPressSequence = -1L;

        /**
         * Hold duration of the current/most recent physical press.
         */
        long pressIntervalMs = Long.MAX_VALUE;

        /**
         * Guard against amplifying one physical press into several runtime/buffered cycles.
         */
        boolean cycleExecuted;

        /**
         * Clear all values in the state except keyMapping
         */
        void clear()
        {
            // Reset values match the field defaults: -1 means no press was recorded, and MAX_VALUE
            // means no interval was measured.
            curDown = false;
            pressedTicks = 0;
            pressStartTimeMs = 0;
            pressStartTick = -1L;
            pressSequence = -1L;
            recentPressTick = -1L;
            recentPressSequence = -1L;
            pressIntervalMs = Long.MAX_VALUE;
            cycleExecuted = false;

            // Pending events are discarded too, so a cleared state cannot be revived by events
            // queued before the clear.
            eventQueue.clear();
        }
    }

}
