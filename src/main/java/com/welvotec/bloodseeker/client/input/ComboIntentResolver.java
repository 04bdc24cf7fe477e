/*
 * Turns each tick's key states and queued press/release events into a list of combo intents: short
 * presses, long presses, and composite inputs that fire when several sub-keys are pressed close
 * together. detectPressRelease is the entry point: it drains and orders events, advances hold
 * counters, handles each press or release, forms composites, checks held keys for long presses,
 * and finally flushes held-back presses. Two static collections persist between calls:
 * ACTIVE_COMPOSITES keeps a composite from firing again while one of its sub-keys stays down, and
 * PENDING_INTENTS holds single presses that could still merge into a composite. resetState clears
 * that shared state.
 */
package com.welvotec.bloodseeker.client.input;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.BloodSeekerConfig;
import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.api.skill.ComboType;
import com.welvotec.bloodseeker.conditions.LongPressCondition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import yesman.epicfight.api.utils.ExtendableEnum;
import yesman.epicfight.data.conditions.Condition;

public final class ComboIntentResolver {
    /**
     * Ticks a single press may wait in PENDING_INTENTS, and how recently a released sub-key must
     * have been pressed to still count toward a composite.
     */
    private static final int COMPOSITE_WINDOW_TICKS = 3;
    /**
     * Composites that have fired and still have a sub-type pressed; they are pruned with
     * isCompositeStillPressed before composites are formed and on each release.
     */
    private static final Set<ComboType> ACTIVE_COMPOSITES = new HashSet<>();
    /**
     * Keyed by type, so there is at most one pending press per type and a later put replaces the
     * earlier one.
     */
    private static final Map<ComboType, PendingIntent> PENDING_INTENTS = new HashMap<>();
    /**
     * Largest press timestamp in ms seen on any key; 0 means no press yet, which makes the next
     * interval Long.MAX_VALUE.
     */
    static long lastAnyInputTimestamp = 0;

    /**
     * releaseTick is the tick from which the press is emitted even if a composite route remains;
     * sequence restores input order when several are flushed together.
     */
    private static final class PendingIntent {
        private final ComboInputIntent intent;
        private final long releaseTick;
        private final long sequence;

        private PendingIntent(ComboInputIntent intent, long releaseTick, long sequence) {
            this.intent = intent;
            this.releaseTick = releaseTick;
            this.sequence = sequence;
        }
    }

    /**
     * Tags a drained event with its state index and type so events from all keys can be sorted
     * into one timeline.
     */
    private static final class TypedInputEvent {
        private final int stateIndex;
        private final ComboType type;
        private final ComboInputSampler.InputEventRecord event;

        private TypedInputEvent(int stateIndex, ComboType type, ComboInputSampler.InputEventRecord event) {
            this.stateIndex = stateIndex;
            this.type = type;
            this.event = event;
        }
    }

    public enum ComboIntentType {
        SHORT_PRESS,
        LONG_PRESS
    }

    /**
     * Snapshot passed on to routing: pressDuration is in ticks, pressIntervalMs is the gap since
     * the previous press on any key, and the direction data is taken at captureTick.
     */
    public record ComboInputIntent(
            ComboType type,
            ComboIntentType intentType,
            int pressDuration,
            long pressIntervalMs,
            int directionMask,
            List<DirectionTracker.DirectionEvent> directionEvents,
            long captureTick
    ) {
        public boolean isLongPress() {
            return this.intentType == ComboIntentType.LONG_PRESS;
        }
    }

    private ComboIntentResolver() {
    }

