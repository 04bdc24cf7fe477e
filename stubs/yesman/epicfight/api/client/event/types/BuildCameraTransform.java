// Stand-in for Epic Fight's BuildCameraTransform events: the camera of the frame being set up.
package yesman.epicfight.api.client.event.types;

import net.minecraft.client.Camera;

public abstract class BuildCameraTransform {
	private final Camera camera;
	private final float partialTick;

	protected BuildCameraTransform(Camera camera, float partialTick) {
		this.camera = camera;
		this.partialTick = partialTick;
	}

	public Camera getCamera() {
		return this.camera;
	}

	public float getPartialTick() {
		return this.partialTick;
	}

	public static class Post extends BuildCameraTransform {
		public Post(Camera camera, float partialTick) {
			super(camera, partialTick);
		}
	}
}
