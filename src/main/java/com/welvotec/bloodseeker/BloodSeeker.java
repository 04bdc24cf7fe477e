/*
 * Bootstraps the mod when Forge constructs it. The constructor attaches each registry holder to
 * the mod event bus, registers network packets and the capability listener, and adds the mod's
 * enum classes to Epic Fight's extensible enum managers. It then registers the common and client
 * config specs and subscribes the instance to the global Forge event bus. All of this runs once,
 * during construction, before the mod bus posts its loading events. The static rl helper builds
 * resource locations in this mod's namespace for the rest of the code.
 */
package com.welvotec.bloodseeker;

import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.api.skill.ComboType;
import com.welvotec.bloodseeker.block.BloodSeekerBlocks;
import com.welvotec.bloodseeker.block.entity.BloodSeekerBlockEntities;
import com.welvotec.bloodseeker.capability.BloodSeekerCapabilities;
import com.welvotec.bloodseeker.effect.BloodSeekerEffects;
import com.welvotec.bloodseeker.enchantment.BloodSeekerEnchantments;
import com.welvotec.bloodseeker.entity.BloodSeekerEntities;
import com.welvotec.bloodseeker.gameassets.BloodSeekerConditions;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillSlots;
import com.welvotec.bloodseeker.gameassets.BloodSeekerWeaponCategories;
import com.welvotec.bloodseeker.item.BloodSeekerCreativeTabs;
import com.welvotec.bloodseeker.item.BloodSeekerItems;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.particle.BloodSeekerParticles;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * The annotation value must equal the mod id Forge reads from the mod metadata, so it reuses
 * MOD_ID to keep both in step.
 */
@Mod(BloodSeeker.MOD_ID)
public class BloodSeeker {
	public static final String MOD_ID = "bloodseeker";
	public static final Logger LOGGER = LogUtils.getLogger();

	public BloodSeeker(FMLJavaModLoadingContext context) {
		IEventBus modEventBus = context.getModEventBus();

		// This is a direct static call rather than a bus listener, so packets are registered
		// immediately during construction.
		BloodSeekerNetwork.registerPackets();
		// Each call below hands a registry holder the mod bus so that its entries are registered
		// when that bus posts the matching registry events.
		BloodSeekerConditions.CONDITIONS.register(modEventBus);
		BloodSeekerSkillDataKeys.DATA_KEYS.register(modEventBus);
		BloodSeekerBlocks.BLOCKS.register(modEventBus);
		BloodSeekerBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);
		BloodSeekerEntities.ENTITY_TYPES.register(modEventBus);
		BloodSeekerEffects.MOB_EFFECTS.register(modEventBus);
		BloodSeekerParticles.PARTICLE_TYPES.register(modEventBus);
		BloodSeekerSounds.SOUND_EVENTS.register(modEventBus);
		BloodSeekerItems.ITEMS.register(modEventBus);
		BloodSeekerEnchantments.ENCHANTMENTS.register(modEventBus);
		BloodSeekerCreativeTabs.TABS.register(modEventBus);

		// This only adds a listener; capability registration happens later, when the mod bus posts
		// the event type named by the method reference's parameter.
		modEventBus.addListener(BloodSeekerCapabilities::registerCapabilities);

		// Runs inside construction, so Epic Fight's enum managers know the extra constants before
		// later loading stages use them.
		registerSkillEnums();

		// Forge loads a COMMON spec on both client and server, and a CLIENT spec only on the
		// physical client.
		context.registerConfig(ModConfig.Type.COMMON, BloodSeekerConfig.SPEC);
		context.registerConfig(ModConfig.Type.CLIENT, BloodSeekerClientConfig.SPEC);

		// Subscribes this instance's non-static @SubscribeEvent methods to the game-wide bus,
		// which is separate from the mod bus used above.
		MinecraftForge.EVENT_BUS.register(this);
	}

	/**
	 * Example: rl("blood_seeker") yields bloodseeker:blood_seeker. If the path has characters a
	 * resource location does not allow, it throws instead of returning.
	 */
	public static ResourceLocation rl(String path) {
		return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
	}

	/**
	 * Each call registers an enum class under MOD_ID, so its constants join the extensible enum of
	 * that kind (combo type, weapon category, skill category, skill slot).
	 */
	private static void registerSkillEnums() {
		ComboType.ENUM_MANAGER.registerEnumCls(MOD_ID, ComboNode.ComboTypes.class);
		WeaponCategory.ENUM_MANAGER.registerEnumCls(MOD_ID, BloodSeekerWeaponCategories.class);
		SkillCategory.ENUM_MANAGER.registerEnumCls(MOD_ID, BloodSeekerSkillSlots.ComboCategory.class);
		SkillSlot.ENUM_MANAGER.registerEnumCls(MOD_ID, BloodSeekerSkillSlots.ComboSlot.class);
	}
}
