// Stand-in for Epic Fight's StunType: how a hit staggers its target.
package yesman.epicfight.world.damagesource;

public enum StunType {
	NONE(true), SHORT(false), LONG(true), HOLD(false), KNOCKDOWN(true), NEUTRALIZE(true), FALL(true);

	private final boolean fixedStunTime;

	StunType(boolean fixedStunTime) {
		this.fixedStunTime = fixedStunTime;
	}

	/** Whether the hit animation's own length is the stun (otherwise the stun time stretches it). */
	public boolean hasFixedStunTime() {
		return this.fixedStunTime;
	}
}
