// Stand-in for Minecraft's TieredItem (net.minecraft.world.item.TieredItem): an item made of a tool tier.
package net.minecraft.world.item;

public class TieredItem extends Item {
	public TieredItem(Tier tier, Properties properties) {
		super(properties.m_41499_(tier.m_6609_()));
	}
}
