package com.welvotec.bloodseeker.conditions;

import com.welvotec.bloodseeker.BloodSeekerConfig;
import com.welvotec.bloodseeker.client.input.DirectionTracker;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;

import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Requires a directional key sequence (such as forward, forward) just before the press. The combo
 * skill tests it through check with the client's matched-sequence mask and direction history, so
 * the predicate passes.
 */
public final class DirectionalSequenceCondition implements Condition<ServerPlayerPatch> {
    /**
     * This is the default until read sets the sequence from data.
     */
    private Sequence sequence = Sequence.FORWARD_FORWARD;

    /**
     * Passes when the mask has this sequence's bit, or when the direction events themselves hold
     * the sequence completed within the activation window before engineTick.
     */
    public static boolean check(DirectionalSequenceCondition condition, int directionMask,
                                List<DirectionTracker.DirectionEvent> directionEvents, long engineTick) {
        // The bit index is the Sequence ordinal. Reordering or inserting constants changes what
        // each mask bit means; BACK_BACK, for example, is bit 1 (mask value 2).
        if ((directionMask & (1 << condition.sequence.ordinal())) != 0) {
            return true;
        }

        // This is the fallback from the event history, and -1 means no completion was found. With
        // the completion at tick 100 and an activation window of 5, an engineTick of 105 passes
        // and 106 fails.
        long completedTick = condition.sequence.lastCompletionTick(directionEvents, BloodSeekerConfig.DIRECTION_SEQUENCE_MATCH_WINDOW.get());
        return completedTick >= 0L && engineTick - completedTick <= BloodSeekerConfig.DIRECTION_SEQUENCE_ACTIVATION_WINDOW.get();
    }

    @Override
    public Condition<ServerPlayerPatch> read(CompoundTag compoundTag) {
        if (!compoundTag.m_128441_("sequence")) {
            throw new IllegalArgumentException("custom condition error: 'sequence' not specified!");
        }
        // Any case is accepted because the name is upper-cased. Locale.ROOT keeps that mapping
        // independent of the default locale. An unknown name makes valueOf throw
        // IllegalArgumentException.
        this.sequence = Sequence.valueOf(compoundTag.m_128461_("sequence").toUpperCase(Locale.ROOT));
        return this;
    }

    @Override
    public CompoundTag serializePredicate() {
        CompoundTag compoundTag = new CompoundTag();
        // The name is written lower-case and read upper-cases it again, so a round trip gives back
        // the same constant.
        compoundTag.m_128359_("sequence", this.sequence.name().toLowerCase(Locale.ROOT));
        return compoundTag;
    }

    @Override
    public boolean predicate(ServerPlayerPatch target) {
        // The real test is in check, so this always passes.
        return true;
    }

    @Override
    public List<ParameterEditor> getAcceptingParameters(Screen screen) {
        return List.of();
    }

    /**
     * The ordinal is sent as a byte; the order follows the movement keys up, down, left, right.
     */
    public enum Direction {
        FORWARD,
        BACK,
        LEFT,
        RIGHT
    }

    /**
     * Each ordinal is one bit of the matched-sequence mask.
     */
    public enum Sequence {
        FORWARD_FORWARD(Direction.FORWARD, Direction.FORWARD),
        BACK_BACK(Direction.BACK, Direction.BACK),
        LEFT_LEFT(Direction.LEFT, Direction.LEFT),
        RIGHT_RIGHT(Direction.RIGHT, Direction.RIGHT),
        BACK_FORWARD(Direction.BACK, Direction.FORWARD),
        FORWARD_BACK(Direction.FORWARD, Direction.BACK);

        private final List<Direction> directions;

        Sequence(Direction... directions) {
            this.directions = List.of(directions);
        }

        /**
         * The tick of the newest run of consecutive presses that spells this sequence, each press
         * at most matchWindowTicks after the one before; -1 when there is none. Events must be in
         * tick order.
         */
        public long lastCompletionTick(List<DirectionTracker.DirectionEvent> events, int matchWindowTicks) {
            int length = this.directions.size();

            // The scan runs from the newest window backwards. It stops at length - 1, so start is
            // never negative. A list shorter than the sequence, or an empty one, skips the loop
            // and returns -1.
            for (int end = events.size() - 1; end >= length - 1; end--) {
                int start = end - length + 1;
                boolean matched = true;

                for (int index = 0; index < length && matched; index++) {
                    DirectionTracker.DirectionEvent event = events.get(start + index);
                    // The first press of a window has no predecessor to check; only gaps inside
                    // the window are bounded. With FORWARD at 10, FORWARD at 14 and a window of 4,
                    // the gap is 4, so it matches and 14 is returned.
                    matched = event.direction() == this.directions.get(index)
                            && (index == 0 || event.tick() - events.get(start + index - 1).tick() <= matchWindowTicks);
                }

                if (matched) {
                    return events.get(end).tick();
                }
            }

            return -1L;
        }
    }
}
