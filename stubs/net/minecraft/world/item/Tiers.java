// Stand-in for Minecraft's Tiers (net.minecraft.world.item.Tiers): the vanilla tool materials the code names.
package net.minecraft.world.item;

public enum Tiers implements Tier {
	NETHERITE(2031, 4.0F);

	private final int uses;
	private final float damage;

	Tiers(int uses, float damage) {
		this.uses = uses;
		this.damage = damage;
	}

	@Override
	public int m_6609_() {
		return this.uses;
	}

	@Override
	public float m_6631_() {
		return this.damage;
	}

}
