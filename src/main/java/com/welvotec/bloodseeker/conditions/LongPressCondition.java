package com.welvotec.bloodseeker.conditions;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;

import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Marks a node as long-press only. The combo skill checks the press kind itself by instanceof, and
 * the client resolver holds a press back while a next node carries this; the predicate has no
 * state of its own to test, so it passes.
 */
public final class LongPressCondition implements Condition<ServerPlayerPatch> {
    @Override
    public Condition<ServerPlayerPatch> read(CompoundTag compoundTag) {
        // There are no parameters to read or write.
        return this;
    }

    @Override
    public CompoundTag serializePredicate() {
        return new CompoundTag();
    }

    @Override
    public boolean predicate(ServerPlayerPatch target) {
        // This always passes. The long-press rule is enforced by the combo skill and the client
        // resolver, which find this type by instanceof.
        return true;
    }

    @Override
    public List<ParameterEditor> getAcceptingParameters(Screen screen) {
        return List.of();
    }
}
