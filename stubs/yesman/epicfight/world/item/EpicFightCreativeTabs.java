// Stand-in for Epic Fight's EpicFightCreativeTabs: Epic Fight's creative tab.
package yesman.epicfight.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class EpicFightCreativeTabs {
	public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "epicfight");
	/**
	 * No icon or items in this stub; Epic Fight's tab shows its items.
	 */
	public static final RegistryObject<CreativeModeTab> ITEMS = TABS.register("items", () -> CreativeModeTab.builder()
			.m_257941_(Component.m_237115_("itemGroup.epicfight.items"))
			.m_257737_(() -> ItemStack.f_41583_)
			.m_257652_());

	private EpicFightCreativeTabs() {
	}
}
