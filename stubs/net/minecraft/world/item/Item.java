// Stand-in for Minecraft's Item (net.minecraft.world.item.Item), with Forge's attribute-modifier hook: an item kind and its properties.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
	/** BY_BLOCK */
	public static final Map<Block, Item> f_41373_ = new HashMap<>();
	/** BASE_ATTACK_DAMAGE_UUID, BASE_ATTACK_SPEED_UUID */
	protected static final UUID f_41374_ = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
	protected static final UUID f_41375_ = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");
	private final Rarity rarity;
	private final int maxStackSize;
	private final boolean fireResistant;
	@Nullable
	private String descriptionId;

	/**
	 * Properties' maxDamage is not kept here, so items carry no durability, unlike Minecraft's
	 * Item, which stores it as the item's maximum damage.
	 */
	public Item(Properties properties) {
		this.rarity = properties.rarity;
		this.maxStackSize = properties.maxStackSize;
		this.fireResistant = properties.isFireResistant;
	}

	@Override
	public Item m_5456_() {
		return this;
	}

	/** getMaxStackSize */
	public int m_41459_() {
		return this.maxStackSize;
	}

	/** isFireResistant */
	public boolean m_41475_() {
		return this.fireResistant;
	}

	/** getRarity(stack): enchanted items are at least rare */
	public Rarity m_41460_(ItemStack stack) {
		if (!stack.m_41793_()) {
			return this.rarity;
		}
		// An enchanted RARE item stays RARE here, whereas Minecraft raises it to EPIC.
		return this.rarity == Rarity.COMMON || this.rarity == Rarity.UNCOMMON ? Rarity.RARE : this.rarity;
	}

	/** isFoil(stack): the enchantment glint */
	public boolean m_5812_(ItemStack stack) {
		return stack.m_41793_();
	}

	/** appendHoverText(stack, level, lines, flag) */
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
	}

	/** getDescriptionId, from the registry name: item.<namespace>.<path> */
	public String m_5524_() {
		if (this.descriptionId == null) {
			ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
			// A missing registry name gives item.unregistered here; Minecraft gives
			// item.unregistered_sadface.
			this.descriptionId = id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
		}
		return this.descriptionId;
	}

	/** getDescriptionId(stack) */
	public String m_5671_(ItemStack stack) {
		return this.m_5524_();
	}

	/** getName(stack) */
	public Component m_7626_(ItemStack stack) {
		return Component.m_237115_(this.m_5671_(stack));
	}

	/** getDefaultAttributeModifiers(slot) */
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		return ImmutableMultimap.of();
	}

	/** getAttributeModifiers(slot, stack) (Forge) */
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		return this.m_7167_(slot);
	}

	public static class Properties {
		int maxStackSize = 64;
		int maxDamage;
		Rarity rarity = Rarity.COMMON;
		boolean isFireResistant;

		/** stacksTo */
		public Properties m_41487_(int size) {
			if (this.maxDamage > 0) {
				throw new RuntimeException("Unable to have damage AND stack.");
			}
			this.maxStackSize = size;
			return this;
		}

		/** durability */
		public Properties m_41503_(int durability) {
			this.maxDamage = durability;
			this.maxStackSize = 1;
			return this;
		}

		/** defaultDurability */
		public Properties m_41499_(int durability) {
			return this.maxDamage == 0 ? this.m_41503_(durability) : this;
		}

		/** rarity */
		public Properties m_41497_(Rarity rarity) {
			this.rarity = rarity;
			return this;
		}

		/** fireResistant */
		public Properties m_41486_() {
			this.isFireResistant = true;
			return this;
		}
	}
}
