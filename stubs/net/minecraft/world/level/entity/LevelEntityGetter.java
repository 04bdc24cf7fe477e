// Stand-in for Minecraft's LevelEntityGetter (net.minecraft.world.level.entity.LevelEntityGetter): a level's entities by id and UUID.
package net.minecraft.world.level.entity;

import java.util.UUID;

import javax.annotation.Nullable;

public interface LevelEntityGetter<T> {
	/** get(id) */
	@Nullable
	T m_142597_(int id);

	/** get(uuid) */
	@Nullable
	T m_142694_(UUID uuid);

	/** getAll */
	Iterable<T> m_142273_();
}
