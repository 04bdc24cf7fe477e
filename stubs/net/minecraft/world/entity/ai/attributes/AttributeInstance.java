// Stand-in for Minecraft's AttributeInstance (net.minecraft.world.entity.ai.attributes.AttributeInstance): one entity's attribute with base value and modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public class AttributeInstance {
	private final Attribute attribute;
	private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
	private final Consumer<AttributeInstance> onDirty;
	private double baseValue;
	private boolean dirty = true;
	private double cachedValue;

	public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
		this.attribute = attribute;
		this.onDirty = onDirty;
		this.baseValue = attribute.m_22082_();
	}

	/** getBaseValue */
	public double m_22115_() {
		return this.baseValue;
	}

	/** setBaseValue */
	public void m_22100_(double value) {
		if (value != this.baseValue) {
			this.baseValue = value;
			this.setDirty();
		}
	}

	/** getModifiers */
	public Set<AttributeModifier> m_22122_() {
		return Set.copyOf(this.modifiers.values());
	}

	/** addTransientModifier */
	public void m_22118_(AttributeModifier modifier) {
		if (this.modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
			throw new IllegalArgumentException("Modifier is already applied on this attribute!");
		}
		this.setDirty();
	}

	/** removeModifier(modifier) */
	public void m_22130_(AttributeModifier modifier) {
		this.m_22120_(modifier.m_22209_());
	}

	/** removeModifier(id) */
	public void m_22120_(UUID id) {
		AttributeModifier removed = this.modifiers.remove(id);
		if (removed != null) {
			this.setDirty();
		}
	}

	/** getValue: base, then additions, then multiply-base, then multiply-total, then the attribute's range */
	public double m_22135_() {
		if (this.dirty) {
			this.cachedValue = this.calculateValue();
			this.dirty = false;
		}
		return this.cachedValue;
	}

	private double calculateValue() {
		double base = this.baseValue;
		Collection<AttributeModifier> all = this.modifiers.values();
		for (AttributeModifier modifier : all) {
			if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
				base += modifier.m_22218_();
			}
		}
		double value = base;
		for (AttributeModifier modifier : all) {
			if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
				value += base * modifier.m_22218_();
			}
		}
		for (AttributeModifier modifier : all) {
			if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
				value *= 1.0D + modifier.m_22218_();
			}
		}
		return this.attribute.m_6740_(value);
	}

	private void setDirty() {
		this.dirty = true;
		this.onDirty.accept(this);
	}
}
