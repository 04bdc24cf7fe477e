/*
 * Holds one DeferredRegister aimed at Epic Fight's epicfight:conditions registry, plus ten
 * entries. Each entry's value is a Supplier that builds a new condition on every call, so each use
 * in data gets its own instance to configure. Like any DeferredRegister, CONDITIONS only fills the
 * registry once it is registered on the mod event bus. The load test expects exactly ten
 * bloodseeker entries here, so adding or removing one means changing that count too.
 */
package com.welvotec.bloodseeker.gameassets;

import com.welvotec.bloodseeker.conditions.BloodJudgementReadyCondition;
import com.welvotec.bloodseeker.conditions.DirectionalSequenceCondition;
import com.welvotec.bloodseeker.conditions.ExecutionReadyCondition;
import com.welvotec.bloodseeker.conditions.LongPressCondition;
import com.welvotec.bloodseeker.conditions.PressIntervalCondition;
import com.welvotec.bloodseeker.conditions.PressedTimeCondition;
import com.welvotec.bloodseeker.conditions.RedBladeCondition;
import com.welvotec.bloodseeker.conditions.SacrificeReadyCondition;
import com.welvotec.bloodseeker.conditions.SpiritResourceAvailableCondition;
import com.welvotec.bloodseeker.conditions.SpiritResourceThresholdCondition;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.data.conditions.Condition;

/**
 * Registers the mod's conditions in Epic Fight's condition registry as bloodseeker:<name>, so data
 * can name them; each entry makes a fresh condition that read() then configures.
 */
public final class BloodSeekerConditions {
    /**
     * The registry key is built from the epicfight namespace and the conditions path. The second
     * argument sets the namespace of every entry, which gives IDs such as bloodseeker:long_press.
     */
    public static final DeferredRegister<Supplier<Condition<?>>> CONDITIONS = DeferredRegister.create(
            ResourceLocation.fromNamespaceAndPath("epicfight", "conditions"), "bloodseeker");

    /**
     * The outer lambda is the registry's entry supplier. What it returns, a constructor reference,
     * is the stored value, so the registry holds a factory rather than one shared condition.
     */
    public static final RegistryObject<Supplier<Condition<?>>> LONG_PRESS = CONDITIONS.register("long_press", () -> LongPressCondition::new);
    /**
     * PressedTimeCondition::new resolves to the no-argument constructor, so a fresh instance
     * starts at min 0 with no max until read fills it.
     */
    public static final RegistryObject<Supplier<Condition<?>>> PRESSED_TIME = CONDITIONS.register("pressed_time", () -> PressedTimeCondition::new);
    public static final RegistryObject<Supplier<Condition<?>>> PRESS_INTERVAL = CONDITIONS.register("press_interval", () -> PressIntervalCondition::new);
    public static final RegistryObject<Supplier<Condition<?>>> DIRECTIONAL_SEQUENCE = CONDITIONS.register("directional_sequence", () -> DirectionalSequenceCondition::new);
    public static final RegistryObject<Supplier<Condition<?>>> RED_BLADE = CONDITIONS.register("red_blade", () -> RedBladeCondition::new);
    public static final RegistryObject<Supplier<Condition<?>>> BLOOD_JUDGEMENT_READY = CONDITIONS.register("blood_judgement_ready", () -> BloodJudgementReadyCondition::new);
    public static final RegistryObject<Supplier<Condition<?>>> EXECUTION_READY = CONDITIONS.register("execution_ready", () -> ExecutionReadyCondition::new);
    public static final RegistryObject<Supplier<Condition<?>>> SACRIFICE_READY = CONDITIONS.register("sacrifice_ready", () -> SacrificeReadyCondition::new);
    public static final RegistryObject<Supplier<Condition<?>>> SPIRIT_RESOURCE_AVAILABLE = CONDITIONS.register("spirit_resource_available", () -> SpiritResourceAvailableCondition::new);
    public static final RegistryObject<Supplier<Condition<?>>> SPIRIT_RESOURCE_THRESHOLD = CONDITIONS.register("spirit_resource_threshold", () -> SpiritResourceThresholdCondition::new);

    /**
     * Not instantiable; the class only carries static registrations.
     */
    private BloodSeekerConditions() {
    }
}
