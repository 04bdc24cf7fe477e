// Stand-in for Minecraft's EnchantedBookItem (net.minecraft.world.item.EnchantedBookItem): a book storing enchantments.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
	public EnchantedBookItem(Properties properties) {
		super(properties);
	}

	@Override
	public boolean m_5812_(ItemStack stack) {
		return true;
	}

	/** getEnchantments(stack): the StoredEnchantments list */
	public static ListTag m_41163_(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag != null ? tag.m_128437_("StoredEnchantments", Tag.f_178203_) : new ListTag();
	}

	/** addEnchantment(stack, instance): stores it, or raises the stored level of the same enchantment */
	public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
		ListTag list = m_41163_(stack);
		ResourceLocation id = EnchantmentHelper.m_182432_(instance.f_44947_);
		for (Tag entry : list) {
			CompoundTag compound = (CompoundTag) entry;
			if (id != null && id.equals(EnchantmentHelper.m_182446_(compound))) {
				if (EnchantmentHelper.m_182438_(compound) < instance.f_44948_) {
					EnchantmentHelper.m_182440_(compound, instance.f_44948_);
				}
				return;
			}
		}
		list.add(EnchantmentHelper.m_182443_(id, instance.f_44948_));
		stack.m_41784_().m_128365_("StoredEnchantments", list);
	}

	/** createForEnchantment(instance) */
	public static ItemStack m_41161_(EnchantmentInstance instance) {
		ItemStack book = new ItemStack(Items.f_42690_);
		m_41153_(book, instance);
		return book;
	}
}
