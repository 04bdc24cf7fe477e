// Stand-in for Epic Fight's item capability data: an item gets the weapon preset named by data/<ns>/capabilities/weapons/<item>.json ("type").
package yesman.epicfight.world.capabilities.provider;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class ItemCapabilityProvider {
	/** Weapon presets by id, filled by WeaponCapabilityPresetRegistryEvent. */
	public static final Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> PRESETS = new HashMap<>();
	private static final Map<Item, CapabilityItem> CAPABILITIES = new HashMap<>();

	private ItemCapabilityProvider() {
	}

	/** The item's capability, built from its data file the first time it is asked for. */
	public static synchronized CapabilityItem get(Item item) {
		CapabilityItem capability = CAPABILITIES.get(item);
		if (capability == null) {
			capability = load(item);
			CAPABILITIES.put(item, capability);
		}
		return capability;
	}

	private static CapabilityItem load(Item item) {
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
		if (id == null) {
			return CapabilityItem.EMPTY;
		}
		String path = "data/" + id.m_135827_() + "/capabilities/weapons/" + id.m_135815_() + ".json";
		// Reads only the class path, so data packs cannot add or replace these files; Epic Fight
		// loads them from data packs on each reload.
		try (InputStream stream = ItemCapabilityProvider.class.getClassLoader().getResourceAsStream(path)) {
			if (stream == null) {
				return CapabilityItem.EMPTY;
			}
			JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
			Function<Item, CapabilityItem.Builder> preset = PRESETS.get(ResourceLocation.parse(json.get("type").getAsString()));
			if (preset == null) {
				throw new IllegalStateException("Unknown weapon type " + json.get("type") + " in " + path);
			}
			return preset.apply(item).build();
		} catch (java.io.IOException exception) {
			throw new IllegalStateException("Cannot read " + path, exception);
		}
	}
}
