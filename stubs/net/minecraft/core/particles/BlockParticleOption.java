// Stand-in for Minecraft's BlockParticleOption (net.minecraft.core.particles.BlockParticleOption): a particle showing a block state.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
	private final ParticleType<BlockParticleOption> type;
	private final BlockState state;

	public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
		this.type = type;
		this.state = state;
	}

	@Override
	public ParticleType<BlockParticleOption> m_6012_() {
		return this.type;
	}

	@Override
	public String m_5942_() {
		// State's toString here; Minecraft uses BlockStateParser.
		return BuiltInRegistries.f_257034_.m_7981_(this.type) + " " + this.state;
	}
}
