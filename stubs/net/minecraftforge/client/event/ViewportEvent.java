// Stand-in for Forge's ViewportEvent (net.minecraftforge.client.event.ViewportEvent): the camera angles, fog colour and fog
// distances of a frame, which listeners may change.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.shaders.FogShape;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
	private final Camera camera;
	private final double partialTick;

	/**
	 * Forge's base event also keeps the GameRenderer and returns it from getRenderer; this stub
	 * keeps only the camera and the partial tick.
	 */
	protected ViewportEvent(Camera camera, double partialTick) {
		this.camera = camera;
		this.partialTick = partialTick;
	}

	public Camera getCamera() {
		return this.camera;
	}

	public double getPartialTick() {
		return this.partialTick;
	}

	/** Fog distances: the event must be canceled for the changed values to be used. */
	@Cancelable
	public static class RenderFog extends ViewportEvent {
		private final FogType type;
		private float farPlaneDistance;
		private float nearPlaneDistance;

		/**
		 * The fog mode and fog shape are ignored here, so this stub has no getMode, getFogShape or
		 * setFogShape, unlike Forge's event.
		 */
		public RenderFog(FogRenderer.FogMode mode, FogType type, Camera camera, float partialTicks, float nearPlaneDistance, float farPlaneDistance, FogShape fogShape) {
			super(camera, partialTicks);
			this.type = type;
			this.farPlaneDistance = farPlaneDistance;
			this.nearPlaneDistance = nearPlaneDistance;
		}

		public FogType getType() {
			return this.type;
		}

		public float getFarPlaneDistance() {
			return this.farPlaneDistance;
		}

		public float getNearPlaneDistance() {
			return this.nearPlaneDistance;
		}

		public void setFarPlaneDistance(float distance) {
			this.farPlaneDistance = distance;
		}

		public void setNearPlaneDistance(float distance) {
			this.nearPlaneDistance = distance;
		}
	}

	public static class ComputeFogColor extends ViewportEvent {
		private float red;
		private float green;
		private float blue;

		public ComputeFogColor(Camera camera, float partialTicks, float red, float green, float blue) {
			super(camera, partialTicks);
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		public float getRed() {
			return this.red;
		}

		public void setRed(float red) {
			this.red = red;
		}

		public float getGreen() {
			return this.green;
		}

		public void setGreen(float green) {
			this.green = green;
		}

		public float getBlue() {
			return this.blue;
		}

		public void setBlue(float blue) {
			this.blue = blue;
		}
	}

	public static class ComputeCameraAngles extends ViewportEvent {
		private float yaw;
		private float pitch;
		private float roll;

		public ComputeCameraAngles(GameRenderer renderer, Camera camera, double renderPartialTicks, float yaw, float pitch, float roll) {
			super(camera, renderPartialTicks);
			this.yaw = yaw;
			this.pitch = pitch;
			this.roll = roll;
		}

		public float getYaw() {
			return this.yaw;
		}

		public void setYaw(float yaw) {
			this.yaw = yaw;
		}

		public float getPitch() {
			return this.pitch;
		}

		public void setPitch(float pitch) {
			this.pitch = pitch;
		}

		public float getRoll() {
			return this.roll;
		}

		public void setRoll(float roll) {
			this.roll = roll;
		}
	}

	/** The field of view of the frame (degrees), which listeners may change. */
	public static class ComputeFov extends ViewportEvent {
		private double fov;

		/**
		 * usedConfiguredFov is dropped in this stub, unlike Forge, which returns it from
		 * usedConfiguredFov().
		 */
		public ComputeFov(GameRenderer renderer, Camera camera, double renderPartialTicks, double fov, boolean usedConfiguredFov) {
			super(camera, renderPartialTicks);
			this.fov = fov;
		}

		public double getFOV() {
			return this.fov;
		}

		public void setFOV(double fov) {
			this.fov = fov;
		}
	}
}
