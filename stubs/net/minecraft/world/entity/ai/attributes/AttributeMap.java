// Stand-in for Minecraft's AttributeMap (net.minecraft.world.entity.ai.attributes.AttributeMap): an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import com.google.common.collect.Multimap;

public class AttributeMap {
	private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
	private final AttributeSupplier supplier;

	public AttributeMap(AttributeSupplier supplier) {
		this.supplier = supplier;
	}

	/** getInstance: null when the entity has no such attribute */
	public AttributeInstance m_22146_(Attribute attribute) {
		// The change callback is a no-op, so changed attributes are never collected, unlike the
		// game, which gathers changed syncable attributes for sending to clients.
		return this.attributes.computeIfAbsent(attribute, a -> this.supplier.m_22250_(instance -> {
		}, a));
	}

	/** getValue */
	public double m_22181_(Attribute attribute) {
		AttributeInstance instance = this.m_22146_(attribute);
		if (instance == null) {
			throw new IllegalArgumentException("Can't find attribute " + attribute);
		}
		return instance.m_22135_();
	}

	/** removeAttributeModifiers */
	public void m_22161_(Multimap<Attribute, AttributeModifier> modifiers) {
		modifiers.asMap().forEach((attribute, list) -> {
			AttributeInstance instance = this.attributes.get(attribute);
			if (instance != null) {
				list.forEach(instance::m_22130_);
			}
		});
	}

	/** addTransientAttributeModifiers */
	public void m_22178_(Multimap<Attribute, AttributeModifier> modifiers) {
		modifiers.forEach((attribute, modifier) -> {
			AttributeInstance instance = this.m_22146_(attribute);
			if (instance != null) {
				instance.m_22120_(modifier.m_22209_());
				instance.m_22118_(modifier);
			}
		});
	}
}
