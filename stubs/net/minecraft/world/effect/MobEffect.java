// Stand-in for Minecraft's MobEffect (net.minecraft.world.effect.MobEffect): a status effect kind with its per-tick action.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
	/**
	 * Category and color are dropped; Minecraft keeps both.
	 */
	protected MobEffect(MobEffectCategory category, int color) {
	}

	/** applyEffectTick(entity, amplifier): what the effect does on its due ticks */
	public void m_6742_(LivingEntity entity, int amplifier) {
	}

	/** isDurationEffectTick(remaining duration, amplifier): whether applyEffectTick runs this tick */
	public boolean m_6584_(int duration, int amplifier) {
		return false;
	}
}
