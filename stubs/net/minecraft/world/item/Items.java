// Stand-in for Minecraft's Items (net.minecraft.world.item.Items): the vanilla items the code names (registered by Bootstrap).
package net.minecraft.world.item;

public class Items {
	/** AIR */
	public static final Item f_41852_ = new Item(new Item.Properties());
	/** ENCHANTED_BOOK */
	public static final Item f_42690_ = new EnchantedBookItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
}
