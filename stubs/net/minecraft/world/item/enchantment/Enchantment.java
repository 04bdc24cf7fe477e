// Stand-in for Minecraft's Enchantment (net.minecraft.world.item.enchantment.Enchantment), with Forge's enchanting-table hook.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
	/** category */
	public final EnchantmentCategory f_44672_;
	protected String descriptionId;

	/**
	 * Rarity and slots are dropped; Minecraft's Enchantment keeps both.
	 */
	protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
		this.f_44672_ = category;
	}

	/** getMaxLevel */
	public int m_6586_() {
		return 1;
	}

	/** getDamageBonus(level, mobType) */
	public float m_7335_(int level, MobType mobType) {
		return 0.0F;
	}

	/** getDescriptionId: enchantment.<namespace>.<path> from the registry name */
	public String m_44704_() {
		if (this.descriptionId == null) {
			ResourceLocation id = EnchantmentHelper.m_182432_(this);
			// Slashes in the path stay here; Minecraft turns them into dots and names an
			// unregistered one enchantment.unregistered_sadface.
			this.descriptionId = id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
		}
		return this.descriptionId;
	}

	/** getFullname(level) */
	public Component m_44700_(int level) {
		MutableComponent name = Component.m_237115_(this.m_44704_());
		name.m_130940_(this.m_6589_() ? ChatFormatting.RED : ChatFormatting.GRAY);
		if (level != 1 || this.m_6586_() != 1) {
			name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
		}
		return name;
	}

	/** canEnchant(stack) */
	public boolean m_6081_(ItemStack stack) {
		return this.f_44672_.m_7454_(stack.m_41720_());
	}

	/** canApplyAtEnchantingTable(stack) (Forge) */
	public boolean canApplyAtEnchantingTable(ItemStack stack) {
		return this.f_44672_.m_7454_(stack.m_41720_());
	}

	/** isTreasureOnly */
	public boolean m_6591_() {
		return false;
	}

	/** isCurse */
	public boolean m_6589_() {
		return false;
	}

	public enum Rarity {
		RARE,
		VERY_RARE
	}
}
