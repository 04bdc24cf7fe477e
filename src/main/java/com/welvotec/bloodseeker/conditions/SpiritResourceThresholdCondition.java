/*
 * Lets Epic Fight data conditions check that BloodSeekerInnateSkill holds the weapon-innate slot
 * with at least a set amount of spirit resource. The threshold comes from the constructor or from
 * read. serializePredicate writes it back under the same "threshold" key, so a serialized
 * condition reads back to the same value.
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

public final class SpiritResourceThresholdCondition implements Condition<ServerPlayerPatch> {
    /**
     * Added to the resource before comparing, so float drift just below the threshold still
     * passes, as in 2.99995 + 0.0001 ≥ 3.
     */
    private static final float RESOURCE_EPSILON = 1.0E-4F;

    private float threshold;

    /**
     * With the default threshold of 0, any resource at or above zero passes, which leaves only the
     * skill-type test.
     */
    public SpiritResourceThresholdCondition() {
        this(0.0F);
    }

    public SpiritResourceThresholdCondition(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public Condition<ServerPlayerPatch> read(CompoundTag compoundTag) {
        // A missing key throws instead of defaulting to zero, and on success read changes this
        // instance and returns it.
        if (!compoundTag.m_128441_("threshold")) {
            throw new IllegalArgumentException("custom condition error: 'threshold' not specified!");
        }
        this.threshold = compoundTag.m_128457_("threshold");
        return this;
    }

    @Override
    public CompoundTag serializePredicate() {
        CompoundTag compoundTag = new CompoundTag();
        compoundTag.m_128350_("threshold", this.threshold);
        return compoundTag;
    }

    @Override
    public boolean predicate(ServerPlayerPatch target) {
        SkillContainer container = target.getSkill(SkillSlots.WEAPON_INNATE);
        // The skill-type test comes first, so the resource is compared only while
        // BloodSeekerInnateSkill holds the slot.
        return container.getSkill() instanceof BloodSeekerInnateSkill && container.getResource() + RESOURCE_EPSILON >= this.threshold;
    }

    @Override
    public List<ParameterEditor> getAcceptingParameters(Screen screen) {
        return List.of();
    }
}
