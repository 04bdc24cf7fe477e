// Stand-in for Oculus's (Iris's) IrisRenderingPipeline (net.irisshaders.iris.pipeline): the world rendering pipeline of a loaded
// shader pack. The host loads no Oculus: a pipeline exists only once one is made (a shader pack loaded) and until it is destroyed.
package net.irisshaders.iris.pipeline;

import com.mojang.blaze3d.systems.FrameStats;

public class IrisRenderingPipeline {
	private static IrisRenderingPipeline inUse;

	public IrisRenderingPipeline() {
		inUse = this;
	}

	/** The pipeline of the shader pack in use, or null when none is. */
	public static IrisRenderingPipeline inUse() {
		return inUse;
	}

	// the pack's deferred and composite passes over the rendered level (one screen quad)
	public void finalizeLevelRendering() {
		// Only records one draw here; Iris runs the shader pack's passes.
		FrameStats.draw("iris composite", 4);
	}

	// the pack's final pass onto the screen (one screen quad)
	public void finalizeGameRendering() {
		FrameStats.draw("iris final", 4);
	}

	// the shader pack is unloaded
	public void destroy() {
		inUse = null;
	}
}
