// Stand-in for VIX's ShaderSkinnedMesh (com.guhao.vix.client.model): draws an Epic Fight skinned mesh with a custom shader.
package com.guhao.vix.client.model;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Supplier;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class ShaderSkinnedMesh {
	private static final RenderStateShard.TransparencyStateShard ADDITIVE = new RenderStateShard.TransparencyStateShard(
			"vix_shader_mesh_additive", () -> {
				RenderSystem.enableBlend();
				RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
			}, () -> {
				RenderSystem.disableBlend();
				RenderSystem.defaultBlendFunc();
			});
	private static final RenderStateShard.TransparencyStateShard TRANSLUCENT = new RenderStateShard.TransparencyStateShard(
			"vix_shader_mesh_translucent", () -> {
				RenderSystem.enableBlend();
				RenderSystem.defaultBlendFunc();
			}, RenderSystem::disableBlend);

	private final SkinnedMesh mesh;
	private final RenderStateShard.ShaderStateShard shader;

	public ShaderSkinnedMesh(SkinnedMesh mesh, Supplier<ShaderInstance> shader) {
		this.mesh = mesh;
		this.shader = new RenderStateShard.ShaderStateShard(shader);
	}

	/** A render type drawing this mesh with its shader and the texture; additive blending when asked, else translucent. */
	public RenderType renderType(String name, ResourceLocation texture, boolean additive) {
		RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
				.m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
				.m_173292_(this.shader)
				.m_110685_(additive ? ADDITIVE : TRANSLUCENT)
				.m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
				.m_110691_(false);
		return RenderType.m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, true, state);
	}

	/** The mesh's vertices are skinned by the armature poses as Epic Fight's own draw does; only the shader differs. */
	public void draw(PoseStack poseStack, MultiBufferSource buffer, RenderType renderType, int packedLight, float red, float green,
			float blue, float alpha, int overlay, Armature armature, OpenMatrix4f[] poses) {
		this.mesh.draw(poseStack, buffer, renderType, packedLight, red, green, blue, alpha, overlay, armature, poses);
	}
}
