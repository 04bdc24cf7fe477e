// Stand-in for Epic Fight's ColliderPreset: the built-in weapon colliders.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.OBBCollider;

public final class ColliderPreset {
	public static final Collider FIST = new OBBCollider(0.4D, 0.4D, 0.5D, 0.0D, 0.0D, -0.35D);

	private ColliderPreset() {
	}
}
