// Stand-in for Epic Fight's Mesh: a triangle mesh (positions, uvs, normals, indices) drawn vertex by vertex into a buffer.
package yesman.epicfight.api.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public abstract class Mesh {
	protected final float[] positions;
	protected final float[] uvs;
	protected final float[] normals;
	protected final int[] indices;

	protected Mesh(float[] positions, float[] uvs, float[] normals, int[] indices) {
		this.positions = positions;
		this.uvs = uvs;
		this.normals = normals;
		this.indices = indices;
	}

	/** Packed x, y, z of every vertex. */
	public float[] positions() {
		return this.positions;
	}

	/** The model-space transform of a vertex (identity; skinned meshes follow their joint). */
	protected Matrix4f vertexTransform(int vertex) {
		return null;
	}

	/** Emits every indexed vertex through the drawing function, in the pose stack's space. */
	public void drawRaw(PoseStack poseStack, VertexConsumer consumer, DrawingFunction drawingFunction, int packedLight, float r, float g, float b, float a, int overlay) {
		Matrix4f pose = poseStack.m_85850_().m_252922_();
		Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
		for (int index : this.indices) {
			Vector4f position = new Vector4f(this.positions[index * 3], this.positions[index * 3 + 1], this.positions[index * 3 + 2], 1.0F);
			Vector3f normal = this.normals.length > index * 3 + 2 ? new Vector3f(this.normals[index * 3], this.normals[index * 3 + 1], this.normals[index * 3 + 2]) : new Vector3f(0.0F, 1.0F, 0.0F);
			Matrix4f skin = this.vertexTransform(index);
			if (skin != null) {
				skin.transform(position);
				skin.transformDirection(normal);
			}
			pose.transform(position);
			normalMatrix.transform(normal);
			float u = this.uvs.length > index * 2 + 1 ? this.uvs[index * 2] : 0.0F;
			float v = this.uvs.length > index * 2 + 1 ? this.uvs[index * 2 + 1] : 0.0F;
			drawingFunction.draw(consumer, position.x, position.y, position.z, normal.x, normal.y, normal.z, packedLight, r, g, b, a, u, v, overlay);
		}
	}

	@FunctionalInterface
	public interface DrawingFunction {
		/** Position, color, uv, overlay, light and normal: the entity vertex format. */
		DrawingFunction NEW_ENTITY = (consumer, x, y, z, nx, ny, nz, light, r, g, b, a, u, v, overlay) -> consumer.m_5954_(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz);

		void draw(VertexConsumer consumer, float x, float y, float z, float nx, float ny, float nz, int packedLight, float r, float g, float b, float a, float u, float v, int overlay);
	}
}
