// Stand-in for Minecraft's MobEffect (net.minecraft.world.effect.MobEffect): a status effect kind with its per-tick action.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
	private final MobEffectCategory category;
	private final int color;

	protected MobEffect(MobEffectCategory category, int color) {
		this.category = category;
		this.color = color;
	}

	/** applyEffectTick(entity, amplifier): what the effect does on its due ticks */
	public void m_6742_(LivingEntity entity, int amplifier) {
	}

	/** isDurationEffectTick(remaining duration, amplifier): whether applyEffectTick runs this tick */
	public boolean m_6584_(int duration, int amplifier) {
		return false;
	}

	/** getCategory */
	public MobEffectCategory m_19483_() {
		return this.category;
	}

	/** getColor */
	public int m_19484_() {
		return this.color;
	}
}
