// Stand-in for Epic Fight's ClientConfig: the client camera options the code reads and sets.
package yesman.epicfight.config;

public final class ClientConfig {
	public static TPSType cameraMode = TPSType.NEVER;
	public static int cameraHorizontalLocation = 10;
	public static int cameraVerticalLocation = 0;
	public static int cameraZoom = 3;

	private ClientConfig() {
	}

	public static TPSType getCameraMode() {
		return cameraMode;
	}

	/** When the third-person battle camera is used. */
	public enum TPSType {
		NEVER, ALWAYS
	}
}
