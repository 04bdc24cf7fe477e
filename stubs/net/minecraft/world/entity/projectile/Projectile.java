// Stand-in for Minecraft's Projectile (net.minecraft.world.entity.projectile.Projectile): an entity shot by an owner.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	/** getOwner: nothing shoots projectiles here, so none has an owner */
	@Nullable
	public Entity m_19749_() {
		// Minecraft instead returns the shooter it has stored by UUID.
		return null;
	}
}
