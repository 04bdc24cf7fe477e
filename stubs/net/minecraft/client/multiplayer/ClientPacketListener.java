// Stand-in for Minecraft's ClientPacketListener (net.minecraft.client.multiplayer.ClientPacketListener): the client end of the
// connection. In place of the entity-tracking packets it mirrors the server level each client tick: client copies are made through
// the same EntityType factory with the same id and UUID, their position, rotation, motion, synched data, equipment and effects follow
// the server's, and they are removed when the server's entity is gone. The local player sends its movement back.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import standin.Journal;

public class ClientPacketListener implements ClientGamePacketListener {
	private final Minecraft f_104888_;
	private final ClientLevel f_104889_;
	private final ServerLevel serverLevel;
	private final ServerPlayer serverPlayer;
	private Vec3 sentPosition;

	public ClientPacketListener(Minecraft minecraft, ServerLevel serverLevel, ServerPlayer serverPlayer) {
		this.f_104888_ = minecraft;
		this.serverLevel = serverLevel;
		this.serverPlayer = serverPlayer;
		// Minecraft makes the client level when the login packet arrives. Here it is made at once
		// from the server level and set to its time.
		this.f_104889_ = new ClientLevel(this, serverLevel.m_46472_(), serverLevel.m_9598_());
		this.f_104889_.m_104637_(serverLevel.m_46467_());
		MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(this.f_104889_));
	}

	// getLevel
	public ClientLevel m_105147_() {
		return this.f_104889_;
	}

	// the server's entity behind a client copy
	@Nullable
	public Entity serverEntity(int id) {
		return this.serverLevel.m_6815_(id);
	}

	// the local player: the client copy of the server player (same id and UUID)
	public LocalPlayer createPlayer() {
		LocalPlayer player = new LocalPlayer(this.f_104888_, this.f_104889_, this, this.serverPlayer.m_36316_());
		player.m_20234_(this.serverPlayer.m_19879_());
		copyState(this.serverPlayer, player, true);
		this.sentPosition = this.serverPlayer.m_20182_();
		this.f_104889_.m_104627_(player.m_19879_(), player);
		return player;
	}

	public void loggedIn() {
		MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(null, this.f_104888_.f_91074_, null));
		this.tick();
	}

	public void loggingOut() {
		if (this.serverPlayer.f_8906_ != null) {
			this.serverPlayer.f_8906_.connectClient(null);
		}
		MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(null, this.f_104888_.f_91074_, null));
		MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(this.f_104889_));
	}

	// the mirror: what the tracking packets of one tick would bring
	public void tick() {
		this.f_104889_.m_104637_(this.serverLevel.m_46467_());
		Set<Integer> present = new HashSet<>();
		for (Entity server : this.serverLevel.m_8583_()) {
			if (server.m_213877_()) {
				continue;
			}
			int id = server.m_19879_();
			present.add(id);
			Entity client = this.f_104889_.m_6815_(id);
			if (server == this.serverPlayer) {
				if (client instanceof LocalPlayer player) {
					this.syncLocalPlayer(player);
				}
			} else if (client != null && client.m_6095_() == server.m_6095_()) {
				copyState(server, client, false);
			} else {
				client = server.m_6095_().m_20615_(this.f_104889_);
				if (client != null) {
					client.m_20234_(id);
					client.m_20084_(server.m_20148_());
					copyState(server, client, true);
					this.f_104889_.m_104627_(id, client);
				}
			}
		}
		// block changes (the chunk and block update packets)
		this.serverLevel.setBlocks().forEach((pos, state) -> {
			if (this.f_104889_.m_8055_(pos) != state) {
				this.f_104889_.m_7731_(pos, state, 3);
			}
		});
		for (Entity client : this.f_104889_.m_104735_()) {
			if (!present.contains(client.m_19879_())) {
				this.f_104889_.m_171642_(client.m_19879_(), Entity.RemovalReason.DISCARDED);
			}
		}
	}

	// The server owns the local player's data; its position only when the server moved it (a teleport) and its motion only when the
	// server pushed it (hurtMarked), as the position and motion packets do.
	private void syncLocalPlayer(LocalPlayer player) {
		List<SynchedEntityData.DataValue<?>> dirty = this.serverPlayer.m_20088_().m_135378_();
		if (dirty != null) {
			player.m_20088_().m_135356_(dirty);
		}
		copyLiving(this.serverPlayer, player);
		if (this.sentPosition != null && this.serverPlayer.m_20182_().m_82557_(this.sentPosition) > 1.0E-6D) {
			player.m_7678_(this.serverPlayer.m_20185_(), this.serverPlayer.m_20186_(), this.serverPlayer.m_20189_(), this.serverPlayer.m_146908_(), this.serverPlayer.m_146909_());
			this.sentPosition = this.serverPlayer.m_20182_();
		}
		if (this.serverPlayer.f_19864_) {
			this.serverPlayer.f_19864_ = false;
			player.m_20256_(this.serverPlayer.m_20184_());
		}
	}

	// the local player's movement, sneaking and sprinting go to its server player
	public void sendPlayerState() {
		LocalPlayer player = this.f_104888_.f_91074_;
		if (player == null) {
			return;
		}
		// Minecraft's server checks the player's movement packets and can reject a move. Here the
		// client's position is written into the server player with no check.
		this.serverPlayer.m_19890_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
		this.serverPlayer.m_5616_(player.m_6080_());
		this.serverPlayer.m_6853_(player.m_20096_());
		this.serverPlayer.m_20260_(player.m_6144_());
		this.serverPlayer.m_6858_(player.m_20142_());
		this.serverPlayer.m_150109_().f_35977_ = player.m_150109_().f_35977_;
		this.sentPosition = this.serverPlayer.m_20182_();
	}

	private static void copyState(Entity server, Entity client, boolean spawn) {
		if (spawn) {
			client.m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
			List<SynchedEntityData.DataValue<?>> values = server.m_20088_().m_252804_();
			if (values != null) {
				client.m_20088_().m_135356_(values);
			}
		} else {
			client.m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
			client.m_146922_(server.m_146908_());
			client.m_146926_(server.m_146909_());
			List<SynchedEntityData.DataValue<?>> dirty = server.m_20088_().m_135378_();
			if (dirty != null) {
				client.m_20088_().m_135356_(dirty);
			}
		}
		client.m_5616_(server.m_6080_());
		client.m_20256_(server.m_20184_());
		client.m_6853_(server.m_20096_());
		if (server instanceof LivingEntity living && client instanceof LivingEntity clientLiving) {
			clientLiving.f_20883_ = living.f_20883_;
			copyLiving(living, clientLiving);
		}
	}

	// equipment and mob effects (the equipment and effect packets)
	private static void copyLiving(LivingEntity server, LivingEntity client) {
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = server.m_6844_(slot);
			if (!ItemStack.m_41728_(client.m_6844_(slot), stack)) {
				client.m_8061_(slot, stack.m_41777_());
			}
		}
		for (MobEffectInstance effect : server.m_21220_()) {
			MobEffectInstance current = client.m_21124_(effect.m_19544_());
			if (current == null || current.m_19564_() != effect.m_19564_() || current.m_19557_() != effect.m_19557_()) {
				client.m_147215_(new MobEffectInstance(effect), null);
			}
		}
		for (MobEffect effect : List.copyOf(client.m_21221_().keySet())) {
			if (!server.m_21023_(effect)) {
				client.m_6234_(effect);
			}
		}
	}

	// handleSoundEvent: a sound the server played for this player
	@Override
	public void m_8068_(ClientboundSoundPacket packet) {
		this.f_104889_.m_262808_(this.f_104888_.f_91074_, packet.m_133459_(), packet.m_133460_(), packet.m_133461_(), packet.m_263229_(),
				packet.m_133458_(), packet.m_133462_(), packet.m_133463_(), packet.m_237750_());
	}

	// handleParticleEvent: count 0 is one particle whose speed is the spread times the speed; otherwise count particles
	// scattered (gaussian) by the spread, each with a gaussian speed
	@Override
	public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
		if (packet.count() == 0) {
			this.f_104889_.m_6493_(packet.particle(), packet.overrideLimiter(), packet.x(), packet.y(), packet.z(), packet.maxSpeed() * packet.xDist(),
					packet.maxSpeed() * packet.yDist(), packet.maxSpeed() * packet.zDist());
			return;
		}
		java.util.Random random = new java.util.Random();
		for (int i = 0; i < packet.count(); i++) {
			this.f_104889_.m_6493_(packet.particle(), packet.overrideLimiter(), packet.x() + random.nextGaussian() * packet.xDist(),
					packet.y() + random.nextGaussian() * packet.yDist(), packet.z() + random.nextGaussian() * packet.zDist(),
					random.nextGaussian() * packet.maxSpeed(), random.nextGaussian() * packet.maxSpeed(), random.nextGaussian() * packet.maxSpeed());
		}
	}

	// handlePlayerAbilities: whether the player may fly is what a player notices
	@Override
	public void handlePlayerAbilities(ClientboundPlayerAbilitiesPacket packet) {
		LocalPlayer player = this.f_104888_.f_91074_;
		boolean mayfly = player.m_150110_().f_35936_;
		packet.applyTo(player.m_150110_());
		if (mayfly != player.m_150110_().f_35936_) {
			// Minecraft does not log this. The journal entry is this stub's own record.
			Journal.add("abilities", player + " may fly: " + !mayfly);
		}
	}
}
