/*
 * Integration test that boots a host game once for the whole class, then checks what loading
 * produced. It covers registry entry counts, extended enums, the config files written to disk,
 * skills and combo data reaching the held item, mappings copied in common setup, and capability
 * attachment. Two foreign skills are registered with SkillManager before the host starts, so
 * common setup can see them. All tests share the host, gameDir and player left by start.
 */
package com.welvotec.bloodseeker;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.api.skill.ComboType;
import com.welvotec.bloodseeker.capability.BloodSeekerPlayerCapabilityProvider;
import com.welvotec.bloodseeker.capability.item.AdvanceWeaponCapability;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillSlots;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkills;
import com.welvotec.bloodseeker.gameassets.BloodSeekerWeaponCategories;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.gameassets.combo.BloodSeekerComboNodes;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.RegistryManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ExampleHost;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

class ModLoadTest {
	static final WeaponCategory TACHI = CapabilityItem.WeaponCategories.TACHI;
	static ExampleHost host;
	static Path gameDir;
	// another mod's skills, built before common setup: one with weapon-category maps, one guard skill
	static final TachiSkill OTHER = new TachiSkill();
	/**
	 * Registered under the othermod namespace, so it counts as another mod's guard skill for the
	 * exclusion check below.
	 */
	static final GuardSkill GUARD = new GuardSkill(new SkillBuilder<GuardSkill>().setRegistryName(new ResourceLocation("othermod:guard")));

	/**
	 * The three maps each test one copy case. motions is mutable with only TACHI. fixed is an
	 * immutable Map.of in a non-final field, so its assertion only passes if setup assigns a new
	 * map. own already has a Blood Seeker entry, which must survive.
	 */
	static final class TachiSkill extends Skill {
		final Map<WeaponCategory, String> motions = new HashMap<>(Map.of(TACHI, "tachi motion"));
		Map<WeaponCategory, String> fixed = Map.of(TACHI, "tachi fixed");
		final Map<WeaponCategory, String> own = new HashMap<>(Map.of(TACHI, "tachi", BloodSeekerWeaponCategories.BLOOD_SEEKER, "own"));

		TachiSkill() {
			super(new SkillBuilder<TachiSkill>().setRegistryName(new ResourceLocation("othermod:tachi_skill")));
		}
	}

	@BeforeAll
	static void start(@TempDir Path dir) {
		// Registered before ExampleHost.start, so both skills exist when the host runs common
		// setup.
		SkillManager.register(OTHER);
		SkillManager.register(GUARD);
		gameDir = dir;
		// @TempDir gives the host a fresh game directory. The config files checked later are read
		// from under it.
		host = ExampleHost.start(dir);
	}

	/**
	 * Counts only keys whose namespace is the mod ID, so other mods' entries in the same registry
	 * do not change the expected numbers.
	 */
	static long entries(String registry) {
		return RegistryManager.ACTIVE.getRegistry(new ResourceLocation(registry)).getKeys().stream()
				.filter(key -> key.m_135827_().equals(BloodSeeker.MOD_ID)).count();
	}

	@Test
	void registersEnumsAndConfigsAreFilled() throws Exception {
		Map<String, Long> expected = Map.ofEntries(Map.entry("item", 2L), Map.entry("block", 1L), Map.entry("block_entity_type", 1L),
				Map.entry("entity_type", 4L), Map.entry("mob_effect", 3L), Map.entry("particle_type", 10L), Map.entry("sound_event", 20L),
				Map.entry("enchantment", 1L), Map.entry("creative_mode_tab", 1L), Map.entry("epicfight:conditions", 10L),
				Map.entry("epicfight:skill_data_keys", 22L));
		// The registry name is the failure message, so a mismatch shows which count is off.
		expected.forEach((registry, count) -> assertEquals(count, entries(registry), registry));

		// Looking the combo type up by its universal ordinal and getting the same instance shows
		// it was added to ComboType's enum manager.
		assertSame(ComboNode.ComboTypes.KEY_2_3_STYLE, ComboType.ENUM_MANAGER.get(ComboNode.ComboTypes.KEY_2_3_STYLE.universalOrdinal()));
		assertSame(BloodSeekerWeaponCategories.BLOOD_SEEKER, WeaponCategory.ENUM_MANAGER.get("blood_seeker"));
		assertTrue(SkillCategory.ENUM_MANAGER.universalValues().contains(BloodSeekerSkillSlots.COMBO_CATEGORY));
		assertTrue(SkillSlot.ENUM_MANAGER.universalValues().contains(BloodSeekerSkillSlots.COMBO_SLOT));

		// Checks the default written to the TOML file and then the live config value, so both file
		// generation and loading are covered.
		assertTrue(Files.readString(gameDir.resolve("config/bloodseeker-common.toml")).contains("long_press_threshold = 4"));
		assertTrue(Files.readString(gameDir.resolve("config/bloodseeker-client.toml")).contains("blood_seeker_tps_zoom = 8"));
		assertEquals(4, BloodSeekerConfig.LONG_PRESS_THRESHOLD.get());
	}

