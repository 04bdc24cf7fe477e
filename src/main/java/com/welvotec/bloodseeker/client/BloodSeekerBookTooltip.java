/*
 * Adds a dark red translated description line, on the client only, to the tooltip of any item
 * stack that BloodSeekerEnchantments.isUniverseBook accepts.
 */
package com.welvotec.bloodseeker.client;

import com.welvotec.bloodseeker.enchantment.BloodSeekerEnchantments;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT)
public final class BloodSeekerBookTooltip {
	private BloodSeekerBookTooltip() {
	}

	@SubscribeEvent
	public static void appendUniverseDescription(ItemTooltipEvent event) {
		// Other stacks are left untouched; the line goes after any tooltip lines already present.
		if (BloodSeekerEnchantments.isUniverseBook(event.getItemStack())) {
			event.getToolTip().add(Component.m_237115_("item.bloodseeker.red_blade_universe.description")
					.m_130940_(ChatFormatting.DARK_RED));
		}
	}
}
