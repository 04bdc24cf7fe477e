// Stand-in for Minecraft's CompoundTag (net.minecraft.nbt.CompoundTag): a named map of NBT tags (type id 10).
package net.minecraft.nbt;

import javax.annotation.Nullable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
	private final Map<String, Tag> tags;

	public CompoundTag() {
		// Insertion order is kept here, while Minecraft backs the tag with a HashMap, so iteration
		// and copy order can differ from the game.
		this(new LinkedHashMap<>());
	}

	private CompoundTag(Map<String, Tag> tags) {
		this.tags = tags;
	}

	@Override
	public byte m_7060_() {
		return f_178203_;
	}

	/** put(key, tag) */
	@Nullable
	public Tag m_128365_(String key, Tag tag) {
		if (tag == null) {
			throw new IllegalArgumentException("Invalid null NBT value with key " + key);
		}
		return this.tags.put(key, tag);
	}

	/** putShort, putInt, putFloat, putDouble, putString, putBoolean */
	public void m_128376_(String key, short value) {
		this.tags.put(key, ShortTag.m_129258_(value));
	}

	public void m_128405_(String key, int value) {
		this.tags.put(key, IntTag.m_128679_(value));
	}

	public void m_128350_(String key, float value) {
		this.tags.put(key, FloatTag.m_128566_(value));
	}

	public void m_128347_(String key, double value) {
		this.tags.put(key, DoubleTag.m_128500_(value));
	}

	public void m_128359_(String key, String value) {
		this.tags.put(key, StringTag.m_129297_(value));
	}

	public void m_128379_(String key, boolean value) {
		this.tags.put(key, ByteTag.m_128273_(value));
	}

	/** putUUID: stored as four ints */
	public void m_128362_(String key, UUID value) {
		long most = value.getMostSignificantBits(), least = value.getLeastSignificantBits();
		this.tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
	}

	/** hasUUID */
	public boolean m_128403_(String key) {
		return this.tags.get(key) instanceof IntArrayTag t && t.m_128648_().length == 4;
	}

	/** getUUID */
	public UUID m_128342_(String key) {
		// A tag of another type throws ClassCastException here, while Minecraft throws
		// IllegalArgumentException.
		int[] v = ((IntArrayTag) this.tags.get(key)).m_128648_();
		if (v.length != 4) {
			throw new IllegalArgumentException("Could not convert UUID: expected 4 ints, got " + v.length);
		}
		return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
	}

	/** get */
	@Nullable
	public Tag m_128423_(String key) {
		return this.tags.get(key);
	}

	/** contains(key) */
	public boolean m_128441_(String key) {
		return this.tags.containsKey(key);
	}

	/** contains(key, type): type 99 matches any number */
	public boolean m_128425_(String key, int type) {
		Tag tag = this.tags.get(key);
		int actual = tag == null ? f_178193_ : tag.m_7060_();
		return actual == type || type == f_178206_ && actual >= f_178194_ && actual <= f_178199_;
	}

	@Nullable
	private NumericTag number(String key) {
		return this.m_128425_(key, f_178206_) ? (NumericTag) this.tags.get(key) : null;
	}

	/** getByte, getShort, getInt, getFloat, getDouble: 0 when absent or not a number */
	public byte m_128445_(String key) {
		NumericTag tag = this.number(key);
		return tag == null ? 0 : tag.m_7063_();
	}

	public short m_128448_(String key) {
		NumericTag tag = this.number(key);
		return tag == null ? 0 : tag.m_7053_();
	}

	public int m_128451_(String key) {
		NumericTag tag = this.number(key);
		return tag == null ? 0 : tag.m_7047_();
	}

	public float m_128457_(String key) {
		NumericTag tag = this.number(key);
		return tag == null ? 0.0F : tag.m_7057_();
	}

	public double m_128459_(String key) {
		NumericTag tag = this.number(key);
		return tag == null ? 0.0D : tag.m_7061_();
	}

	/** getBoolean */
	public boolean m_128471_(String key) {
		return this.m_128445_(key) != 0;
	}

	/** getString: "" when absent or not a string */
	public String m_128461_(String key) {
		return this.m_128425_(key, f_178201_) ? ((StringTag) this.tags.get(key)).m_7916_() : "";
	}

	/** getCompound: a new empty tag when absent */
	public CompoundTag m_128469_(String key) {
		return this.m_128425_(key, f_178203_) ? (CompoundTag) this.tags.get(key) : new CompoundTag();
	}

	/** getList(key, elementType): a new empty list when absent or of another element type */
	public ListTag m_128437_(String key, int elementType) {
		if (this.m_128425_(key, f_178202_)) {
			ListTag list = (ListTag) this.tags.get(key);
			if (list.isEmpty() || list.m_7264_() == elementType) {
				return list;
			}
		}
		return new ListTag();
	}

	/** remove */
	public void m_128473_(String key) {
		this.tags.remove(key);
	}

	/** copy: deep */
	@Override
	public CompoundTag m_6426_() {
		Map<String, Tag> copy = new LinkedHashMap<>();
		this.tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
		return new CompoundTag(copy);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof CompoundTag c && c.tags.equals(this.tags);
	}

	@Override
	public int hashCode() {
		return this.tags.hashCode();
	}
}
