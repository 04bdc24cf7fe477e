/*
 * Tests the eye companion entities that go with the host player. All tests share one host and run
 * in order, so the same two eyes are counted, reloaded, joined by a stray and finally removed.
 * eyes() scans the server level for eye entities that have not been removed, and amount() reads
 * the damage figure out of a journal hurt line. Damage is judged by comparing the player's hit
 * with the magic hits tagged with the same player.
 */
package com.welvotec.bloodseeker.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EyeCompanionTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		// The host runs five ticks before the first test so that the player's eyes already exist
		// when it starts.
		host.tick(5);
	}

	private static List<BloodSeekerEyeEntity> eyes() {
		List<BloodSeekerEyeEntity> eyes = new ArrayList<>();
		for (Entity entity : host.server.m_129783_().m_8583_()) {
			if (entity instanceof BloodSeekerEyeEntity eye && !eye.m_213877_()) {
				eyes.add(eye);
			}
		}
		return eyes;
	}

	private static float amount(String hurt) {
		// Keeps only the number that follows " took ". For example, "zombie took 6.0 (player by
		// player#1)" gives 6.0.
		return Float.parseFloat(hurt.replaceAll(".* took ([0-9.]+) .*", "$1"));
	}

	@Test
	@Order(1)
	void twoEyesAtRedFollowAndEachHitsForAQuarterOfTheOwnersHit() {
		List<BloodSeekerEyeEntity> eyes = eyes();
		assertEquals(2, eyes.size());
		for (BloodSeekerEyeEntity eye : eyes) {
			assertTrue(eye.isOwner(host.player));
			assertTrue(eye.m_20280_(host.player) < 9.0D);
		}
		host.run("/summon zombie 0.5 0 2");
		Journal.clear();
		host.run("press mouse.left");
		host.tick(2);
		host.run("release mouse.left");
		host.tick(40);
		List<String> hurt = Journal.of("hurt");
		// The first hurt line must be the player's own hit. Every hit tagged as magic from the
		// same player must come to a quarter of that hit within 0.06; for instance, a hit of 6.0
		// means each eye hit must be about 1.5.
		assertTrue(hurt.get(0).contains("(player by player#1)"), hurt.toString());
		List<String> eyeHits = hurt.stream().filter(line -> line.contains("(magic by player#1)")).toList();
		assertTrue(eyeHits.size() >= 2, hurt.toString());
		for (String hit : eyeHits) {
			assertEquals(amount(hurt.get(0)) * 0.25F, amount(hit), 0.06F);
		}
	}

	@Test
	@Order(2)
	void aReloadedEyeKeepsItsOwnerAndItsSlot() {
		BloodSeekerEyeEntity eye = eyes().get(0);
		CompoundTag saved = eye.m_20240_(new CompoundTag());
		// The eye is removed as unloaded rather than discarded, and a fresh entity is then built
		// from its saved tag and added to the level.
		eye.m_142467_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
		BloodSeekerEyeEntity reloaded = BloodSeekerEntities.EYE.get().m_20615_(host.server.m_129783_());
		reloaded.m_20258_(saved);
		host.server.m_129783_().m_7967_(reloaded);
		Journal.clear();
		host.tick(3);
		// No spawn lines may appear after the reload, and the count must stay at 2. This shows the
		// reloaded eye takes back its owner's slot and no replacement eye is created.
		assertTrue(Journal.of("spawn").isEmpty(), Journal.of("spawn").toString());
		assertTrue(eyes().contains(reloaded));
		assertEquals(2, eyes().size());
	}

	@Test
	@Order(3)
	void anEyeWithoutOwnerIsDiscardedAfter100Ticks() {
		host.run("/summon bloodseeker:eye 4 1 4");
		// The stray is picked as the one eye not owned by the player, so the player's two eyes are
		// left out of the count.
		BloodSeekerEyeEntity stray = eyes().stream().filter(eye -> !eye.isOwner(host.player)).findFirst().orElseThrow();
		// The stray must survive 99 ticks and be gone on the 100th, while the player's two eyes
		// remain.
		host.tick(99);
		assertFalse(stray.m_213877_());
		host.tick(1);
		assertTrue(stray.m_213877_());
		assertEquals(2, eyes().size());
	}

	@Test
	@Order(4)
	void removingTheSkillDiscardsTheEyes() {
		host.run("/clear");
		host.tick(2);
		assertTrue(eyes().isEmpty());
		// Removing the skill must clear the player's persistent entry as well as the entities.
		assertFalse(host.player.getPersistentData().m_128441_("BloodSeekerEye_0"));
	}
}
