// Stand-in for Minecraft's EntityDataSerializers (net.minecraft.network.syncher.EntityDataSerializers): the value types of
// synched entity data, numbered in registration order.
package net.minecraft.network.syncher;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class EntityDataSerializers {
	/** BYTE, INT, FLOAT, BOOLEAN, OPTIONAL_UUID */
	public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {
	};
	public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {
	};
	public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {
	};
	public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {
	};
	public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() {
	};

	/**
	 * Only five are registered; BOOLEAN and OPTIONAL_UUID ids differ from Minecraft's.
	 */
	private static final List<EntityDataSerializer<?>> SERIALIZERS = List.of(f_135027_, f_135028_, f_135029_, f_135035_, f_135041_);

	/** getSerializedId: -1 for one never registered */
	public static int m_135058_(EntityDataSerializer<?> serializer) {
		return SERIALIZERS.indexOf(serializer);
	}
}
