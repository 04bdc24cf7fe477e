// Stand-in for Minecraft's Bootstrap (net.minecraft.server.Bootstrap): puts the vanilla objects the stand-ins define into the
// game registries; the host calls it once at start, before the mods' registry events (as the game does).
package net.minecraft.server;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Bootstrap {
	private static boolean isBootstrapped;

	/** bootStrap */
	public static void m_135870_() {
		if (isBootstrapped) {
			return;
		}
		isBootstrapped = true;
		ForgeRegistries.BLOCKS.register("air", Blocks.f_50016_);
		ForgeRegistries.BLOCKS.register("stone", Blocks.f_50069_);
		ForgeRegistries.BLOCKS.register("black_concrete", Blocks.f_50505_);
		ForgeRegistries.ITEMS.register("air", Items.f_41852_);
		ForgeRegistries.ITEMS.register("enchanted_book", Items.f_42690_);
		ForgeRegistries.ENCHANTMENTS.register("fire_aspect", Enchantments.f_44981_);
		ForgeRegistries.MOB_EFFECTS.register("slow_falling", MobEffects.f_19591_);
		ForgeRegistries.ENTITY_TYPES.register("lightning_bolt", EntityType.f_20465_);
		ForgeRegistries.ENTITY_TYPES.register("zombie", EntityType.f_20501_);
		ForgeRegistries.ENTITY_TYPES.register("player", EntityType.f_20532_);
	}
}
