/*
 * Lets Epic Fight data conditions check that the weapon-innate slot holds BloodSeekerInnateSkill
 * with some spirit resource left. It has no parameters, so reading and serializing carry no data.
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

public final class SpiritResourceAvailableCondition implements Condition<ServerPlayerPatch> {
    /**
     * Resources at or below 0.0001 count as empty, so a leftover of 0.00005 from float subtraction
     * fails the check.
     */
    private static final float RESOURCE_EPSILON = 1.0E-4F;

    @Override
    public Condition<ServerPlayerPatch> read(CompoundTag compoundTag) {
        // The tag is ignored and the same instance is returned.
        return this;
    }

    @Override
    public CompoundTag serializePredicate() {
        return new CompoundTag();
    }

    @Override
    public boolean predicate(ServerPlayerPatch target) {
        SkillContainer container = target.getSkill(SkillSlots.WEAPON_INNATE);
        return container.getSkill() instanceof BloodSeekerInnateSkill && container.getResource() > RESOURCE_EPSILON;
    }

    @Override
    public List<ParameterEditor> getAcceptingParameters(Screen screen) {
        return List.of();
    }
}
