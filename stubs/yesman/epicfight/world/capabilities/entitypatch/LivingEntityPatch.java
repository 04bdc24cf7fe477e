// Stand-in for Epic Fight's LivingEntityPatch: a living entity's armature, animator, entity state, living motion and attack bookkeeping.
package yesman.epicfight.world.capabilities.entitypatch;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.api.utils.EntitySnapshot;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.network.AnimatorPacket;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.particle.HitParticleType;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageSources;
import yesman.epicfight.world.damagesource.StunType;

public abstract class LivingEntityPatch<T extends LivingEntity> extends HurtableEntityPatch<T> {
	/** Epic Fight's base MAX_STRIKES attribute value: targets one attack phase may hit. */
	public static final int DEFAULT_MAX_STRIKES = 1;

	protected Armature armature;
	protected Animator animator;
	protected EntityState state = EntityState.DEFAULT_STATE;
	public LivingMotion currentLivingMotion = LivingMotions.IDLE;
	public LivingMotion currentCompositeMotion = LivingMotions.IDLE;
	protected final List<Entity> currentlyAttackTriedEntities = new ArrayList<>();
	protected final List<Entity> currentlyHurtEntities = new ArrayList<>();
	protected final EntityDecorations entityDecorations = new EntityDecorations();
	protected Entity lastAttackTarget;

	@Override
	public void onConstructed(T entity) {
		super.onConstructed(entity);
		this.armature = Armatures.BIPED.get();
		this.animator = this.isLogicalClient() ? new ClientAnimator(this) : new ServerAnimator(this);
	}

	/** Each tick: the living motion (client; an action counts as standing still unless its state keeps the motion updating), the animator, then the side's own tick. */
	public void tick(LivingEvent.LivingTickEvent event) {
		if (this.isLogicalClient()) {
			this.updateMotion(!this.state.getState(EntityState.UPDATE_LIVING_MOTION));
		}
		this.animator.tick();
		if (this.isLogicalClient()) {
			this.clientTick(event);
		} else {
			this.serverTick(event);
		}
	}

	protected void clientTick(LivingEvent.LivingTickEvent event) {
	}

	protected void serverTick(LivingEvent.LivingTickEvent event) {
		this.updateStunTime();
	}

	/** Sets the current living motion from how the entity moves. */
	public void updateMotion(boolean considerInaction) {
		LivingEntity entity = this.original;
		if (entity.m_21223_() <= 0.0F) {
			this.currentLivingMotion = LivingMotions.DEATH;
		} else if (considerInaction && this.state.inaction()) {
			this.currentLivingMotion = LivingMotions.IDLE;
		} else if (entity.m_20159_()) {
			this.currentLivingMotion = LivingMotions.MOUNT;
		} else if (!entity.m_20096_()) {
			this.currentLivingMotion = entity.m_20184_().f_82480_ > 0.0D ? LivingMotions.JUMP : LivingMotions.FALL;
		} else {
			// the motion is updated as the tick starts, when the old position is already the current one: moving is the entity's motion
			double dx = entity.m_20184_().f_82479_;
			double dz = entity.m_20184_().f_82481_;
			boolean moving = dx * dx + dz * dz > 1.0E-4D;
			if (entity.m_6047_()) {
				this.currentLivingMotion = moving ? LivingMotions.SNEAK : LivingMotions.KNEEL;
			} else if (moving) {
				this.currentLivingMotion = entity.m_20142_() ? LivingMotions.RUN : LivingMotions.WALK;
			} else {
				this.currentLivingMotion = LivingMotions.IDLE;
			}
		}
		this.currentCompositeMotion = this.currentLivingMotion;
	}

	public LivingMotion getCurrentLivingMotion() {
		return this.currentLivingMotion;
	}

	public Armature getArmature() {
		return this.armature;
	}

	@SuppressWarnings("unchecked")
	public <A extends Animator> A getAnimator() {
		return (A)this.animator;
	}

	public ClientAnimator getClientAnimator() {
		return this.getAnimator();
	}

