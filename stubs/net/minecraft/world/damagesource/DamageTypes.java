// Stand-in for Minecraft's DamageTypes (net.minecraft.world.damagesource.DamageTypes): the vanilla damage type keys, and the
// damage type registry (vanilla types built in; other types read from data/<ns>/damage_type/<name>.json on first look-up).
package net.minecraft.world.damagesource;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
	/** GENERIC */
	ResourceKey<DamageType> f_268433_ = key("generic");
	/** MAGIC */
	ResourceKey<DamageType> f_268530_ = key("magic");
	/** PLAYER_ATTACK */
	ResourceKey<DamageType> f_268464_ = key("player_attack");
	/** MOB_ATTACK */
	ResourceKey<DamageType> f_268566_ = key("mob_attack");

	private static ResourceKey<DamageType> key(String name) {
		return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
	}

	/** A fresh damage type registry (in place of the game's datapack loading). */
	static Registry<DamageType> createRegistry() {
		MappedRegistry<DamageType> registry = new MappedRegistry<>(Registries.f_268580_) {
			@Override
			public Optional<Holder.Reference<DamageType>> m_203636_(ResourceKey<DamageType> key) {
				Optional<Holder.Reference<DamageType>> found = super.m_203636_(key);
				if (found.isEmpty()) {
					DamageType loaded = load(key.m_135782_());
					if (loaded != null) {
						// Minecraft's damage type registry is frozen after datapack loading, so an
						// unknown key stays absent there; here the registry keeps growing as new
						// keys are looked up.
						return Optional.of(this.register(key, loaded));
					}
				}
				return found;
			}
		};
		registry.register(f_268433_, new DamageType("generic"));
		registry.register(f_268530_, new DamageType("magic"));
		registry.register(f_268464_, new DamageType("player"));
		registry.register(f_268566_, new DamageType("mob"));
		return registry;
	}

	private static DamageType load(ResourceLocation id) {
		String path = "data/" + id.m_135827_() + "/damage_type/" + id.m_135815_() + ".json";
		try (InputStream in = DamageTypes.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				return null;
			}
			JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			return DamageType.fromJson(json);
		} catch (java.io.IOException | RuntimeException e) {
			throw new IllegalStateException("Bad damage type file " + path, e);
		}
	}
}
