// Stand-in for Minecraft's FriendlyByteBuf (net.minecraft.network.FriendlyByteBuf): a netty ByteBuf over a source buffer with
// Minecraft's encodings (varints, UTF strings, ids, UUIDs, enums). It shares the source's memory; it
// starts at the source's indices and then keeps its own (netty's duplicate), which is all the packet code needs.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.resources.ResourceLocation;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
	private static final int MAX_STRING_LENGTH = 32767;

	public FriendlyByteBuf(ByteBuf source) {
		super(source);
	}

	/** writeVarInt: 7 bits a byte, low bits first */
	public FriendlyByteBuf m_130130_(int value) {
		while ((value & -128) != 0) {
			this.writeByte(value & 127 | 128);
			value >>>= 7;
		}
		this.writeByte(value);
		return this;
	}

	/** readVarInt */
	public int m_130242_() {
		int value = 0;
		int shift = 0;
		byte b;
		do {
			b = this.readByte();
			value |= (b & 127) << shift;
			shift += 7;
			if (shift > 35) {
				throw new IllegalStateException("VarInt too big");
			}
		} while ((b & 128) == 128);
		return value;
	}

	/** writeVarLong */
	public FriendlyByteBuf m_130103_(long value) {
		while ((value & -128L) != 0L) {
			this.writeByte((int) (value & 127L) | 128);
			value >>>= 7;
		}
		this.writeByte((int) value);
		return this;
	}

	/** readVarLong */
	public long m_130258_() {
		long value = 0L;
		int shift = 0;
		byte b;
		do {
			b = this.readByte();
			value |= (long) (b & 127) << shift;
			shift += 7;
			if (shift > 70) {
				throw new IllegalStateException("VarLong too big");
			}
		} while ((b & 128) == 128);
		return value;
	}

	/** writeUtf: varint byte length, then UTF-8 */
	public FriendlyByteBuf m_130070_(String text) {
		if (text.length() > MAX_STRING_LENGTH) {
			// Both limits throw IllegalArgumentException here; Minecraft throws netty's
			// EncoderException.
			throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + MAX_STRING_LENGTH + ")");
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		int maxBytes = MAX_STRING_LENGTH * 3;
		if (bytes.length > maxBytes) {
			throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxBytes + ")");
		}
		this.m_130130_(bytes.length);
		this.writeBytes(bytes);
		return this;
	}

	/** readUtf */
	public String m_130277_() {
		int maxBytes = MAX_STRING_LENGTH * 3;
		int length = this.m_130242_();
		if (length > maxBytes) {
			// These checks throw IllegalStateException here; Minecraft throws netty's
			// DecoderException.
			throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxBytes + ")");
		}
		if (length < 0) {
			throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
		}
		String text = this.toString(this.readerIndex(), length, StandardCharsets.UTF_8);
		this.readerIndex(this.readerIndex() + length);
		if (text.length() > MAX_STRING_LENGTH) {
			throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + MAX_STRING_LENGTH + ")");
		}
		return text;
	}

	/** writeResourceLocation, readResourceLocation */
	public FriendlyByteBuf m_130085_(ResourceLocation location) {
		return this.m_130070_(location.toString());
	}

	public ResourceLocation m_130281_() {
		return new ResourceLocation(this.m_130277_());
	}

	/** writeEnum, readEnum: the ordinal as a varint */
	public FriendlyByteBuf m_130068_(Enum<?> value) {
		return this.m_130130_(value.ordinal());
	}

	public <T extends Enum<T>> T m_130066_(Class<T> enumClass) {
		return enumClass.getEnumConstants()[this.m_130242_()];
	}
}
