// Stand-in for Minecraft's Frustum (net.minecraft.client.renderer.culling.Frustum): camera-relative view-frustum box tests (JOML).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
	private final FrustumIntersection intersection;
	private double camX;
	private double camY;
	private double camZ;

	public Frustum(Matrix4f modelView, Matrix4f projection) {
		this.intersection = new FrustumIntersection(new Matrix4f(projection).mul(modelView));
	}

	// prepare: the camera position the boxes are taken relative to
	public void m_113002_(double x, double y, double z) {
		this.camX = x;
		this.camY = y;
		this.camZ = z;
	}

	// isVisible
	public boolean m_113029_(AABB box) {
		return this.intersection.testAab((float) (box.f_82288_ - this.camX), (float) (box.f_82289_ - this.camY), (float) (box.f_82290_ - this.camZ),
				(float) (box.f_82291_ - this.camX), (float) (box.f_82292_ - this.camY), (float) (box.f_82293_ - this.camZ));
	}
}
