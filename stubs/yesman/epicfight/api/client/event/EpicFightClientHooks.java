// Stand-in for Epic Fight's EpicFightClientHooks: client hook points other mods listen to.
package yesman.epicfight.api.client.event;

import yesman.epicfight.api.client.event.types.BuildCameraTransform;

public final class EpicFightClientHooks {
	private EpicFightClientHooks() {
	}

	public static final class Camera {
		/** Posted after Epic Fight has set up the camera for a frame. */
		public static final EventHook<BuildCameraTransform.Post> BUILD_TRANSFORM_POST = new EventHook<>();

		private Camera() {
		}
	}
}
