// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource.DamageSource): a damage type with the direct and causing entities.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
	private final Holder<DamageType> type;
	@Nullable
	private final Entity causingEntity;
	@Nullable
	private final Entity directEntity;
	@Nullable
	private final Vec3 damageSourcePosition;

	public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
		this.type = type;
		this.causingEntity = causingEntity;
		this.directEntity = directEntity;
		this.damageSourcePosition = position;
	}

	public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
		this(type, directEntity, causingEntity, null);
	}

	public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
		this(type, entity, entity);
	}

	public DamageSource(Holder<DamageType> type) {
		this(type, null, null, null);
	}

	/** isCreativePlayer */
	public boolean isCreativePlayer() {
		return this.causingEntity instanceof Player player && player.m_150110_().f_35937_;
	}

	/** getDirectEntity */
	@Nullable
	public Entity m_7640_() {
		return this.directEntity;
	}

	/** getEntity: the causing entity (the attacker) */
	@Nullable
	public Entity m_7639_() {
		return this.causingEntity;
	}

	/** sourcePositionRaw */
	@Nullable
	public Vec3 m_269181_() {
		// Minecraft's getSourcePosition, which falls back to the direct entity's position when
		// this is null, has no counterpart in this stub.
		return this.damageSourcePosition;
	}

	/** getMsgId */
	public String m_19385_() {
		return this.m_269415_().msgId();
	}

	/** type */
	public DamageType m_269415_() {
		return this.type.m_203334_();
	}

	/** typeHolder */
	public Holder<DamageType> m_269150_() {
		return this.type;
	}

	/** is(tag) */
	public boolean m_269533_(TagKey<DamageType> tag) {
		return this.type.m_203656_(tag);
	}

	/** is(key) */
	public boolean m_276093_(ResourceKey<DamageType> key) {
		return this.type.m_203565_(key);
	}
}
