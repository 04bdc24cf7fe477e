// Stand-in for Epic Fight's GlobalMobPatch: the patch for mobs Epic Fight has no animated model for; a stun freezes them in place.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Mob;

import yesman.epicfight.world.damagesource.StunType;

public class GlobalMobPatch extends HurtableEntityPatch<Mob> {
	@Override
	public boolean applyStun(StunType stunType, float stunTime) {
		return super.applyStun(stunType, stunType.hasFixedStunTime() ? Math.max(stunTime, 0.5F) : stunTime);
	}

	/** Server tick: counts the stun down and keeps a stunned mob still. */
	public void tick() {
		if (this.isStunned()) {
			this.original.m_20334_(0.0D, this.original.m_20184_().f_82480_, 0.0D);
		}
		this.updateStunTime();
	}
}
