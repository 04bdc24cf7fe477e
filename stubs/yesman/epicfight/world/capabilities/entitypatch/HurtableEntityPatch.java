// Stand-in for Epic Fight's HurtableEntityPatch: an entity that can be stunned; stun shield and remaining stun time.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.world.damagesource.StunType;

public abstract class HurtableEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
	protected float stunShield;
	protected float stunTime;

	/** Staggers the entity; returns whether a stun was applied. */
	public boolean applyStun(StunType stunType, float stunTime) {
		if (stunType == StunType.NONE) {
			return false;
		}
		this.stunTime = Math.max(this.stunTime, stunTime);
		this.original.m_20334_(0.0D, this.original.m_20184_().f_82480_, 0.0D);
		return true;
	}

	/** Counts the stun down by one tick. */
	protected void updateStunTime() {
		if (this.stunTime > 0.0F) {
			this.stunTime = Math.max(0.0F, this.stunTime - AnimationPlayer.A_TICK);
		}
	}

	public boolean isStunned() {
		return this.stunTime > 0.0F;
	}

	public EntityState getEntityState() {
		return EntityState.DEFAULT_STATE;
	}

	public float getStunShield() {
		return this.stunShield;
	}

	public void setStunShield(float value) {
		this.stunShield = Math.max(0.0F, value);
	}
}
