// Stand-in for Epic Fight's GlobalMobPatch: the patch for mobs Epic Fight has no animated model for (here every mob gets a MobPatch).
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Mob;

import yesman.epicfight.world.damagesource.StunType;

public class GlobalMobPatch extends HurtableEntityPatch<Mob> {
	/** Declared here as in Epic Fight, where the mod's stun mixin also targets it. */
	@Override
	public boolean applyStun(StunType stunType, float stunTime) {
		return super.applyStun(stunType, stunTime);
	}
}
