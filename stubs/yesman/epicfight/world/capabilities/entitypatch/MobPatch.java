// Stand-in for Epic Fight's MobPatch: the living patch of a mob; its attack target is the mob's own target when it has one.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingEvent;

public class MobPatch<T extends Mob> extends LivingEntityPatch<T> {
	/** A mob whose animation locks movement (an attack or a stagger) stands still. */
	@Override
	protected void serverTick(LivingEvent.LivingTickEvent event) {
		super.serverTick(event);
		if (this.state.movementLocked()) {
			this.original.m_20334_(0.0D, this.original.m_20184_().f_82480_, 0.0D);
		}
	}

	@Override
	public LivingEntity getTarget() {
		LivingEntity target = this.original.m_5448_();
		return target != null && target.m_6084_() ? target : super.getTarget();
	}
}
