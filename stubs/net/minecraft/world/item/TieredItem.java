// Stand-in for Minecraft's TieredItem (net.minecraft.world.item.TieredItem): an item made of a tool tier.
package net.minecraft.world.item;

public class TieredItem extends Item {
	private final Tier tier;

	public TieredItem(Tier tier, Properties properties) {
		super(properties.m_41499_(tier.m_6609_()));
		this.tier = tier;
	}

	/** getTier */
	public Tier m_43314_() {
		return this.tier;
	}

}
