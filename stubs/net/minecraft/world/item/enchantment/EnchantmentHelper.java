// Stand-in for Minecraft's EnchantmentHelper (net.minecraft.world.item.enchantment.EnchantmentHelper): reads and writes the
// enchantment lists of item stacks ({id, lvl} compounds).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
	/** storeEnchantment(id, level) */
	public static CompoundTag m_182443_(@Nullable ResourceLocation id, int level) {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("id", String.valueOf(id));
		tag.m_128376_("lvl", (short) level);
		return tag;
	}

	/** setEnchantmentLevel(tag, level) */
	public static void m_182440_(CompoundTag tag, int level) {
		tag.m_128376_("lvl", (short) level);
	}

	/** getEnchantmentLevel(tag) */
	public static int m_182438_(CompoundTag tag) {
		return Math.max(0, Math.min(255, tag.m_128451_("lvl")));
	}

	/** getEnchantmentId(tag) */
	@Nullable
	public static ResourceLocation m_182446_(CompoundTag tag) {
		return ResourceLocation.m_135820_(tag.m_128461_("id"));
	}

	/** getEnchantmentId(enchantment) */
	@Nullable
	public static ResourceLocation m_182432_(Enchantment enchantment) {
		return ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
	}

	/** getItemEnchantmentLevel(enchantment, stack) */
	public static int m_44843_(Enchantment enchantment, ItemStack stack) {
		if (stack.m_41619_()) {
			return 0;
		}
		ResourceLocation id = m_182432_(enchantment);
		for (Tag entry : stack.m_41785_()) {
			CompoundTag compound = (CompoundTag) entry;
			if (id != null && id.equals(m_182446_(compound))) {
				return m_182438_(compound);
			}
		}
		return 0;
	}

	/** getEnchantments(stack): a book's stored enchantments, otherwise the item's own */
	public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
		return m_44882_(stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_());
	}

	/** deserializeEnchantments(list): entries whose id names no registered enchantment are skipped */
	public static Map<Enchantment, Integer> m_44882_(ListTag list) {
		Map<Enchantment, Integer> map = new LinkedHashMap<>();
		for (Tag entry : list) {
			CompoundTag compound = (CompoundTag) entry;
			ResourceLocation id = m_182446_(compound);
			Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
			if (enchantment != null) {
				map.put(enchantment, m_182438_(compound));
			}
		}
		return map;
	}

	/** getDamageBonus(stack, mobType) */
	public static float m_44833_(ItemStack stack, MobType mobType) {
		float bonus = 0.0F;
		// This goes through getEnchantments, so an enchanted book's stored enchantments add to the
		// bonus; Minecraft counts only the stack's own Enchantments list.
		for (Map.Entry<Enchantment, Integer> entry : m_44831_(stack).entrySet()) {
			bonus += entry.getKey().m_7335_(entry.getValue(), mobType);
		}
		return bonus;
	}
}
