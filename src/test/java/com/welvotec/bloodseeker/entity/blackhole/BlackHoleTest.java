/*
 * Tests the black hole entity on one shared host with tests run in order. The first test places a
 * hole the way the execution does, then checks its sounds and visual packet, the pull on a distant
 * zombie, 350 magic damage to each zombie, that its owner is untouched, and that it closes exactly
 * at TOTAL_LIFETIME. The second calls BlackHolePhysics directly to fix the pull step at chosen
 * distances and the fallback size of the core. The third checks that players in creative and
 * spectator mode are not moved while a zombie is. The last saves a hole late in its life and
 * checks that the loaded copy resumes at the same tick and phase.
 */
package com.welvotec.bloodseeker.entity.blackhole;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.welvotec.bloodseeker.entity.BloodSeekerEntities;
import com.welvotec.bloodseeker.effect.BloodSeekerSkyEyeEffects;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BlackHoleTest {
	private static ExampleHost host;
	private static ServerLevel level;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		level = host.server.m_129783_();
	}

	private static LivingEntity zombieAt(double x, double z) {
		LivingEntity zombie = EntityType.f_20501_.m_20615_(level);
		zombie.m_6034_(x, 0.0D, z);
		level.m_7967_(zombie);
		return zombie;
	}

	@Test
	@Order(1)
	void aBlackHolePullsInAndCrushesEnemiesButNotItsOwnerThenCloses() {
		// Five ticks pass first so the host player is fully set up before the hole is placed.
		host.tick(5);
		// spawned as the execution spawns it: at its target, owned by the executing player
		LivingEntity target = zombieAt(0.5D, 3.5D);
		LivingEntity far = zombieAt(12.5D, 3.5D);
		Vec3 ownerAt = host.player.m_20182_();
		Journal.clear();
		BloodSeekerBlackHoleEntity hole = BloodSeekerBlackHoleEntity.builder(BloodSeekerEntities.BLOOD_SEEKER_BLACK_HOLE.get(), level)
				.pos(0.5D, 1.0D, 3.5D).owner(host.player).visualTarget(target).visualSkyCenter(BloodSeekerSkyEyeEffects.getActiveCenter(host.player)).build();
		level.m_7967_(hole);
		// The distance before any tick; after 4 ticks the far zombie, 12 blocks away along x, must
		// be more than 1 block closer.
		double before = far.m_20182_().m_82554_(hole.m_20182_());
		host.tick(4);
		assertTrue(Journal.of("sound").stream().anyMatch(line -> line.startsWith("bloodseeker:blood_seeker_black_hole")));
		assertTrue(Journal.of("sound").stream().anyMatch(line -> line.startsWith("bloodseeker:big_laser_2")));
		assertTrue(Journal.of("packet").stream().anyMatch(line -> line.contains("SPExecutionVisual")));
		assertTrue(far.m_20182_().m_82554_(hole.m_20182_()) < before - 1.0D);
		host.tick(20);
		for (LivingEntity zombie : new LivingEntity[] {target, far}) {
			// Both the targeted zombie and the far one must take 350.0 magic damage credited to
			// the player and must no longer be alive.
			assertTrue(Journal.of("hurt").stream().anyMatch(line -> line.startsWith(zombie + " took 350.0 (magic by player#1)")), Journal.of("hurt").toString());
			assertFalse(zombie.m_6084_());
		}
		// The owner must stay within 0.1 of where it started and keep all 20.0 health, so the pull
		// and the damage both skip the owner.
		assertTrue(host.player.m_20182_().m_82554_(ownerAt) < 0.1D);
		assertEquals(20.0F, host.player.m_21223_());
		// The hole is advanced to one tick before its lifetime ends. For example, with 24 ticks
		// already lived and a lifetime of 400, this runs 375 ticks, and the single tick after that
		// must remove the hole.
		host.tick(BloodSeekerBlackHoleEntity.TOTAL_LIFETIME - hole.getAliveTickCount() - 1);
		assertFalse(hole.m_213877_());
		host.tick(1);
		assertTrue(hole.m_213877_());
	}

	@Test
	@Order(2)
	void thePullGrowsTowardTheCoreAndNeverOvershootsIt() {
		// The step at distance 32 is 0.45, and at 16 it grows to 0.7375. An offset of 0.3 is
		// returned unchanged, so the pull never moves past the core. Past 32, and at the core
		// itself, the shared zero vector is returned.
		assertEquals(0.45D, BlackHolePhysics.pullStep(new Vec3(32.0D, 0.0D, 0.0D)).m_82553_(), 1.0E-9);
		assertEquals(0.7375D, BlackHolePhysics.pullStep(new Vec3(0.0D, 16.0D, 0.0D)).m_82553_(), 1.0E-9);
		assertEquals(new Vec3(0.0D, 0.0D, -0.3D), BlackHolePhysics.pullStep(new Vec3(0.0D, 0.0D, -0.3D)));
		assertSame(Vec3.f_82478_, BlackHolePhysics.pullStep(new Vec3(32.1D, 0.0D, 0.0D)));
		assertSame(Vec3.f_82478_, BlackHolePhysics.pullStep(Vec3.f_82478_));
		// A NaN size falls back to a core 3 wide, giving a half extent of 1.5 around the centre.
		assertEquals(new AABB(-1.5D, -1.5D, -1.5D, 1.5D, 1.5D, 1.5D), BlackHolePhysics.coreBounds(Vec3.f_82478_, Float.NaN));
	}

	@Test
	@Order(3)
	void creativeAndSpectatingPlayersAreLeftAlone() {
		ServerPlayer[] others = new ServerPlayer[2];
		for (int i = 0; i < 2; i++) {
			String name = i == 0 ? "Alex" : "Sam";
			// Each UUID is derived from the player's name, so the two extra players get the same
			// ids on every run.
			others[i] = new ServerPlayer(host.server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
			others[i].m_6034_(40.5D + 4 * i, 0.0D, 46.5D);
			host.server.m_6846_().placeNewPlayer(others[i]);
		}
		others[0].m_143403_(GameType.CREATIVE);
		others[1].m_143403_(GameType.SPECTATOR);
		LivingEntity zombie = zombieAt(36.5D, 46.5D);
		level.m_7967_(BloodSeekerBlackHoleEntity.builder(BloodSeekerEntities.BLOOD_SEEKER_BLACK_HOLE.get(), level).pos(42.5D, 0.0D, 40.5D).owner(host.player).build());
		host.tick(3);
		// Both players must stay exactly where they were placed. The zombie, which started 6
		// blocks west of the hole, must move by more than 1 in the same 3 ticks, which shows the
		// pull was active.
		assertEquals(new Vec3(40.5D, 0.0D, 46.5D), others[0].m_20182_());
		assertEquals(new Vec3(44.5D, 0.0D, 46.5D), others[1].m_20182_());
		assertTrue(zombie.m_20182_().m_82554_(new Vec3(36.5D, 0.0D, 46.5D)) > 1.0D);
	}

	@Test
	@Order(4)
	void aSavedBlackHoleLoadsAtTheSamePointOfItsLife() {
		BloodSeekerBlackHoleEntity hole = BloodSeekerBlackHoleEntity.builder(BloodSeekerEntities.BLOOD_SEEKER_BLACK_HOLE.get(), level)
				.pos(-60.5D, 0.0D, -60.5D).owner(host.player).cubeSize(4.0F).tiltAngle(7.0F).build();
		level.m_7967_(hole);
		// After 385 ticks the hole must be in FADE_OUT, so the save is taken near the end of its
		// life.
		host.tick(385);
		CompoundTag saved = hole.m_20240_(new CompoundTag());
		BloodSeekerBlackHoleEntity loaded = BloodSeekerEntities.BLOOD_SEEKER_BLACK_HOLE.get().m_20615_(level);
		loaded.m_20258_(saved);
		assertEquals(hole.getOwnerUUID(), loaded.getOwnerUUID());
		assertEquals(385, loaded.getAliveTickCount());
		assertEquals(BloodSeekerBlackHoleEntity.LifecyclePhase.FADE_OUT, loaded.getCurrentPhase());
		// The scale at a partial tick must match, which shows the loaded hole reads its scale from
		// the restored tick count and phase.
		assertEquals(hole.getLerpedScale(0.5F), loaded.getLerpedScale(0.5F));
		assertEquals(4.0F, loaded.getCubeSize());
		assertEquals(7.0F, loaded.getTiltAngle());
		assertEquals(hole.m_20191_(), loaded.m_20191_());
	}
}
