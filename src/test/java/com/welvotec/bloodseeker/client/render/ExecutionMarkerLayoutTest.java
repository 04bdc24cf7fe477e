package com.welvotec.bloodseeker.client.render;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/**
 * The expected pixels follow from this fixed projection and a 400 x 400 viewport, so changing
 * either changes every number below.
 */
class ExecutionMarkerLayoutTest {
	// a 90-degree square view looking down -z, as the frame's projection times its view
	private static final Matrix4f CLIP = new Matrix4f().perspective((float) Math.toRadians(90.0D), 1.0F, 0.05F, 100.0F);

	@Test
	void markerSitsAboveTheProjectedTargetAndGrowsWithItWithinItsBounds() {
		ExecutionMarkerLayout.Layout far = ExecutionMarkerLayout.project(new AABB(-0.5, -1.0, -10.5, 0.5, 1.0, -9.5), CLIP, 400, 400);
		// the box spans y -1..1 at depth 9.5 to 10.5: its top edge is at 200 - 200 / 9.5 px
		assertEquals(200.0F, far.centerX(), 1.0E-3F);
		assertEquals(200.0F - 200.0F / 9.5F, far.targetTop(), 1.0E-2F);
		// The marker's centre sits half a diameter plus 10 px above the target's top edge.
		assertEquals(far.targetTop() - far.diameter() / 2.0F - 10.0F, far.centerY(), 1.0E-2F);
		// 22 px plus 7 % of its 400 / 9.5 px height
		assertEquals(22.0F + 400.0F / 9.5F * 0.07F, far.diameter(), 1.0E-3F);
		// At depth 1.5 the box is 400 / 1.5, about 267 px tall, so the unclamped size would be 22
		// + 0.07 * 267, about 40.7 px.
		ExecutionMarkerLayout.Layout near = ExecutionMarkerLayout.project(new AABB(-0.5, -1.0, -2.5, 0.5, 1.0, -1.5), CLIP, 400, 400);
		assertEquals(ExecutionMarkerLayout.MAX_DIAMETER, near.diameter());
		// near the top of the screen it is pushed down into the safe zone
		assertEquals(near.diameter() / 2.0F + 36.0F, near.centerY(), 1.0E-3F);
	}

	@Test
	void targetsBehindOrAcrossTheCameraAndTinyScreens() {
		// A box at positive z lies behind the camera and gets no layout.
		assertNull(ExecutionMarkerLayout.project(new AABB(-0.5, -1.0, 9.5, 0.5, 1.0, 10.5), CLIP, 400, 400));
		// A 63 px wide screen gets no layout at all.
		assertNull(ExecutionMarkerLayout.project(new AABB(-0.5, -1.0, -10.5, 0.5, 1.0, -9.5), CLIP, 63, 400));
		// a box around the camera is bounded by where its edges cross the near plane, and stays on the screen
		ExecutionMarkerLayout.Layout around = ExecutionMarkerLayout.project(new AABB(-0.5, -1.0, -2.0, 0.5, 1.0, 1.0), CLIP, 400, 400);
		assertEquals(200.0F, around.centerX(), 1.0E-3F);
		// The box top meets the near plane at 200 - 200 / 0.05 = -3800 px and is clamped to the
		// screen's top edge.
		assertEquals(0.0F, around.targetTop(), 1.0E-3F);
	}
}