    /**
     * The order of steps matters: hold counters advance before events so a fresh press keeps its
     * count of 1, composites are tried before every release so a key lifted this tick still counts
     * as down, and pending presses are flushed last so composites can claim them first.
     */
    public static List<ComboInputIntent> detectPressRelease(
            ComboInputSampler.ComboInputState[] inputStates,
            ComboType[] statesToType,
            long currentTick,
            @Nullable ComboNode currentNode,
            DirectionTracker directionTracker,
            boolean isReserved
    ) {
        List<ComboInputIntent> intents = new ArrayList<>();
        List<TypedInputEvent> inputEvents = drainEvents(inputStates, statesToType);
        for (int index = 0; index < inputStates.length; index++) {
            ComboInputSampler.ComboInputState state = inputStates[index];
            // Only keys down since an earlier tick gain a tick here; a press captured at the
            // current tick stays at the 1 that handlePress sets.
            if (state.keyMapping != null && state.curDown && state.pressStartTick < currentTick) {
                state.pressedTicks++;
            }
        }

        for (TypedInputEvent inputEvent : inputEvents) {
            ComboInputSampler.ComboInputState state = inputStates[inputEvent.stateIndex];
            ComboInputSampler.InputEventRecord event = inputEvent.event;
            // An event that matches the current state, such as a second press while already down,
            // is ignored.
            if (state.curDown == event.isDown()) {
                continue;
            }
            if (event.isDown()) {
                handlePress(state, inputEvent.type, event, currentTick, currentNode, directionTracker, intents);
            } else {
                // Running before handleRelease lets the releasing key still count as down; a
                // composite formed here marks the key's cycle executed, so the release then emits
                // no short press.
                formAvailableComposites(currentTick, currentNode, directionTracker, intents);
                handleRelease(state, inputEvent.type, currentTick, currentNode, directionTracker, intents);
            }
        }

        // Catches composites whose sub-keys all went down this tick with no release to trigger the
        // check.
        formAvailableComposites(currentTick, currentNode, directionTracker, intents);

        for (int index = 0; index < inputStates.length; index++) {
            ComboInputSampler.ComboInputState state = inputStates[index];
            if (state.keyMapping != null && state.curDown) {
                // statesToType is indexed in parallel with inputStates.
                handleContinuousHold(state, statesToType[index], currentTick, currentNode, directionTracker, intents);
            }
        }

        releasePendingIntents(currentTick, currentNode, intents);
        return intents;
    }

    /**
     * Empties the queue of every mapped key and sorts by global sequence, so presses interleaved
     * across keys are handled in the order they happened; unmapped keys keep their queues.
     */
    private static List<TypedInputEvent> drainEvents(
            ComboInputSampler.ComboInputState[] inputStates,
            ComboType[] statesToType
    ) {
        List<TypedInputEvent> events = new ArrayList<>();
        for (int index = 0; index < inputStates.length; index++) {
            ComboInputSampler.ComboInputState state = inputStates[index];
            if (state.keyMapping == null) {
                continue;
            }
            ComboInputSampler.InputEventRecord event;
            while ((event = state.eventQueue.poll()) != null) {
                events.add(new TypedInputEvent(index, statesToType[index], event));
            }
        }
        events.sort(Comparator.comparingLong(inputEvent -> inputEvent.event.sequence()));
        return events;
    }

    /**
     * The recentPress fields set here are not cleared on release, which lets composite formation
     * still see a sub-key that was tapped and released. When the next node wants a long press,
     * nothing is emitted here and cycleExecuted stays false, leaving the choice to
     * handleContinuousHold or handleRelease.
     */
    private static void handlePress(
            ComboInputSampler.ComboInputState state,
            ComboType type,
            ComboInputSampler.InputEventRecord event,
            long currentTick,
            @Nullable ComboNode currentNode,
            DirectionTracker directionTracker,
            List<ComboInputIntent> intents
    ) {
        state.curDown = true;
        state.pressedTicks = 1;
        state.pressStartTimeMs = event.timestampMs();
        state.pressStartTick = event.capturedTick();
        state.pressSequence = event.sequence();
        state.recentPressTick = event.capturedTick();
        state.recentPressSequence = event.sequence();
        // The interval is measured against the last input on any key; before any input, or after
        // more than the 60 s the server accepts, it is Long.MAX_VALUE. Timestamps going backwards
        // give 0 rather than a negative gap.
        state.pressIntervalMs = lastAnyInputTimestamp > 0 && event.timestampMs() - lastAnyInputTimestamp <= 60_000L
                ? Math.max(0L, event.timestampMs() - lastAnyInputTimestamp) : Long.MAX_VALUE;
        state.cycleExecuted = false;
        // Math.max keeps the reference timestamp from moving backwards if an older event is
        // processed later.
        lastAnyInputTimestamp = Math.max(lastAnyInputTimestamp, event.timestampMs());

        if (hasLongPressConflict(currentNode, type)) {
            return;
        }

        // Marking the cycle executed stops handleRelease from emitting a second short press for
        // the same press.
        state.cycleExecuted = true;
        ComboInputIntent intent = createSnapshotIntent(type, ComboIntentType.SHORT_PRESS, state.pressedTicks, state.pressIntervalMs, currentTick, directionTracker);
        // Hold the press back briefly so it can still merge into a composite input
        if (hasCompositeRouteForSubType(currentNode, type)) {
            // The window is counted from the press tick: a press captured at tick 20 waits until
            // tick 23 unless a composite claims it.
            PENDING_INTENTS.put(type, new PendingIntent(intent, state.pressStartTick + COMPOSITE_WINDOW_TICKS, event.sequence()));
        } else {
            intents.add(intent);
        }
    }

