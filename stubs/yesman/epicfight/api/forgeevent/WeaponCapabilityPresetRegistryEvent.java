// Stand-in for Epic Fight's WeaponCapabilityPresetRegistryEvent: mod-bus event where mods add weapon presets by id.
package yesman.epicfight.api.forgeevent;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.ItemCapabilityProvider;

public class WeaponCapabilityPresetRegistryEvent extends Event implements IModBusEvent {
	/** The presets entry; what a listener puts here is what items' data files can name. */
	public Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> getTypeEntry() {
		return ItemCapabilityProvider.PRESETS;
	}
}