	public void updateEntityState() {
		this.state = this.animator.getEntityState();
	}

	@Override
	public EntityState getEntityState() {
		return this.state;
	}

	@Override
	public boolean isStunned() {
		return this.state.hurt() || super.isStunned();
	}

	/** Plays on this side; the server also sends the play to the clients that see this entity, a client to the server. */
	public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTimeModifier) {
		this.animator.playAnimation(animation, transitionTimeModifier);
		this.sendAnimatorPacket(AnimatorPacket.Action.PLAY, animation, transitionTimeModifier, false);
	}

	/** Plays in step on both sides: from a client it only asks the server, which plays and sends it back. */
	public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTimeModifier) {
		if (!this.isLogicalClient()) {
			this.animator.playAnimation(animation, transitionTimeModifier);
		}
		this.sendAnimatorPacket(AnimatorPacket.Action.PLAY, animation, transitionTimeModifier, true);
	}

	/** Plays without a transition, on both sides. */
	public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> animation) {
		this.animator.playAnimationInstantly(animation);
		this.sendAnimatorPacket(AnimatorPacket.Action.PLAY_INSTANTLY, animation, 0.0F, false);
	}

	/** Stops the animation on both sides if it is playing. */
	public void stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
		this.animator.stopPlaying(animation);
		this.sendAnimatorPacket(AnimatorPacket.Action.STOP, animation, 0.0F, false);
	}

	protected void sendAnimatorPacket(AnimatorPacket.Action action, AssetAccessor<? extends StaticAnimation> animation, float transitionTimeModifier, boolean answerSender) {
		AnimatorPacket packet = new AnimatorPacket(this.original.m_19879_(), action, animation.get().getId(), transitionTimeModifier, answerSender);
		if (this.isLogicalClient()) {
			EpicFightNetworkManager.sendToServer(packet);
		} else {
			EpicFightNetworkManager.sendToAllPlayerTrackingThisEntityWithSelf(packet, this.original);
		}
	}

	public void removeHurtEntities() {
		this.currentlyAttackTriedEntities.clear();
		this.currentlyHurtEntities.clear();
	}

	public List<Entity> getCurrentlyAttackTriedEntities() {
		return this.currentlyAttackTriedEntities;
	}

	public List<Entity> getCurrentlyHurtEntities() {
		return this.currentlyHurtEntities;
	}

	/** One hit of an attack animation: base damage from the attack-damage attribute, then the source's modifier. */
	public AttackResult attack(EpicFightDamageSource damageSource, Entity target, InteractionHand hand) {
		float baseDamage = (float)this.original.m_21133_(Attributes.f_22281_);
		float damage = damageSource.calculateDamageAgainst(this.original, target, this.getModifiedBaseDamage(baseDamage));
		this.setLastAttackEntity(target);
		return AttackResult.of(target.m_6469_(damageSource, damage) ? AttackResult.ResultType.SUCCESS : AttackResult.ResultType.MISSED);
	}

	public EpicFightDamageSource getDamageSource(AssetAccessor<? extends StaticAnimation> animation, InteractionHand hand) {
		return EpicFightDamageSources.mobAttack(this.original).setAnimation(animation);
	}

	public float getModifiedBaseDamage(float baseDamage) {
		return baseDamage;
	}

	/** How an incoming attack ends, by the current entity state (an invincible or dodging state misses it). */
	public AttackResult tryHurt(DamageSource damageSource, float amount) {
		return AttackResult.of(this.getEntityState().attackResult(damageSource));
	}

	@Nullable
	public LivingEntity getTarget() {
		return this.lastAttackTarget instanceof LivingEntity living && living.m_6084_() && living.m_9236_() == this.original.m_9236_() ? living : null;
	}

	public void setLastAttackEntity(Entity target) {
		this.lastAttackTarget = target;
	}

	public float getYRot() {
		return this.original.m_146908_();
	}

	public void setYRot(float yRot) {
		this.original.m_146922_(yRot);
		this.original.f_20883_ = yRot;
		this.original.m_5616_(yRot);
	}

	public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
		return EpicFightCapabilities.getItemStackCapability(this.original.m_21120_(hand));
	}

	/** The capability of the item in a hand; the off hand counts only when the main-hand weapon allows it. */
	public CapabilityItem getAdvancedHoldingItemCapability(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND || this.getHoldingItemCapability(InteractionHand.MAIN_HAND).canBePlacedOffhand() ? this.getHoldingItemCapability(hand) : CapabilityItem.EMPTY;
	}

	public SoundEvent getSwingSound(InteractionHand hand) {
		return this.getAdvancedHoldingItemCapability(hand).getSmashingSound();
	}

	public SoundEvent getWeaponHitSound(InteractionHand hand) {
		return this.getAdvancedHoldingItemCapability(hand).getHitSound();
	}

	public HitParticleType getWeaponHitParticle(InteractionHand hand) {
		return this.getAdvancedHoldingItemCapability(hand).getHitParticle();
	}

	public Collider getColliderMatching(InteractionHand hand) {
		return this.getAdvancedHoldingItemCapability(hand).getWeaponCollider();
	}

	public int getMaxStrikes(InteractionHand hand) {
		// This stub always gives 1 and ignores the hand, unlike Epic Fight, which reads the
		// entity's max-strikes attribute for the hand.
		return DEFAULT_MAX_STRIKES;
	}

	public void playSound(SoundEvent sound, float pitchModifierMin, float pitchModifierMax) {
		this.playSound(sound, 1.0F, pitchModifierMin, pitchModifierMax);
	}

	/** Plays a sound at the entity: heard by everyone from the server, locally from a client. */
	public void playSound(SoundEvent sound, float volume, float pitchModifierMin, float pitchModifierMax) {
		if (sound == null) {
			return;
		}
		float pitch = 1.0F + (this.original.m_217043_().m_188501_() * 2.0F - 1.0F) * (pitchModifierMax - pitchModifierMin);
		if (this.isLogicalClient()) {
			this.original.m_9236_().m_7785_(this.original.m_20185_(), this.original.m_20186_(), this.original.m_20189_(), sound, this.original.m_5720_(), volume, pitch, false);
		} else {
			this.original.m_9236_().m_6263_(null, this.original.m_20185_(), this.original.m_20186_(), this.original.m_20189_(), sound, this.original.m_5720_(), volume, pitch);
		}
	}

	public void cancelItemUse() {
		this.original.m_5810_();
	}

	/** Which side applies an action's root motion: the server, except for players (their own client). */
	public boolean shouldMoveOnCurrentSide(ActionAnimation actionAnimation) {
		return !this.isLogicalClient();
	}

	public void onDodgeSuccess(DamageSource damageSource, Vec3 location) {
	}

	public void onAttackBlocked(DamageSource damageSource, LivingEntityPatch<?> blocker) {
	}

	public EntitySnapshot<T> captureEntitySnapshot() {
		return new EntitySnapshot<>();
	}

	public EntityDecorations getEntityDecorations() {
		return this.entityDecorations;
	}

	/** Staggers by playing the stun type's hit animation (held longer by a non-fixed stun time). */
	@Override
	public boolean applyStun(StunType stunType, float stunTime) {
		if (!super.applyStun(stunType, stunTime)) {
			return false;
		}
		AssetAccessor<? extends StaticAnimation> hitAnimation = this.getHitAnimation(stunType);
		if (hitAnimation != null) {
			this.playAnimationSynchronized(hitAnimation, stunType.hasFixedStunTime() ? 0.0F : stunTime);
			return true;
		}
		return false;
	}

	@Nullable
	public AssetAccessor<? extends StaticAnimation> getHitAnimation(StunType stunType) {
		return switch (stunType) {
			case SHORT, HOLD -> Animations.BIPED_HIT_SHORT;
			case LONG -> Animations.BIPED_HIT_LONG;
			case KNOCKDOWN, NEUTRALIZE -> Animations.BIPED_KNOCKDOWN;
			default -> null;
		};
	}
}