    /**
     * A short press is emitted on release only if the press was not already used, which happens
     * when a long-press conflict deferred it and the key was let go before the threshold. Only
     * two-key composites can delay this release press, and the duration is at least 1 tick.
     */
    private static void handleRelease(
            ComboInputSampler.ComboInputState state,
            ComboType type,
            long currentTick,
            @Nullable ComboNode currentNode,
            DirectionTracker directionTracker,
            List<ComboInputIntent> intents
    ) {
        state.curDown = false;
        // A composite leaves the active set once none of its sub-types is pressed, which allows it
        // to fire again on the next chord.
        ACTIVE_COMPOSITES.removeIf(composite -> !isCompositeStillPressed(composite));

        if (!PENDING_INTENTS.containsKey(type) && !state.cycleExecuted) {
            ComboInputIntent intent = createSnapshotIntent(type, ComboIntentType.SHORT_PRESS, Math.max(1, state.pressedTicks),
                    state.pressIntervalMs, currentTick, directionTracker);
            if (hasTwoKeyCompositeRouteForSubType(currentNode, type)) {
                PENDING_INTENTS.put(type, new PendingIntent(intent, state.pressStartTick + COMPOSITE_WINDOW_TICKS,
                        state.pressSequence));
            } else {
                intents.add(intent);
            }
        }
        // Reset to the idle values; recentPressTick and recentPressSequence are kept for composite
        // checks.
        state.pressedTicks = 0;
        state.pressStartTimeMs = 0;
        state.pressStartTick = -1;
        state.pressSequence = -1;
        state.pressIntervalMs = Long.MAX_VALUE;
        state.cycleExecuted = false;
    }

    /**
     * Emits one LONG_PRESS per press, on the tick pressedTicks reaches the threshold: with a
     * threshold of 10 it fires on the tenth held tick. It also drops a pending short press of the
     * same type, so the long press replaces it.
     */
    private static void handleContinuousHold(
            ComboInputSampler.ComboInputState state,
            ComboType type,
            long currentTick,
            @Nullable ComboNode currentNode,
            DirectionTracker directionTracker,
            List<ComboInputIntent> intents
    ) {
        if (!state.cycleExecuted && state.pressedTicks >= getLongPressThreshold(currentNode, type)) {
            state.cycleExecuted = true;
            PENDING_INTENTS.remove(type);
            BloodSeeker.LOGGER.debug("[Intent] LONG_PRESS type={} heldTicks={} tick={}",
                    type, state.pressedTicks, currentTick);
            intents.add(createSnapshotIntent(type, ComboIntentType.LONG_PRESS, state.pressedTicks,
                    state.pressIntervalMs, currentTick, directionTracker));
        }
    }

