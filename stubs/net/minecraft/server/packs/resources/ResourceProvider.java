// Stand-in for Minecraft's ResourceProvider (net.minecraft.server.packs.resources.ResourceProvider): looks up resource files by id.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
	/** getResource(id) */
	Optional<Resource> m_213713_(ResourceLocation id);

	/** getResourceOrThrow */
	default Resource m_215593_(ResourceLocation id) throws FileNotFoundException {
		return this.m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
	}

	/** open */
	default InputStream m_215595_(ResourceLocation id) throws IOException {
		return this.m_215593_(id).m_215507_();
	}
}
