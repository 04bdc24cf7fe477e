/*
 * Defines and registers one mod enchantment and offers helpers to build and recognise a book that
 * carries it. The static DeferredRegister must be hooked up before UNIVERSE_FORM.get() is called.
 * Only BloodSeekerItem stacks can take the enchantment, and the enchanting table never offers it.
 */
package com.welvotec.bloodseeker.enchantment;

import com.welvotec.bloodseeker.item.BloodSeekerItem;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BloodSeekerEnchantments {
    public static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "bloodseeker");
    public static final RegistryObject<Enchantment> UNIVERSE_FORM = ENCHANTMENTS.register("red_blade_universe", UniverseEnchantment::new);

    private BloodSeekerEnchantments() {}

    /**
     * Builds a book holding the enchantment at level 1 and names it with the enchantment's
     * translation key, so it needs the registry entry to already exist.
     */
    public static ItemStack createUniverseBook() {
        Enchantment enchantment = UNIVERSE_FORM.get();
        ItemStack book = EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment, 1));
        book.m_41714_(Component.m_237115_(enchantment.m_44704_()));
        return book;
    }

    public static boolean isUniverseBook(ItemStack stack) {
        // The isPresent check stops the code before UNIVERSE_FORM.get() below while the entry is
        // unregistered. Stacks of another item, or with other than exactly one stored entry, fail
        // at once.
        if (!stack.m_150930_(Items.f_42690_) || !UNIVERSE_FORM.isPresent() || EnchantedBookItem.m_41163_(stack).size() != 1) {
            return false;
        }
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
        // The parsed map must hold only this enchantment at a positive level. If it lacks the
        // enchantment, getOrDefault gives 0 and the method returns false.
        return enchantments.size() == 1 && enchantments.getOrDefault(UNIVERSE_FORM.get(), 0) > 0;
    }

    /**
     * The enchantment is very rare, counts as a weapon enchantment and acts from the main hand.
     */
    private static final class UniverseEnchantment extends Enchantment {
        private UniverseEnchantment() {
            super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
        }

        @Override
        public boolean m_6081_(ItemStack stack) {
            // The test is on the item class, so any item that extends BloodSeekerItem also
            // qualifies.
            return stack.m_41720_() instanceof BloodSeekerItem;
        }

        @Override
        public boolean canApplyAtEnchantingTable(ItemStack stack) {
            return false;
        }

        @Override
        public boolean m_6591_() {
            return true;
        }
    }
}