    /**
     * Tries every composite type, largest first, and emits one SHORT_PRESS for each composite
     * whose sub-keys were pressed close enough together and that has a route from the current
     * node. Sub-types used by a composite this call or by one still active cannot feed another
     * composite.
     */
    private static void formAvailableComposites(
            long currentTick,
            @Nullable ComboNode currentNode,
            DirectionTracker directionTracker,
            List<ComboInputIntent> intents
    ) {
        ACTIVE_COMPOSITES.removeIf(composite -> !isCompositeStillPressed(composite));
        Set<ComboType> occupiedSubTypes = new HashSet<>();
        for (ComboType activeComposite : ACTIVE_COMPOSITES) {
            occupiedSubTypes.addAll(activeComposite.getSubTypes());
        }

        List<ComboType> compositeTypes = new ArrayList<>();
        for (ComboType type : ComboType.ENUM_MANAGER.universalValues()) {
            if (!type.getSubTypes().isEmpty()) {
                compositeTypes.add(type);
            }
        }
        // Larger composites first so they claim their sub-inputs before smaller ones
        compositeTypes.sort(Comparator.comparingInt((ComboType type) -> type.getSubTypes().size()).reversed()
                .thenComparingInt(ExtendableEnum::universalOrdinal));

        for (ComboType compositeType : compositeTypes) {
            List<ComboType> subTypes = compositeType.getSubTypes();
            // Without a current node getNextNode gives null, so no composite is ever formed then.
            if (ComboRoutePlanner.getNextNode(currentNode, compositeType) == null) {
                continue;
            }
            // Skips composites sharing a sub-type with an active one, and composites with no
            // sub-type pressed at all.
            if (subTypes.stream().anyMatch(occupiedSubTypes::contains) || subTypes.stream().noneMatch(ComboInputSampler::isPressed)) {
                continue;
            }

            List<ComboInputSampler.ComboInputState> subStates = new ArrayList<>(subTypes.size());
            long earliestPressTick = Long.MAX_VALUE;
            long latestPressTick = Long.MIN_VALUE;
            int minimumDuration = Integer.MAX_VALUE;
            ComboInputSampler.ComboInputState latestState = null;

            // A sub-type with no input state slot aborts this composite, which the size check
            // below then rejects.
            for (ComboType subType : subTypes) {
                int stateIndex = ComboInputSampler.findStateIndex(subType);
                if (stateIndex < 0) {
                    subStates.clear();
                    break;
                }
                ComboInputSampler.ComboInputState state = ComboInputSampler.INPUT_STATES[stateIndex];
                subStates.add(state);
                earliestPressTick = Math.min(earliestPressTick, state.recentPressTick);
                latestPressTick = Math.max(latestPressTick, state.recentPressTick);
                // A sub-key already released counts as 1 tick, so the duration is the shortest
                // hold among the keys still down.
                minimumDuration = Math.min(minimumDuration, state.curDown ? state.pressedTicks : 1);
                // The sub-key pressed last by sequence supplies the composite's press interval.
                if (latestState == null || state.recentPressSequence > latestState.recentPressSequence) {
                    latestState = state;
                }
            }

            // The sub-key pressed last must still be down, so a composite only forms while its
            // finishing key is held.
            if (subStates.size() != subTypes.size() || earliestPressTick < 0 || latestState == null || !latestState.curDown) {
                continue;
            }
            // A released sub-key counts only if pressed recently: pressed at tick 10, at tick 14
            // the gap 4 exceeds 3 and the composite is skipped.
            if (subStates.stream().anyMatch(state -> !state.curDown && currentTick - state.recentPressTick > COMPOSITE_WINDOW_TICKS)) {
                continue;
            }
            if (compositeWindowExceeded(compositeType, earliestPressTick, latestPressTick)) {
                continue;
            }
            // add fails if the composite is already active, so it fires once per hold.
            if (!ACTIVE_COMPOSITES.add(compositeType)) {
                continue;
            }

            // Consumes the sub-keys: their pending short presses are dropped and their cycles
            // marked executed, so they emit neither a short nor a long press later.
            for (int index = 0; index < subTypes.size(); index++) {
                PENDING_INTENTS.remove(subTypes.get(index));
                subStates.get(index).cycleExecuted = true;
            }
            occupiedSubTypes.addAll(subTypes);

            long interval = latestState == null ? Long.MAX_VALUE : latestState.pressIntervalMs;
            BloodSeeker.LOGGER.debug("[Intent] COMPOSITE type={} subs={} duration={} tick={}",
                    compositeType, subTypes, minimumDuration, currentTick);
            intents.add(createSnapshotIntent(compositeType, ComboIntentType.SHORT_PRESS, Math.max(1, minimumDuration),
                    interval, currentTick, directionTracker));
        }
    }

    /**
     * A negative window turns the check off. With a window of 2, presses at ticks 5 and 8 are 3
     * apart and exceed it.
     */
    private static boolean compositeWindowExceeded(ComboType compositeType, long earliestPressTick, long latestPressTick) {
        int windowTicks = compositeType.getCompositeWindowTicks();
        return windowTicks >= 0 && latestPressTick - earliestPressTick > windowTicks;
    }

    private static boolean isCompositeStillPressed(ComboType compositeType) {
        return compositeType.getSubTypes().stream().anyMatch(ComboInputSampler::isPressed);
    }

