package com.welvotec.bloodseeker.conditions;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;

import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Passes while the player's spirit level is RED (which universe form also reports); players
 * without the innate skill are at NONE and fail.
 */
public final class RedBladeCondition implements Condition<ServerPlayerPatch> {
    @Override
    public Condition<ServerPlayerPatch> read(CompoundTag compoundTag) {
        return this;
    }

    @Override
    public CompoundTag serializePredicate() {
        return new CompoundTag();
    }

    @Override
    public boolean predicate(ServerPlayerPatch target) {
        // == is enough here because SpiritLevel is an enum.
        return BloodSeekerInnateSkill.getSpiritLevel(target) == BloodSeekerInnateSkill.SpiritLevel.RED;
    }

    @Override
    public List<ParameterEditor> getAcceptingParameters(Screen screen) {
        return List.of();
    }
}
