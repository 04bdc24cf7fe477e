// Stand-in for Epic Fight's ClientAnimationProperties: client-only animation properties (layer, priority, joint mask, trails).
package yesman.epicfight.api.client.animation.property;

import java.util.List;

import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.client.animation.Layer;

public final class ClientAnimationProperties {
	public static final StaticAnimationProperty<Layer.LayerType> LAYER_TYPE = new StaticAnimationProperty<>();
	public static final StaticAnimationProperty<Layer.Priority> PRIORITY = new StaticAnimationProperty<>();
	public static final StaticAnimationProperty<JointMaskEntry> JOINT_MASK = new StaticAnimationProperty<>();
	public static final StaticAnimationProperty<List<TrailInfo>> TRAIL_EFFECT = new StaticAnimationProperty<>();

	private ClientAnimationProperties() {
	}
}
