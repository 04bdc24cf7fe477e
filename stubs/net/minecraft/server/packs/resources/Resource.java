// Stand-in for Minecraft's Resource (net.minecraft.server.packs.resources.Resource): one file of a resource pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
	private final IoSupplier<InputStream> streamSupplier;

	public Resource(IoSupplier<InputStream> streamSupplier) {
		this.streamSupplier = streamSupplier;
	}

	/** open */
	public InputStream m_215507_() throws IOException {
		return this.streamSupplier.m_247737_();
	}

}
