// Stand-in for Epic Fight's EntityDecorations: per-entity render decorations (overlays, trail changes); none are active here.
package yesman.epicfight.world.capabilities.entitypatch;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class EntityDecorations {
	/** The trail after this entity's trail modifiers (there are none, so it is unchanged). */
	public TrailInfo getModifiedTrailInfo(TrailInfo trailInfo, CapabilityItem capabilityItem) {
		return trailInfo;
	}
}
