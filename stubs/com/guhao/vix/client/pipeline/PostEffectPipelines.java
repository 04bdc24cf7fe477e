// Stand-in for VIX's PostEffectPipelines (com.guhao.vix.client.pipeline): the per-frame queue of post-processing pipelines.
package com.guhao.vix.client.pipeline;

import com.guhao.vix.client.targets.TargetManager;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class PostEffectPipelines {
	/** Orthographic projection over the main target, set before the queued pipelines run. */
	public static final Matrix4f shaderOrthoMatrix = new Matrix4f();
	private static final List<Pipeline> QUEUE = new ArrayList<>();

	private PostEffectPipelines() {
	}

	public static void enqueue(Pipeline pipeline) {
		if (!QUEUE.contains(pipeline)) {
			QUEUE.add(pipeline);
		}
	}

	/** Runs every queued pipeline once, lowest priority first, then empties the queue (end of the frame). */
	public static void RenderPost() {
		if (QUEUE.isEmpty()) {
			return;
		}
		RenderTarget main = Minecraft.m_91087_().m_91385_();
		shaderOrthoMatrix.setOrtho(0.0F, main.f_83915_, 0.0F, main.f_83916_, 0.1F, 1000.0F);
		List<Pipeline> pipelines = new ArrayList<>(QUEUE);
		QUEUE.clear();
		pipelines.sort(null);
		for (Pipeline pipeline : pipelines) {
			pipeline.HandlePostEffect();
		}
		main.m_83947_(false);
	}

	public abstract static class Pipeline implements Comparable<Pipeline> {
		public final ResourceLocation name;
		public int priority;
		protected boolean called;
		protected boolean started;
		public RenderTarget bufferTarget;

		public Pipeline(ResourceLocation name) {
			this.name = name;
		}

		@Override
		public int compareTo(Pipeline other) {
			return Integer.compare(this.priority, other.priority);
		}

		/** Redirects drawing into this pipeline's own target (with the scene depth) and queues the pipeline. */
		public void start() {
			RenderTarget main = Minecraft.m_91087_().m_91385_();
			if (this.bufferTarget == null) {
				this.bufferTarget = TargetManager.getTarget(this.name);
			}
			if (!this.started) {
				this.bufferTarget.m_83954_(Minecraft.f_91002_);
				this.bufferTarget.m_83945_(main);
				this.started = true;
				enqueue(this);
			}
			this.bufferTarget.m_83947_(false);
		}

		/** Marks that something was drawn for this pipeline this frame, so its handler runs. */
		public void call() {
			this.called = true;
		}

		/** Returns drawing to the main target. */
		public void suspend() {
			if (this.bufferTarget != null) {
				this.bufferTarget.m_83970_();
			}
			Minecraft.m_91087_().m_91385_().m_83947_(false);
		}

		public abstract void PostEffectHandler();

		protected final void cleanup() {
			this.started = false;
			this.called = false;
		}

		public void HandlePostEffect() {
			try {
				if (this.called) {
					this.PostEffectHandler();
				}
			} finally {
				this.cleanup();
			}
		}
	}
}
