/*
 * Attaches the mod's per-player data capability to every Player through the Forge bus, and offers
 * a separate method that registers the BloodSeekerPlayer capability type.
 */
package com.welvotec.bloodseeker.capability;

import com.welvotec.bloodseeker.BloodSeeker;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodSeekerCapabilities {
	private static final ResourceLocation PLAYER_DATA = BloodSeeker.rl("player_data");

	private BloodSeekerCapabilities() {
	}

	@SubscribeEvent
	public static void attachCapabilities(final AttachCapabilitiesEvent<Entity> event) {
		// The isPresent check skips attaching when the entity already exposes PLAYER, so the
		// provider is not added twice under PLAYER_DATA.
		if (event.getObject() instanceof Player && !event.getObject().getCapability(BloodSeekerPlayerCapabilityProvider.PLAYER).isPresent()) {
			event.addCapability(PLAYER_DATA, new BloodSeekerPlayerCapabilityProvider());
		}
	}

	public static void registerCapabilities(final RegisterCapabilitiesEvent event) {
		event.register(BloodSeekerPlayer.class);
	}
}
