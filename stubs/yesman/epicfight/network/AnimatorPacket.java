// Stand-in for Epic Fight's animator control packets (SPAnimatorControl / CPAnimatorControl): an animation action for an entity's patch on the other side.
package yesman.epicfight.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** answerSender: from a client, the server plays it and sends it back (a synchronized play). */
public record AnimatorPacket(int entityId, Action action, int animationId, float transitionTimeModifier, boolean answerSender) {
	public static void toBytes(AnimatorPacket packet, FriendlyByteBuf buf) {
		buf.writeInt(packet.entityId);
		buf.writeInt(packet.action.ordinal());
		buf.writeInt(packet.animationId);
		buf.writeFloat(packet.transitionTimeModifier);
		buf.writeBoolean(packet.answerSender);
	}

	public static AnimatorPacket fromBytes(FriendlyByteBuf buf) {
		return new AnimatorPacket(buf.readInt(), Action.values()[buf.readInt()], buf.readInt(), buf.readFloat(), buf.readBoolean());
	}

	public static void handle(AnimatorPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		ServerPlayer sender = context.getSender();
		context.enqueueWork(() -> {
			Entity entity = sender != null ? sender : Minecraft.m_91087_().f_91073_ == null ? null : Minecraft.m_91087_().f_91073_.m_6815_(packet.entityId);
			LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
			AssetAccessor<? extends StaticAnimation> animation = AnimationManager.byId(packet.animationId);
			if (patch == null || animation == null) {
				return;
			}
			if (sender != null && packet.answerSender) {
				patch.playAnimationSynchronized(animation, packet.transitionTimeModifier);
				return;
			}
			switch (packet.action) {
				case PLAY -> patch.getAnimator().playAnimation(animation, packet.transitionTimeModifier);
				case PLAY_INSTANTLY -> patch.getAnimator().playAnimationInstantly(animation);
				case STOP -> patch.getAnimator().stopPlaying(animation);
			}
		});
		context.setPacketHandled(true);
	}

	public enum Action {
		PLAY, PLAY_INSTANTLY, STOP
	}
}
