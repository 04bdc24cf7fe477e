/*
 * Hooks two mod-bus events. During common setup it copies Epic Fight's TACHI skill mappings onto
 * the BLOOD_SEEKER category, and during SkillBuildEvent it builds the combo nodes and then the two
 * Blood Seeker skills. The two static skill fields are written only here.
 */
package com.welvotec.bloodseeker.gameassets;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.gameassets.combo.BloodSeekerComboNodes;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.skill.weapon_passive.BloodSeekerPassiveSkill;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.guard.GuardSkill;

@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class BloodSeekerSkills {
    public static Skill BLOOD_SEEKER_INNATE;
    public static Skill BLOOD_SEEKER_PASSIVE;

    private BloodSeekerSkills() {
    }

    @SubscribeEvent
    public static void inheritWeaponCategories(FMLCommonSetupEvent event) {
        // The copy is queued with enqueueWork, so it runs on the main thread after parallel setup
        // and not on a setup worker thread.
        event.enqueueWork(() -> {
            BloodSeekerWeaponCategories category = BloodSeekerWeaponCategories.BLOOD_SEEKER;
            int inherited = 0;
            // Guard skills are skipped. The total counts changed Map fields across all skills, not
            // single entries, because inheritMappings returns one per updated field.
            for (Skill skill : SkillManager.getSkills(registeredSkill -> !(registeredSkill instanceof GuardSkill))) {
                inherited += WeaponCategoryInheritance.inheritMappings(skill, category, category.getParent());
            }
            BloodSeeker.LOGGER.info("Inherited {} weapon skill mappings from TACHI for BLOOD_SEEKER", inherited);
        });
    }

    @SubscribeEvent
    public static void buildSkills(SkillBuildEvent event) {
        SkillBuildEvent.ModRegistryWorker registryWorker = event.createRegistryWorker("bloodseeker");
        BloodSeekerComboNodes.build();
        // These fields stay null until this handler runs. The preset function reads
        // BLOOD_SEEKER_PASSIVE when it is applied and BLOOD_SEEKER_INNATE when its lambdas are
        // called, so both must happen after this event.
        BLOOD_SEEKER_INNATE = registryWorker.build("blood_seeker_innate", BloodSeekerInnateSkill::new,
                BloodSeekerInnateSkill.createBloodSeekerInnateBuilder());
        BLOOD_SEEKER_PASSIVE = registryWorker.build("blood_seeker_passive", BloodSeekerPassiveSkill::new,
                BloodSeekerPassiveSkill.createBloodSeekerPassiveBuilder());
    }
}
