// Stand-in for Epic Fight's SkinnedMesh: a mesh whose vertices follow armature joints (one joint per vertex here).
package yesman.epicfight.api.client.model;

import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class SkinnedMesh extends Mesh {
	private final int[] jointIds;
	private OpenMatrix4f[] currentPoses;

	/** arrays: "positions", "uvs", "normals"; jointIds: the joint of each vertex (none: the root). */
	public SkinnedMesh(Map<String, float[]> arrays, int[] indices, @Nullable SkinnedMesh parent, int[] jointIds) {
		super(arrays.getOrDefault("positions", new float[0]), arrays.getOrDefault("uvs", new float[0]), arrays.getOrDefault("normals", new float[0]), indices);
		this.jointIds = jointIds;
	}

	@Override
	protected Matrix4f vertexTransform(int vertex) {
		if (this.currentPoses == null || vertex >= this.jointIds.length || this.jointIds[vertex] >= this.currentPoses.length || this.currentPoses[this.jointIds[vertex]] == null) {
			return null;
		}
		return this.currentPoses[this.jointIds[vertex]].toJoml();
	}

	/** Draws the mesh posed by the joint matrices (indexed by joint id). */
	public void drawPosed(PoseStack poseStack, VertexConsumer consumer, DrawingFunction drawingFunction, int packedLight, float r, float g, float b, float a, int overlay, Armature armature, OpenMatrix4f[] poses) {
		this.currentPoses = poses;
		try {
			this.drawRaw(poseStack, consumer, drawingFunction, packedLight, r, g, b, a, overlay);
		} finally {
			this.currentPoses = null;
		}
	}

	public void draw(PoseStack poseStack, MultiBufferSource buffer, RenderType renderType, int packedLight, float r, float g, float b, float a, int overlay, Armature armature, OpenMatrix4f[] poses) {
		this.drawPosed(poseStack, buffer.m_6299_(renderType), DrawingFunction.NEW_ENTITY, packedLight, r, g, b, a, overlay, armature, poses);
	}
}
