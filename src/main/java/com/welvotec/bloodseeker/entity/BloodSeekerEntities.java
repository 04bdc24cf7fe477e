/*
 * Registers the mod's four entity types under the "bloodseeker" namespace through one
 * DeferredRegister. Each type is built lazily in its supplier when registration runs and is named
 * from BloodSeeker.rl. All four use MobCategory.MISC. Each builder sets a hitbox size (width and
 * height) and a client tracking range, and three of them send position updates every tick.
 */
package com.welvotec.bloodseeker.entity;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.entity.blackhole.BloodSeekerBlackHoleEntity;
import com.welvotec.bloodseeker.entity.damagefield.BloodSeekerDamageFieldEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BloodSeekerEntities {
  public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
      DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "bloodseeker");

  /**
   * A small square hitbox and a tracking range of 64 keep the eye visible from far away while it
   * moves, with updates each tick.
   */
  public static final RegistryObject<EntityType<BloodSeekerEyeEntity>> EYE =
      ENTITY_TYPES.register(
          "eye",
          () ->
              EntityType.Builder.<BloodSeekerEyeEntity>m_20704_(BloodSeekerEyeEntity::new, MobCategory.MISC)
                  .m_20699_(0.21875F, 0.21875F)
                  .m_20702_(64)
                  .m_20717_(1)
                  .m_20712_(BloodSeeker.rl("eye").toString()));

  /**
   * The red lightning is not saved with the world and has a zero-size hitbox. A short tracking
   * range of 16 is enough for it. Its update interval of Integer.MAX_VALUE means position updates
   * are in effect never resent after the spawn.
   */
  public static final RegistryObject<EntityType<BloodSeekerRedLightningEntity>> RED_LIGHTNING =
      ENTITY_TYPES.register(
          "red_lightning",
          () ->
              EntityType.Builder.<BloodSeekerRedLightningEntity>m_20704_(BloodSeekerRedLightningEntity::new, MobCategory.MISC)
                  .m_20716_()
                  .m_20699_(0.0F, 0.0F)
                  .m_20702_(16)
                  .m_20717_(Integer.MAX_VALUE)
                  .m_20712_(BloodSeeker.rl("red_lightning").toString()));

  /**
   * A 2 by 2 hitbox for the black hole, tracked out to 64 and updated every tick.
   */
  public static final RegistryObject<EntityType<BloodSeekerBlackHoleEntity>> BLOOD_SEEKER_BLACK_HOLE =
      ENTITY_TYPES.register(
          "blood_seeker_black_hole",
          () ->
              EntityType.Builder.<BloodSeekerBlackHoleEntity>m_20704_(BloodSeekerBlackHoleEntity::new, MobCategory.MISC)
                  .m_20699_(2.0F, 2.0F)
                  .m_20702_(64)
                  .m_20717_(1)
                  .m_20712_(BloodSeeker.rl("blood_seeker_black_hole").toString()));

  /**
   * At 6 by 6, the damage field has the largest hitbox of the four types.
   */
  public static final RegistryObject<EntityType<BloodSeekerDamageFieldEntity>> BLOOD_SEEKER_DAMAGE_FIELD =
      ENTITY_TYPES.register(
          "blood_seeker_damage_field",
          () ->
              EntityType.Builder.<BloodSeekerDamageFieldEntity>m_20704_(BloodSeekerDamageFieldEntity::new, MobCategory.MISC)
                  .m_20699_(6.0F, 6.0F)
                  .m_20702_(64)
                  .m_20717_(1)
                  .m_20712_(BloodSeeker.rl("blood_seeker_damage_field").toString()));

  private BloodSeekerEntities() {}
}
