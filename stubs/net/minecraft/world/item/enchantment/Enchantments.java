// Stand-in for Minecraft's Enchantments (net.minecraft.world.item.enchantment.Enchantments): the vanilla enchantments the code names (registered by Bootstrap).
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;

public class Enchantments {
	/** FIRE_ASPECT */
	public static final Enchantment f_44981_ = new FireAspectEnchantment(Enchantment.Rarity.RARE, EquipmentSlot.MAINHAND);
}
