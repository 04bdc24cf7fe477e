// Stand-in for VIX's AbstractPostChainScreenEffect (com.guhao.vix.client.lib): a screen effect drawn by a post chain json, switched on and off.
package com.guhao.vix.client.lib;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.guhao.vix.client.targets.TargetManager;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.Journal;

public abstract class AbstractPostChainScreenEffect {
	private static final Logger LOGGER = LoggerFactory.getLogger("VIX");

	/** When drawing started (System.nanoTime), 0 until the first frame after enable. */
	protected long startTimeNanos;
	private final Matrix4f modelViewMat = new Matrix4f();
	private List<PostPass> chain;
	private boolean chainFailed;

	protected abstract ResourceLocation getPostChainLocation();

	protected abstract boolean isEnabled();

	protected abstract void setEnabled(boolean enabled);

	protected abstract void onClientTick(Minecraft mc);

	protected abstract void onDisable();

	/** Called each frame before the passes run; transformationMatrix is the frame's projection matrix. */
	protected abstract void applyUniforms(Minecraft minecraft, float tickDelta, Matrix4f transformationMatrix, PoseStack poseStack,
			List<PostPass> postPasses);

	public boolean isActive() {
		return this.isEnabled();
	}

	protected void enable() {
		if (!this.isEnabled()) {
			Journal.add("vfx", "post chain " + this.getPostChainLocation() + " on");
		}
		this.setEnabled(true);
	}

	protected void disable() {
		if (this.isEnabled()) {
			Journal.add("vfx", "post chain " + this.getPostChainLocation() + " off");
		}
		this.setEnabled(false);
		this.onDisable();
	}

	/** Drops the loaded chain; it is loaded again the next time the effect draws. */
	protected void closeChain() {
		this.chain = null;
		this.chainFailed = false;
	}

	/** The frame's model-view matrix (world to camera), captured before applyUniforms. */
	protected Matrix4f getModelViewMat() {
		return this.modelViewMat;
	}

	void render(Minecraft minecraft, float partialTick, Matrix4f projection, PoseStack poseStack) {
		if (!this.isActive()) {
			return;
		}
		if (this.chain == null && !this.chainFailed) {
			this.chain = loadChain(minecraft.m_91098_(), minecraft.m_91385_());
			this.chainFailed = this.chain == null;
		}
		if (this.chain == null) {
			return;
		}
		if (this.startTimeNanos == 0L) {
			this.startTimeNanos = System.nanoTime();
		}
		this.modelViewMat.set(poseStack.m_85850_().m_252922_());
		this.applyUniforms(minecraft, partialTick, projection, poseStack, this.chain);
		for (PostPass pass : this.chain) {
			pass.m_110065_(partialTick);
		}
		minecraft.m_91385_().m_83947_(false);
	}

	/** Reads {"passes": [{"name", "intarget", "outtarget"}]}; "minecraft:main" is the main target, other names are pooled targets. */
	private List<PostPass> loadChain(ResourceManager resourceManager, RenderTarget main) {
		ResourceLocation location = this.getPostChainLocation();
		try {
			Resource resource = resourceManager.m_213713_(location).orElseThrow(() -> new IOException("missing post chain " + location));
			JsonObject json;
			try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
				json = JsonParser.parseReader(reader).getAsJsonObject();
			}
			List<PostPass> passes = new ArrayList<>();
			for (JsonElement element : json.getAsJsonArray("passes")) {
				JsonObject pass = element.getAsJsonObject();
				passes.add(new PostPass(resourceManager, pass.get("name").getAsString(), target(location, pass.get("intarget").getAsString(), main),
						target(location, pass.get("outtarget").getAsString(), main)));
			}
			return List.copyOf(passes);
		} catch (IOException | RuntimeException exception) {
			LOGGER.warn("Failed to load post chain {}: {}", location, exception.toString());
			return null;
		}
	}

	private static RenderTarget target(ResourceLocation chain, String name, RenderTarget main) {
		return "minecraft:main".equals(name) ? main
				: TargetManager.getTarget(new ResourceLocation(chain.m_135827_(), "chain/" + chain.m_135815_() + "/" + name));
	}
}
