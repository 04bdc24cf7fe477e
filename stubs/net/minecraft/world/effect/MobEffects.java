// Stand-in for Minecraft's MobEffects (net.minecraft.world.effect.MobEffects): the vanilla effects the stand-ins use.
package net.minecraft.world.effect;

public class MobEffects {
	/** SLOW_FALLING: living entities fall slowly (see LivingEntity's travel) */
	public static final MobEffect f_19591_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xF3CFB9);
}
