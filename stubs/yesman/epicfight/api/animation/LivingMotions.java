// Stand-in for Epic Fight's LivingMotions: the built-in locomotion states.
package yesman.epicfight.api.animation;

public enum LivingMotions implements LivingMotion {
	IDLE, FALL, MOUNT, DEATH, WALK, RUN, SNEAK, SWIM, FLOAT, KNEEL, CHASE, JUMP, BLOCK;

	private final int id;

	LivingMotions() {
		this.id = LivingMotion.ENUM_MANAGER.assign(this);
	}

	@Override
	public int universalOrdinal() {
		return this.id;
	}
}
