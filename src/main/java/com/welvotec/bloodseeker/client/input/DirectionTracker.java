package com.welvotec.bloodseeker.client.input;

import com.welvotec.bloodseeker.conditions.DirectionalSequenceCondition;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Records the press edges of the four movement keys with their ticks and matches directional
 * sequences against them. Loads on both sides: the server reads DirectionEvent from packets.
 */
public final class DirectionTracker {
    /**
     * The combo packet carries at most 16 events.
     */
    private static final int MAX_EVENTS = 16;
    /**
     * Kept below the 120 ticks of history the server accepts, and above the longest match plus
     * activation window the config allows (30 + 60).
     */
    private static final long HISTORY_TICKS = 100L;

    /**
     * Indexed by Direction ordinal; the forward, back, left, right array in update must keep that
     * order.
     */
    private final boolean[] held = new boolean[DirectionalSequenceCondition.Direction.values().length];
    private final Deque<DirectionEvent> events = new ArrayDeque<>();

    /**
     * Arguments are the raw states of the forward, back, left and right keys, in Direction order.
     */
    public void update(boolean forward, boolean back, boolean left, boolean right, long tick) {
        boolean[] down = {forward, back, left, right};
        DirectionalSequenceCondition.Direction[] directions = DirectionalSequenceCondition.Direction.values();

        for (int index = 0; index < down.length; index++) {
            // Only a press edge is recorded, so a held key adds one event, not one per tick.
            if (down[index] && !this.held[index]) {
                if (this.events.size() >= MAX_EVENTS) {
                    this.events.removeFirst();
                }
                this.events.addLast(new DirectionEvent(directions[index], tick));
            }
            // Releases are stored too, so pressing again after letting go records a new event.
            this.held[index] = down[index];
        }
    }

    public void tickExpiration(long tick) {
        // Strictly greater: an event from tick 0 survives at tick 100 and drops at 101.
        while (!this.events.isEmpty() && tick - this.events.peekFirst().tick() > HISTORY_TICKS) {
            this.events.removeFirst();
        }
    }

    /**
     * Drops the history but keeps the held states, so a key still held afterwards is not counted
     * as a new press.
     */
    public void clear() {
        this.events.clear();
    }

    /**
     * One bit per Sequence ordinal, set when that sequence completed at most activationWindowTicks
     * before currentTick.
     */
    public int getMatchedSequencesMask(int matchWindowTicks, int activationWindowTicks, long currentTick) {
        List<DirectionEvent> history = List.copyOf(this.events);
        int mask = 0;

        for (DirectionalSequenceCondition.Sequence sequence : DirectionalSequenceCondition.Sequence.values()) {
            long completedTick = sequence.lastCompletionTick(history, matchWindowTicks);
            // A negative tick means no completion; completed at 200 with a window of 10, it
            // matches through tick 210.
            if (completedTick >= 0L && currentTick - completedTick <= activationWindowTicks) {
                // Sequence can have at most 32 constants; a shift past bit 31 wraps around.
                mask |= 1 << sequence.ordinal();
            }
        }

        return mask;
    }

    /**
     * Oldest first.
     */
    public List<DirectionEvent> exportRecentEvents() {
        return List.copyOf(this.events);
    }

    public record DirectionEvent(DirectionalSequenceCondition.Direction direction, long tick) {
    }
}
