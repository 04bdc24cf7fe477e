// Stand-in for fancy_trail's FlowingBloomTrailParticle (com.welvotec.fancy_trail.client.particle.flow): the base of the flowing bloom weapon trails.
package com.welvotec.fancy_trail.client.particle.flow;

import net.minecraft.client.multiplayer.ClientLevel;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

// The mod only checks trail particles against this type; no flowing trail is made here.
public abstract class FlowingBloomTrailParticle<T extends EntityPatch<?>> extends AbstractTrailParticle<T> {
	protected FlowingBloomTrailParticle(ClientLevel level, T owner, TrailInfo trailInfo) {
		super(level, owner, trailInfo);
	}
}
