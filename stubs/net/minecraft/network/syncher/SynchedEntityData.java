// Stand-in for Minecraft's SynchedEntityData (net.minecraft.network.syncher.SynchedEntityData): an entity's synched values with
// ids per class hierarchy, change callbacks and dirty tracking; packDirty / getNonDefaultValues give the values a client copy
// receives through assignValues.
package net.minecraft.network.syncher;

import net.minecraft.world.entity.Entity;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class SynchedEntityData {
	private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();
	private static final int MAX_ID_VALUE = 254;
	private final Entity entity;
	private final Map<Integer, DataItem<?>> itemsById = new TreeMap<>();
	private boolean isDirty;

	public SynchedEntityData(Entity entity) {
		this.entity = entity;
	}

	/** defineId(entityClass, serializer): the next free id below the class's superclasses' ids */
	public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> entityClass, EntityDataSerializer<T> serializer) {
		synchronized (ENTITY_ID_POOL) {
			int id;
			if (ENTITY_ID_POOL.containsKey(entityClass)) {
				id = ENTITY_ID_POOL.get(entityClass) + 1;
			} else {
				int last = -1;
				for (Class<?> c = entityClass.getSuperclass(); c != null && c != Object.class; c = c.getSuperclass()) {
					if (ENTITY_ID_POOL.containsKey(c)) {
						last = ENTITY_ID_POOL.get(c);
						break;
					}
				}
				id = last + 1;
			}
			if (id > MAX_ID_VALUE) {
				throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
			}
			ENTITY_ID_POOL.put(entityClass, id);
			return serializer.m_135021_(id);
		}
	}

	/** define(accessor, initial) */
	public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
		int id = accessor.m_135015_();
		if (id > MAX_ID_VALUE) {
			throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
		}
		if (this.itemsById.containsKey(id)) {
			throw new IllegalArgumentException("Duplicate id value for " + id + "!");
		}
		if (EntityDataSerializers.m_135058_(accessor.m_135016_()) < 0) {
			throw new IllegalArgumentException("Unregistered serializer " + accessor.m_135016_() + " for " + id + "!");
		}
		this.itemsById.put(id, new DataItem<>(accessor, value));
	}

	@SuppressWarnings("unchecked")
	private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
		DataItem<T> item = (DataItem<T>) this.itemsById.get(accessor.m_135015_());
		if (item == null) {
			throw new IllegalArgumentException("Could not find data item for " + this.entity.getClass() + ": " + accessor);
		}
		return item;
	}

	/** get */
	public <T> T m_135370_(EntityDataAccessor<T> accessor) {
		return this.getItem(accessor).value;
	}

	/** set: a changed value marks the item dirty and tells the entity */
	public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
		DataItem<T> item = this.getItem(accessor);
		if (!Objects.equals(value, item.value)) {
			item.value = value;
			this.entity.m_7350_(accessor);
			item.dirty = true;
			this.isDirty = true;
		}
	}

	/** packDirty: the changed values (copied), clearing the dirty marks; null when nothing changed */
	@Nullable
	public List<DataValue<?>> m_135378_() {
		if (!this.isDirty) {
			return null;
		}
		List<DataValue<?>> values = new ArrayList<>();
		for (DataItem<?> item : this.itemsById.values()) {
			if (item.dirty) {
				item.dirty = false;
				values.add(item.m_253123_());
			}
		}
		this.isDirty = false;
		return values;
	}

	/** getNonDefaultValues: what a newly made client copy needs; null when all values are still initial */
	@Nullable
	public List<DataValue<?>> m_252804_() {
		List<DataValue<?>> values = null;
		for (DataItem<?> item : this.itemsById.values()) {
			if (!Objects.equals(item.value, item.initialValue)) {
				if (values == null) {
					values = new ArrayList<>();
				}
				values.add(item.m_253123_());
			}
		}
		return values;
	}

	/** assignValues: the client side takes the values and tells the entity of each change */
	public void m_135356_(List<DataValue<?>> values) {
		for (DataValue<?> value : values) {
			DataItem<?> item = this.itemsById.get(value.f_252469_());
			if (item != null) {
				this.assign(item, value);
				this.entity.m_7350_(item.accessor);
			}
		}
	}

	private <T> void assign(DataItem<T> target, DataValue<?> source) {
		if (!Objects.equals(source.f_252511_(), target.accessor.m_135016_())) {
			throw new IllegalStateException(String.format(java.util.Locale.ROOT, "Invalid entity data item type for field %d on entity %s: old=%s(%s), new=%s(%s)",
					target.accessor.m_135015_(), this.entity, target.value, target.value.getClass(), source.f_252525_(), source.f_252525_().getClass()));
		}
		@SuppressWarnings("unchecked")
		T value = (T) source.f_252525_();
		target.value = value;
	}

	public static class DataItem<T> {
		final EntityDataAccessor<T> accessor;
		T value;
		private final T initialValue;
		private boolean dirty;

		public DataItem(EntityDataAccessor<T> accessor, T value) {
			this.accessor = accessor;
			this.initialValue = value;
			this.value = value;
		}

		/** value: a copy for sending */
		public DataValue<T> m_253123_() {
			return DataValue.m_252847_(this.accessor, this.value);
		}
	}

	/** One value to send: id, serializer and value (fields id, serializer, value). */
	public record DataValue<T>(int f_252469_, EntityDataSerializer<T> f_252511_, T f_252525_) {
		/** create(accessor, value) */
		public static <T> DataValue<T> m_252847_(EntityDataAccessor<T> accessor, T value) {
			EntityDataSerializer<T> serializer = accessor.m_135016_();
			return new DataValue<>(accessor.m_135015_(), serializer, serializer.m_7020_(value));
		}
	}
}
