// Stand-in for Minecraft's ResourceManager (net.minecraft.server.packs.resources.ResourceManager): the loaded packs' files.
// The stand-in's own implementation reads them from the classpath, under assets/ (client) or data/ (server).
package net.minecraft.server.packs.resources;

import java.util.Optional;

public interface ResourceManager extends ResourceProvider {
	/** A manager over the classpath directory "assets" or "data" (stand-in for the loaded packs). */
	static ResourceManager classpath(String root) {
		ClassLoader loader = ResourceManager.class.getClassLoader();
		return id -> {
			String path = root + "/" + id.m_135827_() + "/" + id.m_135815_();
			return loader.getResource(path) == null ? Optional.empty() : Optional.of(new Resource(() -> loader.getResourceAsStream(path)));
		};
	}
}
