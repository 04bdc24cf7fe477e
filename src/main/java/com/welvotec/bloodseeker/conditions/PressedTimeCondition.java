/*
 * Holds an inclusive held-time range in ticks, filled from data by read and written back by
 * serializePredicate. predicate always returns true, because the combo skill reads getMin and
 * getMax and does the comparison itself.
 */
package com.welvotec.bloodseeker.conditions;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;

import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Held time of the press in ticks, inclusive on both ends; the combo skill compares it with the
 * reported press, so the predicate passes. A missing max means no upper bound.
 */
public final class PressedTimeCondition implements Condition<ServerPlayerPatch> {
    private int min;
    private int max;

    public PressedTimeCondition() {
        this(0);
    }

    public PressedTimeCondition(int min) {
        this.min = min;
        // Integer.MAX_VALUE marks an open upper end. The no-argument constructor passes 0, so a
        // default instance accepts any held time.
        this.max = Integer.MAX_VALUE;
    }

    public int getMin() {
        return this.min;
    }

    public int getMax() {
        return this.max;
    }

    @Override
    public Condition<ServerPlayerPatch> read(CompoundTag compoundTag) {
        if (!compoundTag.m_128441_("min")) {
            throw new IllegalArgumentException("custom condition error: 'min' not specified!");
        }
        this.min = compoundTag.m_128451_("min");
        // A missing max is reset to Integer.MAX_VALUE, not left at its earlier value, so reading
        // into a reused instance does not carry an old bound over.
        this.max = compoundTag.m_128441_("max") ? compoundTag.m_128451_("max") : Integer.MAX_VALUE;
        return this;
    }

    @Override
    public CompoundTag serializePredicate() {
        CompoundTag compoundTag = new CompoundTag();
        compoundTag.m_128405_("min", this.min);
        // Unlike the interval condition, max is always written, even when unbounded. The saved tag
        // then holds 2147483647, and read turns it back into the same open range.
        compoundTag.m_128405_("max", this.max);
        return compoundTag;
    }

    @Override
    public boolean predicate(ServerPlayerPatch target) {
        return true;
    }

    @Override
    public List<ParameterEditor> getAcceptingParameters(Screen screen) {
        return List.of();
    }
}
