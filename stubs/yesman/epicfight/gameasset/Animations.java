// Stand-in for Epic Fight's Animations: the built-in animations the code names, registered under "epicfight".
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessorImpl;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.property.AnimationProperty.PoseModifier;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class Animations {
	/** Played when nothing else is; loops and grants no state. */
	public static final AnimationAccessor<StaticAnimation> EMPTY_ANIMATION = new AnimationAccessorImpl<>(ResourceLocation.fromNamespaceAndPath("epicfight", "empty"), 0, accessor -> new StaticAnimation(0.0F, true, accessor, Armatures.BIPED));

	public static AnimationAccessor<StaticAnimation> BIPED_IDLE;
	public static AnimationAccessor<MovementAnimation> BIPED_WALK;
	public static AnimationAccessor<MovementAnimation> BIPED_RUN;
	public static AnimationAccessor<StaticAnimation> BIPED_HOLD_TACHI;
	public static AnimationAccessor<StaticAnimation> LONGSWORD_GUARD;
	public static AnimationAccessor<ActionAnimation> BIPED_HIT_SHORT;
	public static AnimationAccessor<ActionAnimation> BIPED_HIT_LONG;
	public static AnimationAccessor<ActionAnimation> BIPED_KNOCKDOWN;

	private Animations() {
	}

	public static void build(AnimationBuilder builder) {
		BIPED_IDLE = builder.nextAccessor("biped/living/idle", accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
		BIPED_WALK = builder.nextAccessor("biped/living/walk", accessor -> new MovementAnimation(0.08F, true, accessor, Armatures.BIPED));
		BIPED_RUN = builder.nextAccessor("biped/living/run", accessor -> new MovementAnimation(0.08F, true, accessor, Armatures.BIPED));
		BIPED_HOLD_TACHI = builder.nextAccessor("biped/living/hold_tachi", accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
		LONGSWORD_GUARD = builder.nextAccessor("biped/skill/guard_longsword", accessor -> new StaticAnimation(0.25F, true, accessor, Armatures.BIPED));
		BIPED_HIT_SHORT = builder.nextAccessor("biped/combat/hit_short", accessor -> hit(accessor, 0.05F, 1));
		BIPED_HIT_LONG = builder.nextAccessor("biped/combat/hit_long", accessor -> hit(accessor, 0.08F, 2));
		BIPED_KNOCKDOWN = builder.nextAccessor("biped/combat/knockdown", accessor -> {
			ActionAnimation animation = hit(accessor, 0.08F, 3);
			animation.addState(EntityState.KNOCKDOWN, true);
			return animation;
		});
	}

	/** A stagger: hurt for as long as it plays (it names no time, so it lasts the untimed length). */
	private static ActionAnimation hit(AnimationAccessor<ActionAnimation> accessor, float transitionTime, int hurtLevel) {
		ActionAnimation animation = new ActionAnimation(transitionTime, accessor, Armatures.BIPED);
		animation.newTimePair(0.0F, Float.MAX_VALUE);
		animation.addState(EntityState.HURT_LEVEL, hurtLevel);
		return animation;
	}

	public static final class ReusableSources {
		/** Bends the chest to the attacker's look pitch (clamped to 30 degrees either way), so swings follow the aim. */
		public static final PoseModifier COMBO_ATTACK_DIRECTION_MODIFIER = (self, pose, entitypatch, elapsedTime, partialTicks) -> {
			float pitch = Mth.m_14036_(entitypatch.getOriginal().m_146909_(), -30.0F, 30.0F);
			JointTransform chest = pose.orElseEmpty("Chest");
			chest.rotation().rotateX((float)Math.toRadians(-pitch));
			pose.putJointData("Chest", chest);
		};

		private ReusableSources() {
		}
	}
}
