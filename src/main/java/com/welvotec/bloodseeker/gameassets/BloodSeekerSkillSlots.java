/*
 * Defines one skill category and one skill slot, both named bloodseeker_combo, and exposes them as
 * constants. Each enum constant registers itself with Epic Fight's enum manager when it is built,
 * and the slot reports the category as its owner.
 */
package com.welvotec.bloodseeker.gameassets;

import com.welvotec.bloodseeker.BloodSeeker;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillSlot;

public final class BloodSeekerSkillSlots {
    public static final SkillCategory COMBO_CATEGORY = ComboCategory.COMBO;
    public static final SkillSlot COMBO_SLOT = ComboSlot.COMBO;

    private BloodSeekerSkillSlots() {
    }

    public enum ComboCategory implements SkillCategory {
        COMBO;

        /**
         * The enum manager hands out the universal ordinal when the constant is built, so the id
         * exists as soon as the class loads and universalOrdinal simply returns it.
         */
        private final int id = SkillCategory.ENUM_MANAGER.assign(this);

        /**
         * The category asks to be saved, synced and made learnable; bookIcon points at this mod's
         * skillbook resource.
         */
        @Override
        public boolean shouldSave() {
            return true;
        }

        @Override
        public boolean shouldSynchronize() {
            return true;
        }

        @Override
        public boolean learnable() {
            return true;
        }

        @Override
        public ResourceLocation bookIcon() {
            return BloodSeeker.rl("skillbook");
        }

        @Override
        public int universalOrdinal() {
            return this.id;
        }

        @Override
        public String toString() {
            return "bloodseeker_combo";
        }
    }

    public enum ComboSlot implements SkillSlot {
        COMBO;

        private final int id = SkillSlot.ENUM_MANAGER.assign(this);

        /**
         * The slot returns the outer constant rather than ComboCategory.COMBO directly; both refer
         * to the same value, and the lookup happens only when category() is called.
         */
        @Override
        public SkillCategory category() {
            return BloodSeekerSkillSlots.COMBO_CATEGORY;
        }

        @Override
        public int universalOrdinal() {
            return this.id;
        }

        @Override
        public String toString() {
            return "bloodseeker_combo";
        }
    }
}
