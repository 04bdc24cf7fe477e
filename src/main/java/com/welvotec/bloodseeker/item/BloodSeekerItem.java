/*
 * Epic Fight weapon item on the netherite tier that cannot stack, has epic rarity, appends one
 * fixed styled line to its tooltip and returns true from m_5812_ for any stack.
 */
package com.welvotec.bloodseeker.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import yesman.epicfight.world.item.WeaponItem;

public final class BloodSeekerItem extends WeaponItem {
    public BloodSeekerItem() {
        // Passes tier NETHERITE with 1 and -3.0F to WeaponItem; m_41487_(1) sets the stack size to
        // one.
        super(Tiers.NETHERITE, 1, -3.0F, new Item.Properties()
                .m_41487_(1)
                .m_41497_(Rarity.EPIC)
                .m_41486_());
    }

    @Override
    public void m_7373_(@NotNull ItemStack itemstack, Level world, @NotNull List<Component> list,
            @NotNull TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        // Added after the super call so the parent's tooltip lines come first.
        list.add(Component.m_237113_("\u00a74\u00a7k6666666666guhao6666666666666666666"));
    }

    @Override
    public boolean m_5812_(@NotNull ItemStack itemstack) {
        // The stack is ignored, so every instance gets true.
        return true;
    }
}
