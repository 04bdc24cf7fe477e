/*
 * Checks the universe form on one shared host, in @Order: enchanting the held blade, then emptying
 * the inventory, then enchanting with no blade in hand. plainAttack is the attack value once the
 * first awakening's RED has run out. The +100 the enchantment adds is measured against it. State
 * carries between tests: the second test clears what the first enchanted, and the third starts
 * with an empty hand.
 */
package com.welvotec.bloodseeker.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.enchantment.BloodSeekerEnchantments;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** The universe form of a Blood Seeker enchanted with red_blade_universe. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UniverseFormTest {
	private static ExampleHost host;
	private static ServerPlayerPatch patch;
	private static double plainAttack;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		// below RED with an empty gauge, once the first awakening's RED has run out
		host.tick(1220);
		plainAttack = host.player.m_21133_(Attributes.f_22281_);
	}

	@Test
	@Order(1)
	void theEnchantedBladeGivesAttackFlightAFullRedGaugeAndParriesEveryHit() {
		assertEquals(SpiritLevel.YELLOW, BloodSeekerInnateSkill.getSpiritLevel(patch));
		assertFalse(host.player.m_150110_().f_35936_);
		host.run("/enchant @p bloodseeker:red_blade_universe");
		// The tick command lets the enchantment's effects apply before attack, flight and spirit
		// are read.
		host.run("tick 2");
		assertEquals(plainAttack + 100.0D, host.player.m_21133_(Attributes.f_22281_), 1.0E-6D);
		assertTrue(host.player.m_150110_().f_35936_, "may fly");
		assertEquals(SpiritLevel.RED, BloodSeekerInnateSkill.getSpiritLevel(patch));
		// 200 is the full gauge, the same value SacrificeReadyCondition needs in ConditionsTest.
		assertEquals(200.0F, patch.getSkill(SkillSlots.WEAPON_INNATE).getDataManager().getDataValue(BloodSeekerSkillDataKeys.SPIRIT_RESOURCE.get()), 1.0E-3F);
		host.run("/summon zombie 0.5 1 3");
		Journal.clear();
		host.run("/damage @p 6 by @e[type=zombie,limit=1]");
		// Health stays at 20 after a 6-damage hit from the zombie. The hurt log shows the zombie
		// took 0.4 instead.
		assertEquals(20.0F, host.player.m_21223_());
		assertTrue(Journal.of("hurt").stream().anyMatch(text -> text.startsWith("zombie") && text.contains("took 0.4")), "a precision parry drains the attacker");
	}

	@Test
	@Order(2)
	void flightIsTakenBackWhenTheBladeLeavesTheHand() {
		host.run("/clear");
		host.run("tick 1");
		assertFalse(host.player.m_150110_().f_35936_);
		// Only checks that the bonus is gone, not that attack is back exactly at plainAttack.
		assertTrue(host.player.m_21133_(Attributes.f_22281_) < plainAttack + 100.0D);
	}

	@Test
	@Order(3)
	void onlyABloodSeekerInTheHandTakesTheEnchantment() {
		Journal.clear();
		host.run("/enchant Dev bloodseeker:red_blade_universe");
		// The book goes into the main hand so the second command finds an item that is not a Blood
		// Seeker.
		host.player.m_21008_(InteractionHand.MAIN_HAND, BloodSeekerEnchantments.createUniverseBook());
		host.run("/enchant Dev bloodseeker:red_blade_universe");
		// The first message comes from the empty-hand command and the second from the book.
		assertEquals(List.of("Dev is not holding any item", "Red Blade: Universe cannot support that enchantment"), Journal.of("chat"));
		assertEquals(1, EnchantmentHelper.m_44831_(host.player.m_21205_()).size(), "the book keeps its one enchantment");
	}
}
