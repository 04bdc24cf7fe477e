// Stand-in for Minecraft's AttributeModifier (net.minecraft.world.entity.ai.attributes.AttributeModifier): an identified change to an attribute value.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
	private final UUID id;
	private final double amount;
	private final Operation operation;

	/**
	 * The name is dropped here, unlike the game's modifier, which keeps it.
	 */
	public AttributeModifier(UUID id, String name, double amount, Operation operation) {
		this.id = id;
		this.amount = amount;
		this.operation = operation;
	}

	/** getId */
	public UUID m_22209_() {
		return this.id;
	}

	/** getOperation */
	public Operation m_22217_() {
		return this.operation;
	}

	/** getAmount */
	public double m_22218_() {
		return this.amount;
	}

	// Modifiers are equal when their ids are, as in the game.
	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof AttributeModifier other && this.id.equals(other.id);
	}

	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	public enum Operation {
		ADDITION,
		MULTIPLY_BASE,
		MULTIPLY_TOTAL
	}
}
