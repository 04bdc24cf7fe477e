/*
 * Forge hooks that tie the blood flame effect to gameplay. On the server, a hit from a player
 * holding the Blood Seeker in the main hand with a particular enchantment ignites a living target.
 * Knockback is cancelled while the effect itself deals damage. Each living tick does one of three
 * things: it drops the stored igniter once the effect is gone, keeps normal fire off on the server
 * while the effect lasts, or spawns flame particles on the client.
 */
package com.welvotec.bloodseeker.effect;

import com.welvotec.bloodseeker.damage.BloodSeekerDamageTypes;
import com.welvotec.bloodseeker.item.BloodSeekerItems;
import com.welvotec.bloodseeker.particle.BloodSeekerParticles;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bloodseeker")
public final class BloodFlameEvents {
    private BloodFlameEvents() {
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Skipping blood flame damage keeps the effect's own ticks from igniting the target again
        // and resetting its duration.
        if (event.getEntity().m_9236_().f_46443_ || event.getSource().m_276093_(BloodSeekerDamageTypes.BLOOD_FLAME)) {
            return;
        }

        // The player must be both the causing and the direct entity, so projectiles they fire do
        // not ignite.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer source) || event.getSource().m_7640_() != source) {
            return;
        }

        ItemStack weapon = source.m_21205_();
        if (!weapon.m_150930_(BloodSeekerItems.BLOOD_SEEKER.get())) {
            return;
        }

        if (EnchantmentHelper.m_44843_(Enchantments.f_44981_, weapon) > 0
                && event.getEntity().m_6084_()) {
            BloodFlameEffect.ignite(event.getEntity(), source);
        }
    }

    @SubscribeEvent
    public static void onLivingKnockBack(LivingKnockBackEvent event) {
        // The set is filled only during BloodFlameEffect's damage tick, so ordinary hits still
        // knock back.
        if (BloodFlameEffect.isApplyingDamage(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (!entity.m_21023_(BloodSeekerEffects.BLOOD_FLAME.get())) {
            if (!entity.m_9236_().f_46443_) {
                // Once the effect is gone, the igniter UUID is removed from persistent data on
                // every server tick.
                BloodFlameEffect.clearSource(entity);
            }
            return;
        }

        if (!entity.m_9236_().f_46443_) {
            // Normal fire is put out on every server tick for as long as blood flame lasts.
            entity.m_20095_();
            return;
        }

        // Client particles spawn only on even ticks.
        if ((entity.f_19797_ & 1) != 0) {
            return;
        }

        RandomSource random = entity.m_217043_();
        // Count is the ceiling of width times height, clamped to 1..4. For example, a 0.6 by 1.8
        // box gives ceil(1.08) = 2 particles.
        int count = Mth.m_14045_(Mth.m_14167_(entity.m_20205_() * entity.m_20206_()), 1, 4);
        for (int i = 0; i < count; i++) {
            // Spawn points spread over 90% of the box's width and height, measured from the
            // entity's feet.
            double x = entity.m_20185_() + (random.m_188500_() - 0.5D) * entity.m_20205_() * 0.9D;
            double y = entity.m_20186_() + random.m_188500_() * entity.m_20206_() * 0.9D;
            double z = entity.m_20189_() + (random.m_188500_() - 0.5D) * entity.m_20205_() * 0.9D;
            entity.m_9236_().m_7106_(
                    BloodSeekerParticles.BLOOD_FIRE_FLAME.get(),
                    x,
                    y,
                    z,
                    (random.m_188500_() - 0.5D) * 0.018D,
                    0.012D + random.m_188500_() * 0.018D,
                    (random.m_188500_() - 0.5D) * 0.018D
            );
        }
    }
}
