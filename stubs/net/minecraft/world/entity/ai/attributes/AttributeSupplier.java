// Stand-in for Minecraft's AttributeSupplier (net.minecraft.world.entity.ai.attributes.AttributeSupplier): the attributes (and base values) an entity type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
	private final Map<Attribute, Double> baseValues;

	public AttributeSupplier(Map<Attribute, Double> baseValues) {
		this.baseValues = Map.copyOf(baseValues);
	}

	/** createInstance(onDirty, attribute): null when the type lacks the attribute */
	public AttributeInstance m_22250_(java.util.function.Consumer<AttributeInstance> onDirty, Attribute attribute) {
		Double base = this.baseValues.get(attribute);
		if (base == null) {
			return null;
		}
		AttributeInstance instance = new AttributeInstance(attribute, onDirty);
		instance.m_22100_(base);
		return instance;
	}

	/** builder */
	public static Builder m_22244_() {
		return new Builder();
	}

	public static class Builder {
		private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

		/** add(attribute): with its default value */
		public Builder m_22266_(Attribute attribute) {
			return this.m_22268_(attribute, attribute.m_22082_());
		}

		/** add(attribute, base) */
		public Builder m_22268_(Attribute attribute, double base) {
			// Adding after build is allowed here, though it no longer affects the built supplier;
			// the game's builder throws once it is built.
			this.baseValues.put(attribute, base);
			return this;
		}

		/** build */
		public AttributeSupplier m_22265_() {
			return new AttributeSupplier(this.baseValues);
		}
	}
}
