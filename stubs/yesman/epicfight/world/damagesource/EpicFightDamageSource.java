// Stand-in for Epic Fight's EpicFightDamageSource: a damage source that also carries the animation, stun type, impact, damage modifier and runtime tags.
package yesman.epicfight.world.damagesource;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.math.ValueModifier;

public class EpicFightDamageSource extends DamageSource {
	private final Set<TagKey<DamageType>> runtimeTags = new HashSet<>();
	private AssetAccessor<? extends StaticAnimation> animation;
	private StunType stunType = StunType.SHORT;
	/**
	 * The impact is fixed at 0.5 and has no setter in this stub, whereas Epic Fight's class keeps
	 * an impact that callers can set.
	 */
	private final float impact = 0.5F;
	private ValueModifier damageModifier = ValueModifier.empty();

	public EpicFightDamageSource(DamageSource from) {
		super(from.m_269150_(), from.m_7640_(), from.m_7639_(), from.m_269181_());
	}

	public EpicFightDamageSource addRuntimeTag(TagKey<DamageType> tag) {
		this.runtimeTags.add(tag);
		return this;
	}

	/** Whether the source has the tag, from its damage type or added at run time. */
	public boolean hasTag(TagKey<DamageType> tag) {
		return this.runtimeTags.contains(tag) || super.m_269533_(tag);
	}

	public EpicFightDamageSource setStunType(StunType stunType) {
		this.stunType = stunType;
		return this;
	}

	public StunType getStunType() {
		return this.stunType;
	}

	public float getImpact() {
		return this.impact;
	}

	public EpicFightDamageSource setAnimation(AssetAccessor<? extends StaticAnimation> animation) {
		this.animation = animation;
		return this;
	}

	public AssetAccessor<? extends StaticAnimation> getAnimation() {
		return this.animation;
	}

	public EpicFightDamageSource setDamageModifier(ValueModifier modifier) {
		this.damageModifier = modifier;
		return this;
	}

	/** Where the hit came from; only Epic Fight's knock-back reads it, and there is none here. */
	public EpicFightDamageSource setInitialPosition(Vec3 position) {
		return this;
	}

	/** Whether the hit came from a basic (combo) attack animation. */
	public boolean isBasicAttack() {
		return this.animation != null && this.animation.get() instanceof AttackAnimation attackAnimation && attackAnimation.isBasicAttackAnimation();
	}

	/** The damage dealt to a target from a base damage, after the source's damage modifier. */
	public float calculateDamageAgainst(Entity attacker, Entity target, float baseDamage) {
		return this.damageModifier.getTotalValue(baseDamage);
	}
}
