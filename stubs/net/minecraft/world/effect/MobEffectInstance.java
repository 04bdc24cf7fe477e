// Stand-in for Minecraft's MobEffectInstance (net.minecraft.world.effect.MobEffectInstance): an effect on an entity with duration and amplifier.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
	/** INFINITE_DURATION */
	public static final int f_267419_ = -1;
	private final MobEffect effect;
	private int duration;
	private int amplifier;
	private boolean ambient;
	private boolean visible;
	private boolean showIcon;

	public MobEffectInstance(MobEffect effect, int duration) {
		this(effect, duration, 0);
	}

	public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
		this(effect, duration, amplifier, false, true, true);
	}

	public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.visible = visible;
		this.showIcon = showIcon;
	}

	public MobEffectInstance(MobEffectInstance other) {
		this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
	}

	/** update(other): takes a stronger amplifier, or a longer duration at the same amplifier; true when changed */
	public boolean m_19558_(MobEffectInstance other) {
		boolean changed = false;
		if (other.amplifier > this.amplifier) {
			this.amplifier = other.amplifier;
			this.duration = other.duration;
			changed = true;
		} else if (other.amplifier == this.amplifier && this.isShorterThan(other)) {
			this.duration = other.duration;
			changed = true;
		}
		if (other.ambient != this.ambient || other.visible != this.visible || other.showIcon != this.showIcon) {
			this.ambient = other.ambient;
			this.visible = other.visible;
			this.showIcon = other.showIcon;
			changed = true;
		}
		return changed;
	}

	private boolean isShorterThan(MobEffectInstance other) {
		return !this.m_267577_() && (this.duration < other.duration || other.m_267577_());
	}

	/** getEffect */
	public MobEffect m_19544_() {
		return this.effect;
	}

	/** getDuration */
	public int m_19557_() {
		return this.duration;
	}

	/** getAmplifier */
	public int m_19564_() {
		return this.amplifier;
	}

	/** isInfiniteDuration */
	public boolean m_267577_() {
		return this.duration == f_267419_;
	}

	/** tick(entity, onExpire): runs the effect's tick action when due, counts down; false once it has run out */
	public boolean m_19552_(LivingEntity entity, Runnable onExpire) {
		// onExpire is ignored here; Minecraft runs it when a hidden effect takes over at expiry.
		if (this.m_267577_() || this.duration > 0) {
			int remaining = this.m_267577_() ? entity.f_19797_ : this.duration;
			if (this.effect.m_6584_(remaining, this.amplifier)) {
				this.effect.m_6742_(entity, this.amplifier);
			}
			if (!this.m_267577_()) {
				--this.duration;
			}
		}
		return this.m_267577_() || this.duration > 0;
	}

	@Override
	public String toString() {
		return "x" + (this.amplifier + 1) + ", Duration: " + (this.m_267577_() ? "infinite" : String.valueOf(this.duration));
	}
}
