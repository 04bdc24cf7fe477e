// Stand-in for Minecraft's Mob (net.minecraft.world.entity.Mob): a living entity with equipment slots; its AI is not
// modelled, so a mob has no target and stands and falls under the plain living physics.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
	}

	/** createMobAttributes */
	public static AttributeSupplier.Builder m_21552_() {
		return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
	}

	/** getTarget: without AI a mob never picks a target */
	@Nullable
	public LivingEntity m_5448_() {
		return null;
	}

	@Override
	public ItemStack m_6844_(EquipmentSlot slot) {
		return this.equipment.getOrDefault(slot, ItemStack.f_41583_);
	}

	@Override
	public void m_8061_(EquipmentSlot slot, ItemStack stack) {
		this.equipment.put(slot, stack);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		// Turns the head to the body's yaw every tick, unlike the game's Mob, which leaves head
		// turning to its look control.
		this.m_5616_(this.m_146908_());
	}
}
