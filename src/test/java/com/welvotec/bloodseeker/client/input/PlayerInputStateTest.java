package com.welvotec.bloodseeker.client.input;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.client.CPPlayerInputSync;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.skill.weapon_innate.ComboBasicAttackSkill;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

class PlayerInputStateTest {
	/**
	 * Bit 10 of the key mask, the same index passed to isRemoteDown.
	 */
	static final short CHARGE = 1 << 10;
	static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(40);
		// Drawn, so that attacks can run.
		BloodSeekerInnateSkill.setSheathedState(EpicFightCapabilities.getServerPlayerPatch(host.player), false);
		host.tick(40);
	}

	// the key mask as the client reports it, through the mod's channel; sequences above those the client has used
	static void report(short mask, long sequence) {
		// The offset of 1_000_000 keeps these sequences above any that the host's client already
		// sent.
		BloodSeekerNetwork.sendToServer(new CPPlayerInputSync(mask, 1_000_000L + sequence, 1, 1.0F));
		host.tick(1);
	}

	static List<String> slashes() {
		return Journal.of("animation").stream().filter(text -> text.startsWith("server ") && text.contains("combat_rt_1")).toList();
	}

	@Test
	void theChargeKeysFallingEdgeIsSeenOnce() {
		report(CHARGE, 1);
		assertTrue(PlayerInputState.isRemoteDown(host.player, 10));
		// a long press of key 3 while the charge key is held starts the spirit charge
		ComboBasicAttackSkill.executeOnServer(host.player, ComboNode.ComboTypes.KEY_3, 6, 0L, true, 0, List.of(), host.player.f_19797_, 1L);
		host.tick(10);
		Journal.clear();
		report((short) 0, 2);
		assertFalse(PlayerInputState.isRemoteDown(host.player, 10));
		assertEquals(1, slashes().size(), Journal.of("animation").toString());
		// the press reported again late (an older sequence) is dropped, so no second release follows
		report(CHARGE, 1);
		assertFalse(PlayerInputState.isRemoteDown(host.player, 10));
		report((short) 0, 3);
		host.tick(10);
		assertEquals(1, slashes().size(), Journal.of("animation").toString());
	}
}
