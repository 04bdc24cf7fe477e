// Stand-in for Minecraft's Resource (net.minecraft.server.packs.resources.Resource): one file of a resource pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
	private final String packId;
	private final IoSupplier<InputStream> streamSupplier;

	public Resource(String packId, IoSupplier<InputStream> streamSupplier) {
		this.packId = packId;
		this.streamSupplier = streamSupplier;
	}

	/** sourcePackId */
	public String m_215506_() {
		return this.packId;
	}

	/** open */
	public InputStream m_215507_() throws IOException {
		return this.streamSupplier.m_247737_();
	}

}
