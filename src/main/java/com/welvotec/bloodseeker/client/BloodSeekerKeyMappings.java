/*
 * Declares six Epic Fight CombatKeyMappings in one category and registers them on the client mod
 * bus. It also provides a helper that returns a mapping's Component from m_90863_.
 */
package com.welvotec.bloodseeker.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.client.input.CombatKeyMapping;

@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class BloodSeekerKeyMappings {
	private static final String CATEGORY = "key.bloodseeker.category";

	/**
	 * The defaults are mouse button codes 0, 1, 4 and 3, so KEY3 and KEY4 take the two higher
	 * codes in swapped order.
	 */
	public static final KeyMapping KEY1 = new CombatKeyMapping("key.bloodseeker.key1", InputConstants.Type.MOUSE, 0, CATEGORY);
	public static final KeyMapping KEY2 = new CombatKeyMapping("key.bloodseeker.key2", InputConstants.Type.MOUSE, 1, CATEGORY);
	public static final KeyMapping KEY3 = new CombatKeyMapping("key.bloodseeker.key3", InputConstants.Type.MOUSE, 4, CATEGORY);
	public static final KeyMapping KEY4 = new CombatKeyMapping("key.bloodseeker.key4", InputConstants.Type.MOUSE, 3, CATEGORY);
	// Space bar
	public static final KeyMapping STYLE = new CombatKeyMapping("key.bloodseeker.style", InputConstants.Type.KEYSYM, 32, CATEGORY);
	// Left control
	public static final KeyMapping SKILL_CHARGE = new CombatKeyMapping("key.bloodseeker.skill_charge", InputConstants.Type.KEYSYM, 341, CATEGORY);

	private BloodSeekerKeyMappings() {
	}

	/**
	 * Only mappings passed to the event here are known to the client, so any new mapping field
	 * must be added to this list as well.
	 */
	@SubscribeEvent
	public static void registerKeys(RegisterKeyMappingsEvent event) {
		event.register(KEY1);
		event.register(KEY2);
		event.register(KEY3);
		event.register(KEY4);
		event.register(STYLE);
		event.register(SKILL_CHARGE);
	}

	public static Component getName(KeyMapping keyMapping) {
		return keyMapping.m_90863_();
	}
}
