/*
 * Places the black-hole visual block by command and checks, one tick later, that the position
 * holds the registered block and a block entity of the matching registered type. It also checks
 * that a new stack of the registered item shows the expected display name. Each run uses its own
 * host in a fresh temp dir.
 */
package com.welvotec.bloodseeker.block;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.block.entity.BloodSeekerBlackHoleVisualBlockEntity;
import com.welvotec.bloodseeker.block.entity.BloodSeekerBlockEntities;
import com.welvotec.bloodseeker.item.BloodSeekerItems;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;

class BlackHoleVisualBlockTest {
	@Test
	void thePlacedBlockHoldsItsBlockEntityAndItsItemIsNamedAfterIt(@TempDir Path dir) {
		ExampleHost host = ExampleHost.start(dir);
		host.run("/setblock 3 0 3 bloodseeker:blood_seeker_black_hole_visual");
		// One tick passes before the level is read back.
		host.tick(1);
		ServerLevel level = host.server.m_129783_();
		BlockPos pos = new BlockPos(3, 0, 3);
		assertSame(BloodSeekerBlocks.BLOOD_SEEKER_BLACK_HOLE_VISUAL.get(), level.m_8055_(pos).m_60734_());
		BlockEntity blockEntity = level.m_7702_(pos);
		assertInstanceOf(BloodSeekerBlackHoleVisualBlockEntity.class, blockEntity);
		assertSame(BloodSeekerBlockEntities.BLOOD_SEEKER_BLACK_HOLE_VISUAL.get(), blockEntity.m_58903_());
		assertEquals("Blood Seeker Black Hole Visual", new ItemStack(BloodSeekerItems.BLOOD_SEEKER_BLACK_HOLE_VISUAL.get()).m_41786_().getString());
	}
}
