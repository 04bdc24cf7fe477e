/*
 * Tests sacrifice readiness against the live skill container on every call, because the condition
 * stores nothing. read returns the same instance and ignores the tag. serializePredicate writes an
 * empty tag. The editor screen is offered no parameters.
 */
package com.welvotec.bloodseeker.conditions;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;

import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Passes when the innate skill is BloodSeekerInnateSkill and it can run the sacrifice now.
 */
public final class SacrificeReadyCondition implements Condition<ServerPlayerPatch> {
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
        SkillContainer container = target.getSkill(SkillSlots.WEAPON_INNATE);
        // Any other skill in the weapon-innate slot makes the instanceof test fail first, so
        // canExecuteSacrifice only sees containers of a BloodSeekerInnateSkill.
        return container.getSkill() instanceof BloodSeekerInnateSkill skill && skill.canExecuteSacrifice(container);
    }

    @Override
    public List<ParameterEditor> getAcceptingParameters(Screen screen) {
        return List.of();
    }
}
