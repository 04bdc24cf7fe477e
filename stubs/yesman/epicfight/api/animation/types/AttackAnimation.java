// Stand-in for Epic Fight's AttackAnimation: an action in phases; during a phase's contact window the server hurts what its collider touches.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty.AttackAnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.AttackPhaseProperty;
import yesman.epicfight.api.animation.types.EntityState.StateFactor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.particle.HitParticleType;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * The phases rebuild the state spectrum: each phase gives phase level 1 before preDelay, 2 with
 * attacking from preDelay to contact, and 3 from contact to end, with its locks set in between. On
 * the server, each tick with an attacking or just-entered level-3 state plays the swing sound and
 * clears the hurt list when a new window or phase starts. It then hurts live, visible, untried
 * living targets, nearest first, until getMaxStrikes is reached, with invulnerability time zeroed
 * only for the attack call. getPhaseByTime picks the first phase whose end is past the time, or
 * else the last; for ends 0.5 and 1.0 at time 0.7, that is the second phase.
 */
public class AttackAnimation extends ActionAnimation {
	public final Phase[] phases;

	public AttackAnimation(float transitionTime, AnimationAccessor<? extends AttackAnimation> accessor, AssetAccessor<? extends Armature> armature, Phase... phases) {
		super(transitionTime, accessor, armature);
		this.phases = phases;
		this.bindPhaseStates();
	}

	public AttackAnimation(float transitionTime, String path, AssetAccessor<? extends Armature> armature, Phase... phases) {
		super(transitionTime, 0.0F, path, armature);
		this.phases = phases;
		this.bindPhaseStates();
	}

	private void bindPhaseStates() {
		this.addProperty(yesman.epicfight.api.animation.property.AnimationProperty.ActionAnimationProperty.STOP_MOVEMENT, true);
		this.stateSpectrumBlueprint.clear();
		for (Phase phase : this.phases) {
			this.stateSpectrumBlueprint
				.newTimePair(phase.start, phase.preDelay).addState(EntityState.PHASE_LEVEL, 1)
				.newTimePair(phase.start, phase.contact).addState(EntityState.CAN_SKILL_EXECUTION, false)
				.newTimePair(phase.start, phase.recovery)
				.addState(EntityState.MOVEMENT_LOCKED, true)
				.addState(EntityState.UPDATE_LIVING_MOTION, false)
				.addState(EntityState.CAN_BASIC_ATTACK, false)
				.newTimePair(phase.start, phase.end).addState(EntityState.INACTION, true)
				.newTimePair(phase.antic, phase.end).addState(EntityState.TURNING_LOCKED, true)
				.newTimePair(phase.preDelay, phase.contact).addState(EntityState.ATTACKING, true).addState(EntityState.PHASE_LEVEL, 2)
				.newTimePair(phase.contact, phase.end).addState(EntityState.PHASE_LEVEL, 3);
		}
	}

	public boolean isBasicAttackAnimation() {
		return false;
	}

	@Override
	protected float getDeclaredEndTime() {
		float end = 0.0F;
		for (Phase phase : this.phases) {
			end = Math.max(end, phase.end < Float.MAX_VALUE ? phase.end : phase.recovery);
		}
		return end;
	}

	@Override
	public void begin(LivingEntityPatch<?> entitypatch) {
		super.begin(entitypatch);
		entitypatch.removeHurtEntities();
	}

	@Override
	public void tick(LivingEntityPatch<?> entitypatch) {
		super.tick(entitypatch);
		if (!entitypatch.isLogicalClient()) {
			this.attackTick(entitypatch, this.getAccessor());
		}
	}

	@Override
	public void linkTick(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> linkAnimation) {
		super.linkTick(entitypatch, linkAnimation);
		if (!entitypatch.isLogicalClient()) {
			this.attackTick(entitypatch, linkAnimation);
		}
	}

	protected void attackTick(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> animation) {
		AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(animation);
		if (player == null) {
			return;
		}
		float prevElapsedTime = player.getPrevElapsedTime();
		float elapsedTime = player.getElapsedTime();
		EntityState prevState = animation.get().getState(entitypatch, prevElapsedTime);
		EntityState state = animation.get().getState(entitypatch, elapsedTime);
		Phase phase = this.getPhaseByTime(animation.get().isLinkAnimation() ? 0.0F : elapsedTime);
		if (prevState.attacking() || state.attacking() || (prevState.getLevel() <= 2 && state.getLevel() > 2)) {
			if (!prevState.attacking() || phase != this.getPhaseByTime(prevElapsedTime)) {
				entitypatch.playSound(this.getSwingSound(entitypatch, phase), 0.0F, 0.0F);
				entitypatch.removeHurtEntities();
			}
			this.hurtCollidingEntities(entitypatch, prevElapsedTime, elapsedTime, prevState, state, phase);
		}
	}

