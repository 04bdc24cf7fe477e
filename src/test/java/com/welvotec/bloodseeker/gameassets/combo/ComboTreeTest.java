/*
 * Checks the server-side combo tree of the innate skill. Before each test the player is unsheathed
 * and the combo is reset to its root; press() then sends one input through the same server entry
 * point the network uses and returns the data node it reaches. One test shows a chord reaches its
 * node only once enough skill resource is stored. The other loads the node classes a second time
 * in a separate class loader and checks that every public node gets the same id there, matching a
 * build made on the other side of a connection.
 */
package com.welvotec.bloodseeker.gameassets.combo;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.api.skill.ComboNodeManager;
import com.welvotec.bloodseeker.capability.BloodSeekerPlayer;
import com.welvotec.bloodseeker.capability.BloodSeekerPlayerCapabilityProvider;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;
import com.welvotec.bloodseeker.skill.weapon_innate.ComboBasicAttackSkill;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ExampleHost;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class ComboTreeTest {
	static ExampleHost host;
	static ServerPlayerPatch patch;
	static SkillContainer innate;
	static BloodSeekerPlayer combo;
	/**
	 * Raised on every press, so each input sent to the server has its own sequence number.
	 */
	static long sequence = 1;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(40);
		patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
		combo = BloodSeekerPlayerCapabilityProvider.get(host.player);
	}

	@BeforeEach
	void unsheathedAtTheRoot() {
		BloodSeekerInnateSkill.setSheathedState(patch, false);
		// The 60 ticks let the unsheathe take effect before the combo is reset to its root.
		host.tick(60);
		((ComboBasicAttackSkill) innate.getSkill()).resetCombo(innate);
	}

	static ComboNode press(ComboNode.ComboTypes type) {
		// Apart from the input type, the tick and the sequence number, every argument is fixed at
		// 1, 0 or empty. The returned node is the data node the player holds after the input, or
		// null if the input reached no node.
		ComboBasicAttackSkill.executeOnServer(host.player, type, 1, 0L, false, 0, List.of(), host.player.f_19797_, sequence++);
		return combo.getCurrentDataNode();
	}

	@Test
	void aChordReachesItsNodeOnlyWhenItsConditionHolds() {
		BloodSeekerInnateSkill.setSpiritLevelState(patch, SpiritLevel.RED);
		// At 100 the chord leaves the player at the root and returns no node; raising it to 200
		// lets the same chord reach BLOOD_JUDGEMENT.
		Skill.setSkillConsumptionSynchronize(innate, 100.0F);
		assertNull(press(ComboNode.ComboTypes.KEY_2_3_STYLE));
		assertSame(BloodSeekerComboNodes.UNSHEATHED_ROOT, combo.getCurrentLogicNode());
		Skill.setSkillConsumptionSynchronize(innate, 200.0F);
		assertSame(BloodSeekerComboNodes.BLOOD_JUDGEMENT, press(ComboNode.ComboTypes.KEY_2_3_STYLE));
	}

	@Test
	void idsMatchBetweenTwoBuilds() throws Exception {
		// a second, separate build of the same classes, as the other side (a dedicated server or client) makes it
		URL[] classPath = java.util.Arrays.stream(System.getProperty("java.class.path").split(java.io.File.pathSeparator))
				.map(entry -> {
					try {
						return Path.of(entry).toUri().toURL();
					} catch (java.net.MalformedURLException e) {
						throw new IllegalStateException(e);
					}
				}).toArray(URL[]::new);
		// The loader's parent is the platform loader, not the application loader, so every class
		// on the class path is defined again and its static nodes are built separately.
		try (URLClassLoader other = new URLClassLoader(classPath, ClassLoader.getPlatformClassLoader())) {
			Class<?> nodes = other.loadClass(BloodSeekerComboNodes.class.getName());
			// build is called on the second copy so that its node fields are filled before they
			// are read.
			nodes.getMethod("build").invoke(null);
			Method getId = other.loadClass(ComboNode.class.getName()).getMethod("getId");
			for (Class<?> holder : new Class<?>[] {nodes, other.loadClass(SpecialSheathComboNodes.class.getName())}) {
				for (Field field : holder.getFields()) {
					// Each public field found in the second copy is matched by name with the field
					// of the same name in this loader. Both must have the same id, and that id
					// must resolve through the manager to this loader's node.
					ComboNode here = (ComboNode) Class.forName(holder.getName()).getField(field.getName()).get(null);
					assertEquals(here.getId(), getId.invoke(field.get(null)), field.getName());
					assertSame(here, ComboNodeManager.get(here.getId()));
				}
			}
		}
	}
}
