// Stand-in for Minecraft's EntityInLevelCallback (net.minecraft.world.level.entity.EntityInLevelCallback): how an entity tells
// its level that it moved or was removed.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

public interface EntityInLevelCallback {
	/** NULL: for entities in no level */
	EntityInLevelCallback f_156799_ = new EntityInLevelCallback() {
		@Override
		public void m_142044_() {
		}

		@Override
		public void m_142472_(Entity.RemovalReason reason) {
		}
	};

	/** onMove */
	void m_142044_();

	/** onRemove */
	void m_142472_(Entity.RemovalReason reason);
}
