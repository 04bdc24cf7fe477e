// Stand-in for Forge's LivingKnockBackEvent (net.minecraftforge.event.entity.living.LivingKnockBackEvent): a living entity is
// about to be knocked back; cancel to stop it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingKnockBackEvent extends LivingEvent {
	protected float strength;
	protected double ratioX;
	protected double ratioZ;

	public LivingKnockBackEvent(LivingEntity target, float strength, double ratioX, double ratioZ) {
		super(target);
		this.strength = strength;
		this.ratioX = ratioX;
		this.ratioZ = ratioZ;
	}

	public float getStrength() {
		return this.strength;
	}

	public double getRatioX() {
		return this.ratioX;
	}

	public double getRatioZ() {
		return this.ratioZ;
	}
}
