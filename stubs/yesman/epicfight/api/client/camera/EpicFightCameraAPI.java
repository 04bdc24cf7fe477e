// Stand-in for Epic Fight's EpicFightCameraAPI: the third-person battle camera's state; posts BUILD_TRANSFORM_POST once the camera is set up.
package yesman.epicfight.api.client.camera;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ViewportEvent;

import yesman.epicfight.api.client.event.EpicFightClientHooks;
import yesman.epicfight.api.client.event.types.BuildCameraTransform;
import yesman.epicfight.config.ClientConfig;

public final class EpicFightCameraAPI {
	private static final EpicFightCameraAPI INSTANCE = new EpicFightCameraAPI();
	private float cameraYRot;
	private float cameraXRot;

	public static EpicFightCameraAPI getInstance() {
		return INSTANCE;
	}

	/** Whether the third-person battle camera is on. */
	public boolean isTPSMode() {
		return ClientConfig.getCameraMode() == ClientConfig.TPSType.ALWAYS;
	}

	/** Turns the player to face where the camera looks (yaw and/or pitch). */
	public void alignPlayerLookToCameraRotation(boolean syncPrev, boolean yRot, boolean xRot) {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player == null) {
			return;
		}
		if (yRot) {
			player.m_146922_(this.cameraYRot);
		}
		if (xRot) {
			player.m_146926_(this.cameraXRot);
		}
	}

	/** Client hook: remembers the frame's camera angles and posts BUILD_TRANSFORM_POST. */
	public void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
		this.cameraYRot = event.getYaw();
		this.cameraXRot = event.getPitch();
		EpicFightClientHooks.Camera.BUILD_TRANSFORM_POST.post(new BuildCameraTransform.Post(event.getCamera()));
	}
}
