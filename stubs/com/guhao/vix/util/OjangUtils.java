// Stand-in for VIX's OjangUtils (com.guhao.vix.util): resource-location helpers.
package com.guhao.vix.util;

import net.minecraft.resources.ResourceLocation;

public final class OjangUtils {
	private OjangUtils() {
	}

	public static ResourceLocation newRL(String namespace, String path) {
		return new ResourceLocation(namespace, path);
	}
}
