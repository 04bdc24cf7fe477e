// Stand-in for Epic Fight's mod class (yesman.epicfight.main.EpicFightMod): registers Epic Fight's registries, capabilities,
// enums, skills and Forge listeners.
package yesman.epicfight.main;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.registries.NewRegistryEvent;
import net.minecraftforge.registries.RegistryBuilder;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.events.EntityEvents;
import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.particle.EpicFightParticles;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.item.EpicFightCreativeTabs;

/**
 * Load order, as Forge and Epic Fight run it: this mod is built before the others; registry events; AnimationRegistryEvent
 * on every mod bus, then AnimationManager.registerAnimations(event); SkillBuildEvent (skills register themselves into
 * SkillManager); WeaponCapabilityPresetRegistryEvent; common setup.
 */
@Mod(EpicFightMod.MODID)
public class EpicFightMod {
	public static final String MODID = "epicfight";
	public static final ResourceLocation SKILL_DATA_KEYS = ResourceLocation.fromNamespaceAndPath(MODID, "skill_data_keys");
	public static final ResourceLocation CONDITIONS = ResourceLocation.fromNamespaceAndPath(MODID, "conditions");

	public EpicFightMod(FMLJavaModLoadingContext context) {
		IEventBus modBus = context.getModEventBus();
		EpicFightNetworkManager.registerPackets();
		EpicFightSounds.SOUND_EVENTS.register(modBus);
		EpicFightParticles.PARTICLES.register(modBus);
		EpicFightCreativeTabs.TABS.register(modBus);
		modBus.addListener(EventPriority.NORMAL, false, NewRegistryEvent.class, event -> {
			event.create(new RegistryBuilder<>().setName(SKILL_DATA_KEYS));
			event.create(new RegistryBuilder<>().setName(CONDITIONS));
		});
		modBus.addListener(EventPriority.NORMAL, false, RegisterCapabilitiesEvent.class, event -> {
			event.register(EntityPatch.class);
			event.register(CapabilityItem.class);
		});
		modBus.addListener(EventPriority.NORMAL, false, SkillBuildEvent.class, EpicFightSkills::buildSkillEvent);
		modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, event -> loadEnums());
		if (FMLEnvironment.dist == Dist.CLIENT) {
			modBus.addListener(EventPriority.NORMAL, false, RegisterKeyMappingsEvent.class, EpicFightKeyMappings::registerKeys);
			MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, EpicFightMod::onClientTick);
			MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, false, ViewportEvent.ComputeCameraAngles.class, event -> EpicFightCameraAPI.getInstance().onComputeCameraAngles(event));
			MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RenderLevelStageEvent.class, event -> ClientEngine.getInstance().renderEngine.renderHeldItems(event));
		}
		LivingMotion.ENUM_MANAGER.registerEnumCls(MODID, LivingMotions.class);
		SkillCategory.ENUM_MANAGER.registerEnumCls(MODID, SkillCategories.class);
		SkillSlot.ENUM_MANAGER.registerEnumCls(MODID, SkillSlots.class);
		Style.ENUM_MANAGER.registerEnumCls(MODID, CapabilityItem.Styles.class);
		WeaponCategory.ENUM_MANAGER.registerEnumCls(MODID, CapabilityItem.WeaponCategories.class);
		EntityEvents.register(MinecraftForge.EVENT_BUS);
	}

	/** Common setup: every registered extendable enum gets its ordinals (mod ids in order). */
	public static void loadEnums() {
		LivingMotion.ENUM_MANAGER.loadEnum();
		SkillCategory.ENUM_MANAGER.loadEnum();
		SkillSlot.ENUM_MANAGER.loadEnum();
		Style.ENUM_MANAGER.loadEnum();
		WeaponCategory.ENUM_MANAGER.loadEnum();
	}

	/** The mode switch key toggles the local player between battle and mining mode. */
	private static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase == TickEvent.Phase.END) {
			while (EpicFightKeyMappings.SWITCH_MODE.m_90859_()) {
				PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(net.minecraft.client.Minecraft.m_91087_().f_91074_);
				if (patch != null) {
					patch.toggleMode();
				}
			}
		}
	}
}
