// Stand-in for VIX's OculusShaderCompat (com.guhao.vix.client.compat.oculus): asks Oculus whether a shader pack is in use.
package com.guhao.vix.client.compat.oculus;

public final class OculusShaderCompat {
	// Oculus is not loaded here, so no shader pack is ever active and there is no shadow pass.
	private static final boolean OCULUS_LOADED = false;

	private OculusShaderCompat() {
	}

	public static boolean isShadowPass() {
		return OCULUS_LOADED;
	}

	public static boolean shouldUseShaderPackPipeline() {
		return OCULUS_LOADED;
	}
}