	protected void hurtCollidingEntities(LivingEntityPatch<?> entitypatch, float prevElapsedTime, float elapsedTime, EntityState prevState, EntityState state, Phase phase) {
		LivingEntity entity = entitypatch.getOriginal();
		float prevPoseTime = prevState.attacking() ? prevElapsedTime : phase.preDelay;
		float poseTime = state.attacking() ? elapsedTime : phase.contact;
		List<Entity> targets = phase.getCollidingEntities(entitypatch, this, prevPoseTime, poseTime, this.getPlaySpeed(entitypatch, this));
		targets.sort(Comparator.comparingDouble(entity::m_20280_));
		int maxStrikes = entitypatch.getMaxStrikes(phase.hand);
		for (Entity target : targets) {
			if (entitypatch.getCurrentlyHurtEntities().size() >= maxStrikes) {
				break;
			}
			if (target instanceof LivingEntity living && living.m_6084_() && !entitypatch.getCurrentlyAttackTriedEntities().contains(target) && entity.m_142582_(target)) {
				EpicFightDamageSource damagesource = this.getEpicFightDamageSource(entitypatch, target, phase);
				int prevInvulTime = living.f_19802_;
				living.f_19802_ = 0;
				AttackResult attackResult = entitypatch.attack(damagesource, target, phase.hand);
				living.f_19802_ = prevInvulTime;
				if (attackResult.resultType.dealtDamage() && target.m_9236_() instanceof ServerLevel serverLevel) {
					serverLevel.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), this.getHitSound(entitypatch, phase), target.m_5720_(), 1.0F, 1.0F);
					this.getHitParticle(entitypatch, phase).spawnParticleWithArgument(serverLevel, target, entity);
				}
				entitypatch.getCurrentlyAttackTriedEntities().add(target);
				if (attackResult.resultType.shouldCount()) {
					entitypatch.getCurrentlyHurtEntities().add(target);
				}
			}
		}
	}

	protected SoundEvent getSwingSound(LivingEntityPatch<?> entitypatch, Phase phase) {
		return entitypatch.getSwingSound(phase.hand);
	}

	protected SoundEvent getHitSound(LivingEntityPatch<?> entitypatch, Phase phase) {
		return entitypatch.getWeaponHitSound(phase.hand);
	}

	protected HitParticleType getHitParticle(LivingEntityPatch<?> entitypatch, Phase phase) {
		return phase.getProperty(AttackPhaseProperty.PARTICLE).map(particle -> particle.get()).orElse(entitypatch.getWeaponHitParticle(phase.hand));
	}

	/** The damage source of a hit in a phase, with the phase's modifier, stun type and tags. */
	public EpicFightDamageSource getEpicFightDamageSource(LivingEntityPatch<?> entitypatch, Entity target, @Nullable Phase phase) {
		if (phase == null) {
			AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(this.getAccessor());
			phase = this.getPhaseByTime(player == null ? 0.0F : player.getElapsedTime());
		}
		EpicFightDamageSource source = entitypatch.getDamageSource(this.getAccessor(), phase.hand);
		phase.getProperty(AttackPhaseProperty.DAMAGE_MODIFIER).ifPresent(source::setDamageModifier);
		phase.getProperty(AttackPhaseProperty.STUN_TYPE).ifPresent(source::setStunType);
		phase.getProperty(AttackPhaseProperty.SOURCE_TAG).ifPresent(tags -> tags.forEach(source::addRuntimeTag));
		source.setInitialPosition(entitypatch.getOriginal().m_20182_());
		return source;
	}

	/** Players scale playback by attack speed relative to BASIS_ATTACK_SPEED, weighted by ATTACK_SPEED_FACTOR. */
	@Override
	public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
		if (entitypatch instanceof PlayerPatch<?> playerpatch) {
			float speedFactor = this.getProperty(AttackAnimationProperty.ATTACK_SPEED_FACTOR).orElse(1.0F);
			Optional<Float> basis = this.getProperty(AttackAnimationProperty.BASIS_ATTACK_SPEED);
			float attackSpeed = playerpatch.getAttackSpeed(InteractionHand.MAIN_HAND);
			float corrected = basis.map(value -> attackSpeed / value).orElse(this.getTotalTime() * attackSpeed);
			corrected = Math.round(corrected * 1000.0F) / 1000.0F;
			return 1.0F + (corrected - 1.0F) * speedFactor;
		}
		return 1.0F;
	}

	@SuppressWarnings("unchecked")
	public <V, A extends AttackAnimation> A addProperty(AttackPhaseProperty<V> propertyType, V value) {
		return (A)this.addProperty(propertyType, value, 0);
	}

	@SuppressWarnings("unchecked")
	public <V, A extends AttackAnimation> A addProperty(AttackPhaseProperty<V> propertyType, V value, int index) {
		this.phases[index].addProperty(propertyType, value);
		return (A)this;
	}

	public Phase getPhaseByTime(float elapsedTime) {
		Phase currentPhase = null;
		for (Phase phase : this.phases) {
			currentPhase = phase;
			if (phase.end > elapsedTime) {
				break;
			}
		}
		return currentPhase;
	}

	public int getPhaseOrderByTime(float elapsedTime) {
		for (int i = 0; i < this.phases.length; i++) {
			if (this.phases[i].end > elapsedTime) {
				return i;
			}
		}
		return this.phases.length - 1;
	}

	/** The first tick of a link never counts as attacking. */
	@Override
	public Object getModifiedLinkState(StateFactor<?> factor, Object val, LivingEntityPatch<?> entitypatch, float elapsedTime) {
		if (factor == EntityState.ATTACKING && elapsedTime < this.getPlaySpeed(entitypatch, this) * AnimationPlayer.A_TICK) {
			return false;
		}
		return val;
	}

	public static class Phase {
		private final Map<AttackPhaseProperty<?>, Object> properties = new HashMap<>();
		public final float start;
		public final float antic;
		public final float preDelay;
		public final float contact;
		public final float recovery;
		public final float end;
		public final InteractionHand hand;
		public final Joint joint;
		@Nullable
		public final Collider collider;

		public Phase(float start, float antic, float contact, float recovery, float end, Joint joint, @Nullable Collider collider) {
			this(start, antic, contact, recovery, end, InteractionHand.MAIN_HAND, joint, collider);
		}

		public Phase(float start, float antic, float contact, float recovery, float end, InteractionHand hand, Joint joint, @Nullable Collider collider) {
			this(start, antic, antic, contact, recovery, end, hand, joint, collider);
		}

		public Phase(float start, float antic, float preDelay, float contact, float recovery, float end, Joint joint, @Nullable Collider collider) {
			this(start, antic, preDelay, contact, recovery, end, InteractionHand.MAIN_HAND, joint, collider);
		}

		public Phase(float start, float antic, float preDelay, float contact, float recovery, float end, InteractionHand hand, Joint joint, @Nullable Collider collider) {
			if (start > end) {
				throw new IllegalArgumentException("Phase create exception: Start time is bigger than end time");
			}
			this.start = start;
			this.antic = antic;
			this.preDelay = preDelay;
			this.contact = contact;
			this.recovery = recovery;
			this.end = end;
			this.hand = hand;
			this.joint = joint;
			this.collider = collider;
		}

		public <V> Phase addProperty(AttackPhaseProperty<V> propertyType, V value) {
			this.properties.put(propertyType, value);
			return this;
		}

		@SuppressWarnings("unchecked")
		public <V> Optional<V> getProperty(AttackPhaseProperty<V> propertyType) {
			return Optional.ofNullable((V)this.properties.get(propertyType));
		}

		/** The entities inside the phase's collider (or, without one, the weapon's collider). */
		public List<Entity> getCollidingEntities(LivingEntityPatch<?> entitypatch, AttackAnimation animation, float prevElapsedTime, float elapsedTime, float attackSpeed) {
			Collider collider = this.collider != null ? this.collider : entitypatch.getColliderMatching(this.hand);
			Set<Entity> entities = new LinkedHashSet<>(collider.updateAndSelectCollideEntity(entitypatch, animation, prevElapsedTime, elapsedTime, this.joint, attackSpeed));
			return new ArrayList<>(entities);
		}
	}
}