	@Test
	void skillsAnimationsAndPresetReachTheHeldItem() {
		assertSame(BloodSeekerSkills.BLOOD_SEEKER_INNATE, SkillManager.getSkill("bloodseeker:blood_seeker_innate"));
		assertSame(BloodSeekerSkills.BLOOD_SEEKER_PASSIVE, SkillManager.getSkill("bloodseeker:blood_seeker_passive"));
		// assertSame requires the node to hold the very accessor instance declared in
		// BloodSeekerAnimations, not just an equal one.
		assertSame(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YY, BloodSeekerComboNodes.NORMAL_AUTO_1.getAnimationAccessor());

		// the data mapping names the preset bloodseeker:blood_seeker; its skills are in the player's slots
		CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(host.player.m_21205_());
		ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		assertInstanceOf(AdvanceWeaponCapability.class, capability);
		assertSame(BloodSeekerWeaponCategories.BLOOD_SEEKER, capability.getWeaponCategory());
		// getComboRoot depends on the player patch. For the host player's starting state it must
		// return the sheathed root.
		assertSame(BloodSeekerComboNodes.SHEATHED_ROOT, ((AdvanceWeaponCapability) capability).getComboRoot(patch));
		assertSame(BloodSeekerSkills.BLOOD_SEEKER_INNATE, patch.getSkill(SkillSlots.WEAPON_INNATE).getSkill());
		assertSame(BloodSeekerSkills.BLOOD_SEEKER_PASSIVE, patch.getSkill(SkillSlots.WEAPON_PASSIVE).getSkill());
	}

	@Test
	void commonSetupCopiesTachiMappingsOfOtherSkills() {
		WeaponCategory bloodSeeker = BloodSeekerWeaponCategories.BLOOD_SEEKER;
		assertEquals("tachi motion", OTHER.motions.get(bloodSeeker));
		assertEquals("tachi fixed", OTHER.fixed.get(bloodSeeker));
		// own keeps its existing Blood Seeker value, so the copy does not overwrite an entry that
		// is already there.
		assertEquals("own", OTHER.own.get(bloodSeeker));
		// guard skills are left out: the Blood Seeker can't guard with another mod's guard
		ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		// Asserts that GUARD, a foreign GuardSkill, reports the held Blood Seeker weapon as
		// unavailable for the GUARD block type.
		assertFalse(GUARD.isHoldingWeaponAvailable(patch, patch.getHoldingItemCapability(InteractionHand.MAIN_HAND), GuardSkill.BlockType.GUARD));
	}

	@Test
	void everyPlayerGetsPlayerData() {
		// The summoned zombie gives the loop below a non-player entity, so both outcomes of the
		// capability rule are checked.
		host.run("/summon zombie 0.5 1 3");
		assertTrue(host.player.getCapability(BloodSeekerPlayerCapabilityProvider.PLAYER).isPresent());
		// The player held by host.minecraft is checked as well, so attachment is tested on the
		// client side as well as the server side.
		assertTrue(host.minecraft.f_91074_.getCapability(BloodSeekerPlayerCapabilityProvider.PLAYER).isPresent());
		for (Entity entity : host.server.m_129783_().m_8583_()) {
			// For each entity this passes only if the capability is present exactly when the
			// entity is a Player. The entity's toString labels any failure.
			assertEquals(entity instanceof Player, entity.getCapability(BloodSeekerPlayerCapabilityProvider.PLAYER).isPresent(), entity.toString());
		}
	}
}
