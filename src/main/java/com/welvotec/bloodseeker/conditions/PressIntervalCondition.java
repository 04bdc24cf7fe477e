package com.welvotec.bloodseeker.conditions;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;

import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Gap in milliseconds between this press and the previous input, inclusive on both ends; the combo
 * skill compares it with the reported interval, so the predicate passes. A missing max means no
 * upper bound.
 */
public final class PressIntervalCondition implements Condition<ServerPlayerPatch> {
    private long min;
    private long max;

    public PressIntervalCondition() {
        // A condition built here and never read has no upper bound.
        this.max = Long.MAX_VALUE;
    }

    public long getMin() {
        return this.min;
    }

    public long getMax() {
        return this.max;
    }

    @Override
    public Condition<ServerPlayerPatch> read(CompoundTag compoundTag) {
        // A missing min is rejected rather than defaulting to 0.
        if (!compoundTag.m_128441_("min")) {
            throw new IllegalArgumentException("custom condition error: 'min' not specified!");
        }
        this.min = compoundTag.m_128451_("min");
        this.max = compoundTag.m_128441_("max") ? compoundTag.m_128451_("max") : Long.MAX_VALUE;
        return this;
    }

    @Override
    public CompoundTag serializePredicate() {
        CompoundTag compoundTag = new CompoundTag();
        // Stored as ints (milliseconds); an unbounded max is left out.
        compoundTag.m_128405_("min", (int) this.min);
        // Leaving an unbounded max out lets read restore Long.MAX_VALUE. Writing it would go
        // through the int cast, and (int) Long.MAX_VALUE is -1, which would come back as a max of
        // -1.
        if (this.max != Long.MAX_VALUE) {
            compoundTag.m_128405_("max", (int) this.max);
        }
        return compoundTag;
    }

    @Override
    public boolean predicate(ServerPlayerPatch target) {
        // This always passes; the combo skill does the comparison.
        return true;
    }

    @Override
    public List<ParameterEditor> getAcceptingParameters(Screen screen) {
        return List.of();
    }
}
