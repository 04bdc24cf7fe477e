// Stand-in for Minecraft's ServerAdvancementManager (net.minecraft.server.ServerAdvancementManager): the advancements, read from
// data/<namespace>/advancements/<path>.json on the classpath when first asked for.
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
	private final Map<ResourceLocation, Optional<Advancement>> advancements = new HashMap<>();

	/** getAdvancement: null when there is no such file */
	@Nullable
	public Advancement m_136041_(ResourceLocation id) {
		return this.advancements.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
	}

	private static Optional<Advancement> load(ResourceLocation id) {
		String path = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
		try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				return Optional.empty();
			}
			return Optional.of(Advancement.fromJson(id, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()));
		} catch (java.io.IOException | RuntimeException e) {
			// A malformed file throws here on its first lookup, while Minecraft's manager reads
			// every advancement at data-pack reload and logs and skips a bad one.
			throw new IllegalStateException("Bad advancement file " + path, e);
		}
	}
}
