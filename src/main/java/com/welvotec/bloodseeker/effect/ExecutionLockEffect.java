/*
 * Neutral mob effect that sets only its category and colour and overrides no tick behaviour.
 */
package com.welvotec.bloodseeker.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class ExecutionLockEffect extends MobEffect {
    public ExecutionLockEffect() {
        super(MobEffectCategory.NEUTRAL, 0x3A0008);
    }
}
