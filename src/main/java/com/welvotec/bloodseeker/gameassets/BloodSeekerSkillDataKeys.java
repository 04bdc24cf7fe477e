/*
 * Declares the per-skill data slots that Blood Seeker skills keep at runtime, each a typed key
 * with a network codec and a default value. Every key is added to one DeferredRegister under Epic
 * Fight's skill data key registry. Four keys tied to the base Skill class hold combo progress,
 * while the spirit, sheath, charge and prompt keys are tied to BloodSeekerInnateSkill. The five
 * prompt keys share one factory, so they all start at NO_PROMPT_ANIMATION and differ only by name.
 */
package com.welvotec.bloodseeker.gameassets;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.api.utils.PacketBufferCodec;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillDataKey;

public final class BloodSeekerSkillDataKeys {
    /**
     * Default for every prompt key made by registerPrompt, so a key that was never written reads
     * as -1 rather than as a valid animation value such as 0.
     */
    public static final int NO_PROMPT_ANIMATION = -1;

    /**
     * The register writes into Epic Fight's registry named epicfight:skill_data_keys under the
     * bloodseeker namespace, so each key below gets an id like bloodseeker:current_node; the
     * RegistryObject fields resolve only once this register has been attached to the mod event bus
     * and Forge registration has run.
     */
    public static final DeferredRegister<SkillDataKey<?>> DATA_KEYS = DeferredRegister.create(
            ResourceLocation.fromNamespaceAndPath("epicfight", "skill_data_keys"), "bloodseeker");

    /**
     * The combo keys pass Skill.class as the skill class argument, while every key from SHEATHED
     * down passes BloodSeekerInnateSkill.class, so the combo keys are tied to the base skill type
     * rather than to the innate skill alone.
     */
    public static final RegistryObject<SkillDataKey<Integer>> CURRENT_NODE = DATA_KEYS.register("current_node",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, true, Skill.class));
    public static final RegistryObject<SkillDataKey<Integer>> COMBO_PHASE = DATA_KEYS.register("combo_phase",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, true, Skill.class));
    /**
     * Unlike the other combo integers, this key starts at -1 rather than 0.
     */
    public static final RegistryObject<SkillDataKey<Integer>> COMBO_RESET_TICKS = DATA_KEYS.register("combo_reset_ticks",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, -1, true, Skill.class));
    public static final RegistryObject<SkillDataKey<Integer>> ACTIVE_COMBO_TRACK = DATA_KEYS.register("active_combo_track",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, true, Skill.class));

    /**
     * SHEATHED is the only boolean key that defaults to true; every other flag here starts false.
     */
    public static final RegistryObject<SkillDataKey<Boolean>> SHEATHED = DATA_KEYS.register("sheathed",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.BOOLEAN, true, true, BloodSeekerInnateSkill.class));
    public static final RegistryObject<SkillDataKey<Boolean>> SPECIAL_SHEATHED = DATA_KEYS.register("special_sheathed",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.BOOLEAN, false, true, BloodSeekerInnateSkill.class));
    public static final RegistryObject<SkillDataKey<Boolean>> IAI_COUNTER_SUCCESS = DATA_KEYS.register("iai_counter_success",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.BOOLEAN, false, true, BloodSeekerInnateSkill.class));
    public static final RegistryObject<SkillDataKey<Integer>> SPIRIT_CHARGE_ID = DATA_KEYS.register("spirit_charge_id",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, true, BloodSeekerInnateSkill.class));
    public static final RegistryObject<SkillDataKey<Boolean>> SPIRIT_CHARGING = DATA_KEYS.register("spirit_charging",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.BOOLEAN, false, true, BloodSeekerInnateSkill.class));
    public static final RegistryObject<SkillDataKey<Float>> AERIAL_ACTION_COUNT = DATA_KEYS.register("aerial_action_count",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.FLOAT, 0.0F, true, BloodSeekerInnateSkill.class));
    public static final RegistryObject<SkillDataKey<Integer>> SPIRIT_LEVEL = DATA_KEYS.register("spirit_level",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, true, BloodSeekerInnateSkill.class));
    public static final RegistryObject<SkillDataKey<Float>> SPIRIT_RESOURCE = DATA_KEYS.register("spirit_resource",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.FLOAT, 0.0F, true, BloodSeekerInnateSkill.class));
    /**
     * Both time-like double keys, this one and SPIRIT_TIMER_FROZEN_REMAINING, default to -1.0, as
     * does SPIRIT_RESOURCE_REGEN_EXPIRES_AT below.
     */
    public static final RegistryObject<SkillDataKey<Double>> SPIRIT_LEVEL_EXPIRES_AT = DATA_KEYS.register("spirit_level_expires_at",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.DOUBLE, -1.0D, true, BloodSeekerInnateSkill.class));
    public static final RegistryObject<SkillDataKey<Boolean>> SPIRIT_STATE_FROZEN = DATA_KEYS.register("spirit_state_frozen",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.BOOLEAN, false, true, BloodSeekerInnateSkill.class));
    public static final RegistryObject<SkillDataKey<Double>> SPIRIT_TIMER_FROZEN_REMAINING = DATA_KEYS.register("spirit_timer_frozen_remaining",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.DOUBLE, -1.0D, true, BloodSeekerInnateSkill.class));
    /**
     * The third argument is false only for SPIRIT_PHASE_MASK and the five prompt keys; every other
     * key passes true.
     */
    public static final RegistryObject<SkillDataKey<Integer>> SPIRIT_PHASE_MASK = DATA_KEYS.register("spirit_phase_mask",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, false, BloodSeekerInnateSkill.class));

    public static final RegistryObject<SkillDataKey<Double>> SPIRIT_RESOURCE_REGEN_EXPIRES_AT = DATA_KEYS.register("spirit_resource_regen_expires_at",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.DOUBLE, -1.0D, true, BloodSeekerInnateSkill.class));

    /**
     * Each prompt field goes through registerPrompt, so changing the codec, default or flag there
     * changes all five at once.
     */
    public static final RegistryObject<SkillDataKey<Integer>> PROMPT_ATTACK = registerPrompt("prompt_attack");
    public static final RegistryObject<SkillDataKey<Integer>> PROMPT_QUICK_ATTACK = registerPrompt("prompt_quick_attack");
    public static final RegistryObject<SkillDataKey<Integer>> PROMPT_SPIRIT_SLASH = registerPrompt("prompt_spirit_slash");
    public static final RegistryObject<SkillDataKey<Integer>> PROMPT_INSIGHT_SLASH = registerPrompt("prompt_insight_slash");
    public static final RegistryObject<SkillDataKey<Integer>> PROMPT_SPECIAL_ACTION = registerPrompt("prompt_special_action");

    private BloodSeekerSkillDataKeys() {
    }

    /**
     * Registers name on DATA_KEYS with an integer codec, the NO_PROMPT_ANIMATION default and false
     * as the third argument. It must only run during static initialisation, after DATA_KEYS
     * exists, because the prompt fields call it from their initialisers.
     */
    private static RegistryObject<SkillDataKey<Integer>> registerPrompt(String name) {
        return DATA_KEYS.register(name,
                () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, NO_PROMPT_ANIMATION, false, BloodSeekerInnateSkill.class));
    }
}
