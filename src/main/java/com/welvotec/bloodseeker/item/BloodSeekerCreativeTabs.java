/*
 * Registers one creative tab under the "bloodseeker" namespace through a DeferredRegister, which
 * has to be registered on the mod event bus for the tab to exist. The tab takes its title from a
 * translation key, is placed after Epic Fight's item tab and lists the weapon, a generated book
 * and the visual block item.
 */
package com.welvotec.bloodseeker.item;

import com.welvotec.bloodseeker.enchantment.BloodSeekerEnchantments;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.world.item.EpicFightCreativeTabs;

public final class BloodSeekerCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "bloodseeker");

    /**
     * The item lookups sit inside suppliers and lambdas, so .get() runs only when the tab is built
     * or filled, after items have registered.
     */
    public static final RegistryObject<CreativeModeTab> ITEMS = TABS.register("items", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.bloodseeker.items"))
            .m_257737_(() -> new ItemStack(BloodSeekerItems.BLOOD_SEEKER.get()))
            .withTabsBefore(EpicFightCreativeTabs.ITEMS.getKey())
            .m_257501_((parameters, output) -> {
                output.m_246326_(BloodSeekerItems.BLOOD_SEEKER.get());
                // The book is made by createUniverseBook each time contents are generated and is
                // added as a finished ItemStack, unlike the other two entries, which are added as
                // items.
                output.m_246342_(BloodSeekerEnchantments.createUniverseBook());
                output.m_246326_(BloodSeekerItems.BLOOD_SEEKER_BLACK_HOLE_VISUAL.get());
            })
            .m_257652_());

    private BloodSeekerCreativeTabs() {
    }
}
