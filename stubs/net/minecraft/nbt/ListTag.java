// Stand-in for Minecraft's ListTag (net.minecraft.nbt.ListTag): an NBT list whose elements share one type (type id 9).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Only add is overridden, so set and remove, and clear on a non-empty list, throw
 * UnsupportedOperationException from AbstractList; Minecraft's list supports them and resets the
 * element type once it is empty.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
	private final List<Tag> list;
	private byte type;

	public ListTag() {
		this(new ArrayList<>(), f_178193_);
	}

	private ListTag(List<Tag> list, byte type) {
		this.list = list;
		this.type = type;
	}

	@Override
	public byte m_7060_() {
		return f_178202_;
	}

	/** getElementType */
	public int m_7264_() {
		return this.type;
	}

	// Minecraft's updateType: an element must have the list's type; the first one sets it.
	private boolean accepts(Tag tag) {
		if (tag.m_7060_() == f_178193_) {
			return false;
		}
		if (this.type == f_178193_) {
			this.type = tag.m_7060_();
			return true;
		}
		return this.type == tag.m_7060_();
	}

	@Override
	public Tag get(int index) {
		return this.list.get(index);
	}

	@Override
	public int size() {
		return this.list.size();
	}

	@Override
	public void add(int index, Tag tag) {
		if (!this.accepts(tag)) {
			throw new UnsupportedOperationException(String.format("Trying to add tag of type %d to list of %d", tag.m_7060_(), this.type));
		}
		this.list.add(index, tag);
	}

	/** getDouble(index), getFloat(index) */
	public double m_128772_(int index) {
		return index >= 0 && index < this.list.size() && this.list.get(index) instanceof DoubleTag d ? d.m_7061_() : 0.0D;
	}

	public float m_128775_(int index) {
		return index >= 0 && index < this.list.size() && this.list.get(index) instanceof FloatTag f ? f.m_7057_() : 0.0F;
	}

	@Override
	public ListTag m_6426_() {
		List<Tag> copy = new ArrayList<>(this.list.size());
		for (Tag tag : this.list) {
			copy.add(tag.m_6426_());
		}
		return new ListTag(copy, this.type);
	}
}
