// Stand-in for Forge's LivingDeathEvent (net.minecraftforge.event.entity.living.LivingDeathEvent): a living entity is about
// to die; cancel to keep it alive.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingDeathEvent extends LivingEvent {
	public LivingDeathEvent(LivingEntity entity, DamageSource source) {
		// Ignores source, unlike Forge.
		super(entity);
	}
}
