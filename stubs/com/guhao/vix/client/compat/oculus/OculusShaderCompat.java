// Stand-in for VIX's OculusShaderCompat (com.guhao.vix.client.compat.oculus): asks Oculus whether a shader pack is in use.
package com.guhao.vix.client.compat.oculus;

import net.irisshaders.iris.pipeline.IrisRenderingPipeline;

public final class OculusShaderCompat {
	private OculusShaderCompat() {
	}

	// the stand-in pipeline renders no shadow pass
	public static boolean isShadowPass() {
		return false;
	}

	// a shader pack's pipeline is in use
	public static boolean shouldUseShaderPackPipeline() {
		return IrisRenderingPipeline.inUse() != null;
	}
}