    /**
     * True if any composite containing this type, of any size, has a route from the current node.
     */
    private static boolean hasCompositeRouteForSubType(@Nullable ComboNode currentNode, ComboType type) {
        if (currentNode == null) {
            return false;
        }
        for (ComboType compositeType : ComboType.ENUM_MANAGER.universalValues()) {
            if (compositeType.getSubTypes().isEmpty() || !compositeType.getSubTypes().contains(type)) {
                continue;
            }
            if (ComboRoutePlanner.getNextNode(currentNode, compositeType) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test limited to composites of exactly two sub-types; used only when deciding on the
     * press emitted at release.
     */
    private static boolean hasTwoKeyCompositeRouteForSubType(@Nullable ComboNode currentNode, ComboType type) {
        if (currentNode == null) {
            return false;
        }
        for (ComboType compositeType : ComboType.ENUM_MANAGER.universalValues()) {
            if (compositeType.getSubTypes().size() != 2 || !compositeType.getSubTypes().contains(type)) {
                continue;
            }
            if (ComboRoutePlanner.getNextNode(currentNode, compositeType) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A pending press is emitted once its release tick is reached, or earlier if no composite
     * route for its type remains from the current node. Ready entries are collected before removal
     * so the map is not changed while iterated, then emitted in input order; remove(key, value)
     * emits an entry only if it was not replaced meanwhile.
     */
    private static void releasePendingIntents(
            long currentTick,
            @Nullable ComboNode currentNode,
            List<ComboInputIntent> intents
    ) {
        List<Map.Entry<ComboType, PendingIntent>> ready = new ArrayList<>();
        for (Map.Entry<ComboType, PendingIntent> entry : PENDING_INTENTS.entrySet()) {
            if (currentTick < entry.getValue().releaseTick && hasCompositeRouteForSubType(currentNode, entry.getKey())) {
                continue;
            }
            ready.add(entry);
        }
        ready.sort(Comparator.comparingLong(entry -> entry.getValue().sequence));
        for (Map.Entry<ComboType, PendingIntent> entry : ready) {
            if (PENDING_INTENTS.remove(entry.getKey(), entry.getValue())) {
                intents.add(entry.getValue().intent);
            }
        }
    }

    /**
     * The direction mask is computed from the configured match and activation windows at the
     * current tick, and the recent direction events are exported with it.
     */
    private static ComboInputIntent createSnapshotIntent(
            ComboType type,
            ComboIntentType intentType,
            int duration,
            long interval,
            long currentTick,
            DirectionTracker directionTracker
    ) {
        int directionMask = directionTracker.getMatchedSequencesMask(
                BloodSeekerConfig.DIRECTION_SEQUENCE_MATCH_WINDOW.get(),
                BloodSeekerConfig.DIRECTION_SEQUENCE_ACTIVATION_WINDOW.get(),
                currentTick
        );
        return new ComboInputIntent(type, intentType, duration, interval, directionMask,
                directionTracker.exportRecentEvents(), currentTick);
    }

    /**
     * The base threshold comes from the controller or keyboard setting, and the node reached by
     * this type may override it through resolveLongPressThreshold.
     */
    static int getLongPressThreshold(@Nullable ComboNode currentNode, ComboType comboType) {
        int global = ComboInputSampler.isControllerActive()
                ? BloodSeekerConfig.CONTROLLER_LONG_PRESS_THRESHOLD.get()
                : BloodSeekerConfig.LONG_PRESS_THRESHOLD.get();
        if (currentNode != null) {
            ComboNode next = currentNode.getNext(comboType);
            if (next != null) {
                return next.resolveLongPressThreshold(global);
            }
        }
        return global;
    }

    /**
     * A conflict means the node reached by this type either allows long presses or has a
     * LongPressCondition on itself or its nested condition nodes.
     */
    static boolean hasLongPressConflict(@Nullable ComboNode currentNode, ComboType type) {
        if (currentNode == null) return false;
        ComboNode next = currentNode.getNext(type);
        return next != null && (next.isAllowLongPress() || containsLongPressCondition(next));
    }

    private static boolean containsLongPressCondition(ComboNode node) {
        return containsLongPressCondition(node, new HashSet<>());
    }

    /**
     * The visited set stops the search on cycles and on nodes reached twice; the condition nodes
     * are copied before iterating.
     */
    private static boolean containsLongPressCondition(ComboNode node, Set<ComboNode> visited) {
        if (node == null || !visited.add(node)) {
            return false;
        }
        for (Condition condition : node.getConditions()) {
            if (condition instanceof LongPressCondition) {
                return true;
            }
        }
        for (ComboNode conditionNode : new ArrayList<>(node.getConditionNodes())) {
            if (containsLongPressCondition(conditionNode, visited)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears all cross-tick state; press interval measurement restarts with the next press.
     */
    static void resetState() {
        lastAnyInputTimestamp = 0;
        ACTIVE_COMPOSITES.clear();
        PENDING_INTENTS.clear();
    }
}
