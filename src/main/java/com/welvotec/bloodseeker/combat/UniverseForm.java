/*
 * Gives players whose main-hand BloodSeekerItem carries the UNIVERSE_FORM enchantment two effects.
 * A flat +100 attack damage modifier is added through the attribute event for the main-hand slot.
 * Flight permission is switched each server tick by updateFlightState. A persistent-data tag
 * records whether this code granted flight, so it revokes only what it granted and leaves players
 * with native flight alone.
 */
package com.welvotec.bloodseeker.combat;

import com.welvotec.bloodseeker.enchantment.BloodSeekerEnchantments;
import com.welvotec.bloodseeker.item.BloodSeekerItem;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bloodseeker")
public final class UniverseForm {
    public static final double BONUS_ATTACK_DAMAGE = 100.0D;
    public static final double PERMANENT_EXPIRY = 1.0E15D;
    public static final double DISPLAY_RADIUS = 64.0D;
    /**
     * Precomputed as 4096, so isWithinDisplayRadius compares squared distances without a square
     * root.
     */
    public static final double DISPLAY_RADIUS_SQUARED = DISPLAY_RADIUS * DISPLAY_RADIUS;
    /**
     * Stored in persistent data, so the record of granted flight survives between ticks.
     */
    private static final String FLIGHT_GRANTED_TAG = "bloodseeker_universe_flight_granted";
    private static final UUID DAMAGE_MODIFIER_ID =
        UUID.fromString("ecf5d9d3-0959-427b-9c17-344332730349");

    private UniverseForm() {}

    public static boolean isActive(LivingEntity entity) {
        return isEnchanted(entity.m_21205_());
    }

    public static boolean isEnchanted(ItemStack stack) {
        // isPresent is checked before get, so an unregistered enchantment yields false.
        return stack.m_41720_() instanceof BloodSeekerItem
            && BloodSeekerEnchantments.UNIVERSE_FORM.isPresent()
            && EnchantmentHelper.m_44843_(BloodSeekerEnchantments.UNIVERSE_FORM.get(), stack) > 0;
    }

    /**
     * NaN, infinite and negative values are rejected; the boundary is inclusive, so exactly 4096
     * passes.
     */
    public static boolean isWithinDisplayRadius(double squaredDistance) {
        return Double.isFinite(squaredDistance) && squaredDistance >= 0.0D && squaredDistance <= DISPLAY_RADIUS_SQUARED;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase and only server players are handled.
        if (event.phase != TickEvent.Phase.END
            || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        boolean active = player.m_6084_() && isActive(player);
        boolean nativeFlight = player.m_7500_() || player.m_5833_();
        // The follow-up call runs only when a field actually changed, not on every tick.
        if (updateFlightState(player.m_150110_(), player.getPersistentData(), active, nativeFlight)) {
            player.m_6885_();
        }
    }

    /**
     * Works on plain values. When active without native flight, it sets f_35936_ if unset and tags
     * the grant. When inactive with the tag, the tag is always removed, but f_35935_ and f_35936_
     * are cleared only without native flight. It returns true only if an ability field flipped.
     */
    static boolean updateFlightState(Abilities abilities, CompoundTag persistentData,
                                     boolean active, boolean nativeFlight) {
        boolean granted = persistentData.m_128471_(FLIGHT_GRANTED_TAG);
        boolean changed = false;
        if (active) {
            if (!nativeFlight && !abilities.f_35936_) {
                abilities.f_35936_ = true;
                persistentData.m_128379_(FLIGHT_GRANTED_TAG, true);
                changed = true;
            }
        } else if (granted) {
            persistentData.m_128473_(FLIGHT_GRANTED_TAG);
            if (!nativeFlight) {
                if (abilities.f_35935_) { abilities.f_35935_ = false; changed = true; }
                if (abilities.f_35936_) { abilities.f_35936_ = false; changed = true; }
            }
        }
        return changed;
    }

    @SubscribeEvent
    public static void addAttackDamage(ItemAttributeModifierEvent event) {
        // Only the main-hand slot of an enchanted Blood Seeker item gets the ADDITION modifier of
        // 100 under its fixed UUID.
        if (event.getSlotType() == EquipmentSlot.MAINHAND && isEnchanted(event.getItemStack())) {
            event.addModifier(Attributes.f_22281_,
                new AttributeModifier(DAMAGE_MODIFIER_ID, "Blood Seeker universe form",
                    BONUS_ATTACK_DAMAGE, AttributeModifier.Operation.ADDITION));
        }
    }
}
