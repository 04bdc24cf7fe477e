// Stand-in for Forge's ItemAttributeModifierEvent (net.minecraftforge.event.ItemAttributeModifierEvent): posted when an item
// stack's attribute modifiers for an equipment slot are read; listeners may add modifiers.
package net.minecraftforge.event;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/**
 * Listeners can only add modifiers here; Forge's event also offers removeModifier,
 * removeAttribute, clearModifiers and getOriginalModifiers.
 */
public class ItemAttributeModifierEvent extends Event {
	private final ItemStack stack;
	private final EquipmentSlot slotType;
	private final Multimap<Attribute, AttributeModifier> originalModifiers;
	private Multimap<Attribute, AttributeModifier> modifiableModifiers;

	public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlot slotType, Multimap<Attribute, AttributeModifier> modifiers) {
		this.stack = stack;
		this.slotType = slotType;
		this.originalModifiers = modifiers;
	}

	/** The modifiers after the listeners' changes (the original ones when nothing changed). */
	public Multimap<Attribute, AttributeModifier> getModifiers() {
		return Multimaps.unmodifiableMultimap(this.modifiableModifiers == null ? this.originalModifiers : this.modifiableModifiers);
	}

	private Multimap<Attribute, AttributeModifier> modifiable() {
		if (this.modifiableModifiers == null) {
			this.modifiableModifiers = HashMultimap.create(this.originalModifiers);
		}
		return this.modifiableModifiers;
	}

	public boolean addModifier(Attribute attribute, AttributeModifier modifier) {
		return this.modifiable().put(attribute, modifier);
	}

	public EquipmentSlot getSlotType() {
		return this.slotType;
	}

	public ItemStack getItemStack() {
		return this.stack;
	}
}
