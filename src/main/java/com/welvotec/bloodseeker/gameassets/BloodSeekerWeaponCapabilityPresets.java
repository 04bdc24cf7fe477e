/*
 * Supplies the weapon capability preset for Blood Seeker items and registers it under
 * bloodseeker:blood_seeker. The preset function builds an AdvanceWeaponCapability tied to the
 * BLOOD_SEEKER category. Each time a player patch is asked, it picks the SHEATH or TWO_HAND style
 * from BloodSeekerInnateSkill.isSheathed. Each style gets its own motion animations and combo
 * root, but both styles share the same innate skill.
 */
package com.welvotec.bloodseeker.gameassets;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.capability.item.AdvanceWeaponCapability;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.gameassets.combo.BloodSeekerComboNodes;
import com.welvotec.bloodseeker.particle.BloodSeekerParticles;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;

import java.util.function.Function;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Listens on the mod bus, where WeaponCapabilityPresetRegistryEvent is posted.
 */
@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class BloodSeekerWeaponCapabilityPresets {
    /**
     * Each call builds a new builder for the given item, and the item itself is not read. The
     * style provider runs per player patch, so the style switches as the sheath state changes.
     * passiveSkill reads BloodSeekerSkills.BLOOD_SEEKER_PASSIVE when this function runs, while the
     * innate skill lambdas read their field later. Sheathed motions use the Blood Seeker sheathed
     * set, and drawn motions mix combat animations with Epic Fight's tachi hold. BLOCK uses the
     * longsword guard in both styles, and swim, float and fall fall back to the tachi hold. The
     * unstyled comboRoot and the SHEATH one both point at SHEATHED_ROOT, while TWO_HAND uses
     * UNSHEATHED_ROOT.
     */
    public static final Function<Item, CapabilityItem.Builder> BLOOD_SEEKER = item -> AdvanceWeaponCapability.builder()
            .category(BloodSeekerWeaponCategories.BLOOD_SEEKER)
            .styleProvider(playerPatch -> BloodSeekerInnateSkill.isSheathed(playerPatch) ? CapabilityItem.Styles.SHEATH : CapabilityItem.Styles.TWO_HAND)
            .collider(BloodSeekerAnimations.BLOODSEEKER)
            .swingSound(EpicFightSounds.WHOOSH.get())
            .hitSound(BloodSeekerSounds.HIT_CUT.get())
            .hitParticle(BloodSeekerParticles.BS_ATTACK.get())
            .canBePlacedOffhand(false)
            .reach(0.9F)
            .innateSkill(CapabilityItem.Styles.SHEATH,
                    itemstack -> BloodSeekerSkills.BLOOD_SEEKER_INNATE
            ).innateSkill(CapabilityItem.Styles.TWO_HAND,
                    itemstack -> BloodSeekerSkills.BLOOD_SEEKER_INNATE
            )
            .passiveSkill(
                    BloodSeekerSkills.BLOOD_SEEKER_PASSIVE
            )
            .livingMotionModifier(CapabilityItem.Styles.SHEATH, LivingMotions.IDLE, BloodSeekerAnimations.SHEATHED_IDLE)
            .livingMotionModifier(CapabilityItem.Styles.SHEATH, LivingMotions.KNEEL, BloodSeekerAnimations.SHEATHED_KNEEL)
            .livingMotionModifier(CapabilityItem.Styles.SHEATH, LivingMotions.WALK, BloodSeekerAnimations.SHEATHED_WALK)
            .livingMotionModifier(CapabilityItem.Styles.SHEATH, LivingMotions.CHASE, BloodSeekerAnimations.SHEATHED_RUN)
            .livingMotionModifier(CapabilityItem.Styles.SHEATH, LivingMotions.RUN, BloodSeekerAnimations.SHEATHED_RUN)
            .livingMotionModifier(CapabilityItem.Styles.SHEATH, LivingMotions.SNEAK, BloodSeekerAnimations.SHEATHED_SNEAK)
            .livingMotionModifier(CapabilityItem.Styles.SHEATH, LivingMotions.JUMP, BloodSeekerAnimations.SHEATHED_JUMP)
            .livingMotionModifier(CapabilityItem.Styles.SHEATH, LivingMotions.SWIM, Animations.BIPED_HOLD_TACHI)
            .livingMotionModifier(CapabilityItem.Styles.SHEATH, LivingMotions.FLOAT, Animations.BIPED_HOLD_TACHI)
            .livingMotionModifier(CapabilityItem.Styles.SHEATH, LivingMotions.FALL, Animations.BIPED_HOLD_TACHI)
            .livingMotionModifier(CapabilityItem.Styles.SHEATH, LivingMotions.BLOCK, Animations.LONGSWORD_GUARD)
            .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.IDLE, BloodSeekerAnimations.COMBAT_IDLE)
            .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.KNEEL, Animations.BIPED_HOLD_TACHI)
            .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.WALK, BloodSeekerAnimations.COMBAT_WALK)
            .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CHASE, BloodSeekerAnimations.SHEATHED_RUN)
            .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.RUN, BloodSeekerAnimations.SHEATHED_RUN)
            .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SNEAK, Animations.BIPED_HOLD_TACHI)
            .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SWIM, Animations.BIPED_HOLD_TACHI)
            .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FLOAT, Animations.BIPED_HOLD_TACHI)
            .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FALL, Animations.BIPED_HOLD_TACHI)
            .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.BLOCK, Animations.LONGSWORD_GUARD)
            .comboRoot(BloodSeekerComboNodes.SHEATHED_ROOT)
            .comboRoot(CapabilityItem.Styles.SHEATH, BloodSeekerComboNodes.SHEATHED_ROOT)
            .comboRoot(CapabilityItem.Styles.TWO_HAND, BloodSeekerComboNodes.UNSHEATHED_ROOT)
            .addTag(BloodSeeker.rl("blood_seeker"));

    private BloodSeekerWeaponCapabilityPresets() {
    }

    @SubscribeEvent
    public static void register(WeaponCapabilityPresetRegistryEvent event) {
        // The key matches the tag added in the builder, and the stored value is the function
        // itself, so a builder is made only when the preset is applied.
        event.getTypeEntry().put(BloodSeeker.rl("blood_seeker"), BLOOD_SEEKER);
    }
}
