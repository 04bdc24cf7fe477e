// Stand-in for Minecraft's EquipmentSlot (net.minecraft.world.entity.EquipmentSlot): hand and armour slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
	MAINHAND(Type.HAND, "mainhand"),
	OFFHAND(Type.HAND, "offhand"),
	FEET(Type.ARMOR, "feet"),
	LEGS(Type.ARMOR, "legs"),
	CHEST(Type.ARMOR, "chest"),
	HEAD(Type.ARMOR, "head");

	private final Type type;
	private final String name;

	EquipmentSlot(Type type, String name) {
		this.type = type;
		this.name = name;
	}

	/** getType */
	public Type m_20743_() {
		return this.type;
	}

	/** getName */
	public String m_20751_() {
		return this.name;
	}

	public enum Type {
		HAND,
		ARMOR
	}
}
