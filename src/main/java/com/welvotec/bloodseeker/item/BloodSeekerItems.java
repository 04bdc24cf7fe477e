/*
 * Registers the mod's items under "bloodseeker": the weapon and a block item for the black hole
 * visual block. Each supplier runs only when the registry fires, so the block lookup happens then
 * and not at class load.
 */
package com.welvotec.bloodseeker.item;

import com.welvotec.bloodseeker.block.BloodSeekerBlocks;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BloodSeekerItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "bloodseeker");

    public static final RegistryObject<BloodSeekerItem> BLOOD_SEEKER = ITEMS.register("blood_seeker",
            BloodSeekerItem::new);

    /**
     * The block must be registered before this supplier runs.
     */
    public static final RegistryObject<BlockItem> BLOOD_SEEKER_BLACK_HOLE_VISUAL = ITEMS.register(
            "blood_seeker_black_hole_visual", () -> new BlockItem(
                    BloodSeekerBlocks.BLOOD_SEEKER_BLACK_HOLE_VISUAL.get(), new Item.Properties()));

    private BloodSeekerItems() {
    }
}
