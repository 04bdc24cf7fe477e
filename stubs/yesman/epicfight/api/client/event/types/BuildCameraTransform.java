// Stand-in for Epic Fight's BuildCameraTransform events: the camera of the frame being set up.
package yesman.epicfight.api.client.event.types;

import net.minecraft.client.Camera;

public abstract class BuildCameraTransform {
	private final Camera camera;

	protected BuildCameraTransform(Camera camera) {
		this.camera = camera;
	}

	public Camera getCamera() {
		return this.camera;
	}

	public static class Post extends BuildCameraTransform {
		public Post(Camera camera) {
			super(camera);
		}
	}
}
