/*
 * Checks the sky eye opened on reaching RED. The start turns both the server player and the client
 * player to yaw 90 and clears the journal, so the first test sees the single state packet. Later
 * tests rely on the eye being open: a second player who starts tracking is sent the eye and the
 * weather, and clearing the inventory closes the eye. Tests run in @Order on one shared host.
 */
package com.welvotec.bloodseeker.effect;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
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
class SkyEyeTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		// the player faces -X (yaw 90) when he reaches RED
		for (net.minecraft.world.entity.player.Player player : List.of(host.player, host.minecraft.f_91074_)) {
			player.m_146922_(90.0F);
			player.f_20883_ = 90.0F;
		}
		Journal.clear();
	}

	private static List<String> skyEyePackets() {
		return Journal.of("packet").stream().filter(line -> line.contains("SPSkyEyeState")).toList();
	}

	@Test
	@Order(1)
	void reachingRedOpensTheEyeAheadOfTheBodyAndHigh() {
		host.tick(5);
		assertEquals(1, skyEyePackets().size());
		// With the player facing -X, the centre sits 180 blocks ahead along -X and 200 above, with
		// no z offset.
		Vec3 offset = BloodSeekerSkyEyeEffects.getActiveCenter(host.player).m_82546_(host.player.m_20182_());
		assertEquals(-180.0D, offset.f_82479_, 1.0E-3);
		assertEquals(200.0D, offset.f_82480_, 1.0E-3);
		assertEquals(0.0D, offset.f_82481_, 1.0E-3);
	}

	@Test
	@Order(2)
	void aPlayerWhoStartsTrackingHimIsSentTheOpenEyeAndTheRedWeather() {
		Journal.clear();
		// A UUID built from the name bytes stays the same on every run.
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Alex".getBytes(StandardCharsets.UTF_8)), "Alex");
		ServerPlayer alex = new ServerPlayer(host.server, host.server.m_129783_(), profile);
		alex.m_6034_(8.5D, 0.0D, 0.5D);
		host.server.m_6846_().placeNewPlayer(alex);
		host.tick(1);
		// Packets sent to a player end with that player's name in brackets.
		List<String> toAlex = Journal.of("packet").stream().filter(line -> line.endsWith("[Alex]")).toList();
		assertTrue(toAlex.stream().anyMatch(line -> line.contains("SPSkyEyeState")), Journal.of("packet").toString());
		assertTrue(toAlex.stream().anyMatch(line -> line.contains("SPRedWeather")), Journal.of("packet").toString());
	}

	@Test
	@Order(3)
	void leavingRedClosesTheEye() {
		Journal.clear();
		host.run("/clear");
		host.tick(1);
		assertFalse(skyEyePackets().isEmpty());
		// The player is no longer at RED after /clear, so no active centre remains.
		assertNull(BloodSeekerSkyEyeEffects.getActiveCenter(host.player));
	}
}
