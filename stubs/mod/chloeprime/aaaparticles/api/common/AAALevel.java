// Stand-in for AAA Particles' AAALevel (mod.chloeprime.aaaparticles.api.common): plays an Effekseer effect, from either side.
package mod.chloeprime.aaaparticles.api.common;

import mod.chloeprime.aaaparticles.client.AAAParticlesClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class AAALevel {
	/** Players farther than this from an unbound effect are not sent it. */
	private static final double SEND_DISTANCE = 32.0;

	private AAALevel() {
	}

	/**
	 * On the client the effect plays at once; on the server it goes to every player of the level near it (here:
	 * the one local client, delivered in-process in place of AAA Particles' own packet).
	 */
	public static void addParticle(Level level, ParticleEmitterInfo info) {
		if (level.f_46443_) {
			AAAParticlesClient.play(level, info);
			return;
		}
		if (!(level instanceof ServerLevel serverLevel)) {
			return;
		}
		Vec3 anchor = info.position();
		if (info.hasBoundEntity()) {
			Entity bound = serverLevel.m_6815_(info.boundEntity());
			if (bound == null) {
				return;
			}
			anchor = bound.m_20182_().m_82549_(anchor);
		}
		for (ServerPlayer player : serverLevel.m_6907_()) {
			if (player.m_20182_().m_82557_(anchor) <= SEND_DISTANCE * SEND_DISTANCE) {
				ClientLevel clientLevel = Minecraft.m_91087_().f_91073_;
				if (clientLevel != null) {
					AAAParticlesClient.play(clientLevel, info);
				}
				return;
			}
		}
	}
}
