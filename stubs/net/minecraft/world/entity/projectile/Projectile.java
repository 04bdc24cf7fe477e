// Stand-in for Minecraft's Projectile (net.minecraft.world.entity.projectile.Projectile): an entity shot by an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
	@Nullable
	private UUID ownerUUID;
	@Nullable
	private Entity cachedOwner;

	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	/** setOwner */
	public void m_5602_(@Nullable Entity owner) {
		this.ownerUUID = owner == null ? null : owner.m_20148_();
		this.cachedOwner = owner;
	}

	/** getOwner: looked up by UUID on the server when not cached */
	@Nullable
	public Entity m_19749_() {
		if (this.cachedOwner != null && !this.cachedOwner.m_213877_()) {
			return this.cachedOwner;
		}
		if (this.ownerUUID != null && this.m_9236_() instanceof ServerLevel level) {
			this.cachedOwner = level.m_8791_(this.ownerUUID);
			return this.cachedOwner;
		}
		return null;
	}
}
