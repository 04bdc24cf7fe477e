// Stand-in for Epic Fight's PacketBufferCodec: writes and reads one value type on a FriendlyByteBuf.
package yesman.epicfight.api.utils;

import net.minecraft.network.FriendlyByteBuf;

public interface PacketBufferCodec<T> {
	void encode(T obj, FriendlyByteBuf buffer);

	T decode(FriendlyByteBuf buffer);

	PacketBufferCodec<Boolean> BOOLEAN = new PacketBufferCodec<>() {
		public void encode(Boolean obj, FriendlyByteBuf buffer) { buffer.writeBoolean(obj); }
		public Boolean decode(FriendlyByteBuf buffer) { return buffer.readBoolean(); }
	};
	PacketBufferCodec<Integer> INTEGER = new PacketBufferCodec<>() {
		public void encode(Integer obj, FriendlyByteBuf buffer) { buffer.writeInt(obj); }
		public Integer decode(FriendlyByteBuf buffer) { return buffer.readInt(); }
	};
	PacketBufferCodec<Float> FLOAT = new PacketBufferCodec<>() {
		public void encode(Float obj, FriendlyByteBuf buffer) { buffer.writeFloat(obj); }
		public Float decode(FriendlyByteBuf buffer) { return buffer.readFloat(); }
	};
	PacketBufferCodec<Double> DOUBLE = new PacketBufferCodec<>() {
		public void encode(Double obj, FriendlyByteBuf buffer) { buffer.writeDouble(obj); }
		public Double decode(FriendlyByteBuf buffer) { return buffer.readDouble(); }
	};
}
