/*
 * Declares the mod's sound events through a Forge DeferredRegister. Each constant calls register,
 * which queues a supplier that builds the SoundEvent from the same name. The RegistryObjects
 * resolve only after SOUND_EVENTS has been registered and the registry event has run.
 */
package com.welvotec.bloodseeker.sound;

import com.welvotec.bloodseeker.BloodSeeker;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BloodSeekerSounds {
    /**
     * Must stay above the constants, since static fields initialize in textual order and register
     * would otherwise see null.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bloodseeker");

    public static final RegistryObject<SoundEvent> BIU = register("biu");
    public static final RegistryObject<SoundEvent> BLOOD = register("blood");
    /**
     * The string, not the field name, is the registry key that resource files must match; note
     * "blood_burst2" has no underscore before the 2, unlike "big_laser_2".
     */
    public static final RegistryObject<SoundEvent> BLOOD_BURST_2 = register("blood_burst2");
    public static final RegistryObject<SoundEvent> CHARGE = register("charge");
    public static final RegistryObject<SoundEvent> STRIKE = register("strike");
    public static final RegistryObject<SoundEvent> BIG_LASER = register("big_laser");
    public static final RegistryObject<SoundEvent> DAO = register("dao");
    public static final RegistryObject<SoundEvent> HIT_CUT = register("hit_cut");
    public static final RegistryObject<SoundEvent> LAUGH = register("laugh");
    public static final RegistryObject<SoundEvent> BLOOD_SEEKER_BLACK_HOLE = register("blood_seeker_black_hole");
    public static final RegistryObject<SoundEvent> BLOOD_JUDGEMENT_START = register("blood_judgement_start");
    public static final RegistryObject<SoundEvent> BIG_LASER_2 = register("big_laser_2");
    public static final RegistryObject<SoundEvent> BLACK_HOLE_CHARGE = register("black_hole_charge");
    public static final RegistryObject<SoundEvent> FORESIGHT = register("foresight");
    public static final RegistryObject<SoundEvent> EYE_GUARD_BLOCK = register("eye_guard_block");
    public static final RegistryObject<SoundEvent> EYE_GUARD_PARRY = register("eye_guard_parry");
    public static final RegistryObject<SoundEvent> EYE_SPLIT = register("eye_split");
    public static final RegistryObject<SoundEvent> BLACK_FLASH = register("black_flash");
    public static final RegistryObject<SoundEvent> CHARGE_DONE = register("charge_done");
    public static final RegistryObject<SoundEvent> HERO = register("hero");

    /**
     * Static holder only, never instantiated.
     */
    private BloodSeekerSounds() {
    }

    private static RegistryObject<SoundEvent> register(String name) {
        // The supplier is lazy, so m_262824_ runs during registration, not at class load; its
        // location comes from BloodSeeker.rl(name), separate from the namespace passed to
        // DeferredRegister.create.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(BloodSeeker.rl(name)));
    }
}
