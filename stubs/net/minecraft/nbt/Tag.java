// Stand-in for Minecraft's Tag (net.minecraft.nbt.Tag): one NBT value, with the real type ids.
package net.minecraft.nbt;

public interface Tag {
	/** The type ids: END, BYTE, FLOAT, DOUBLE, STRING, LIST, COMPOUND, INT_ARRAY */
	byte f_178193_ = 0;
	byte f_178194_ = 1;
	byte f_178198_ = 5;
	byte f_178199_ = 6;
	byte f_178201_ = 8;
	byte f_178202_ = 9;
	byte f_178203_ = 10;
	byte f_178204_ = 11;
	/** TAG_ANY_NUMERIC: "any number", as contains(key, 99) takes it */
	int f_178206_ = 99;

	/** getId */
	byte m_7060_();

	/** copy */
	Tag m_6426_();
}
