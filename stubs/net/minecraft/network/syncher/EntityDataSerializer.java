// Stand-in for Minecraft's EntityDataSerializer (net.minecraft.network.syncher.EntityDataSerializer): one value type of synched data.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
	/** copy: the values used here are immutable, so a copy is the value itself */
	default T m_7020_(T value) {
		return value;
	}

	/** createAccessor */
	default EntityDataAccessor<T> m_135021_(int id) {
		return new EntityDataAccessor<>(id, this);
	}
}
