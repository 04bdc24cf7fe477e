// Stand-in for Minecraft's BlockBehaviour (net.minecraft.world.level.block.state.BlockBehaviour): block settings and overridable behaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.RenderShape;

public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	/** getRenderShape(state) */
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}

	public static class Properties {
		boolean hasCollision = true;
		boolean isAir;

		/** of */
		public static Properties m_284310_() {
			return new Properties();
		}

		/** copy(block) */
		public static Properties m_60926_(BlockBehaviour block) {
			Properties copy = new Properties();
			copy.hasCollision = block.properties.hasCollision;
			copy.isAir = block.properties.isAir;
			return copy;
		}

		/** noCollission */
		public Properties m_60910_() {
			this.hasCollision = false;
			return this;
		}

		/** noOcclusion: occlusion is not modelled */
		public Properties m_60955_() {
			return this;
		}

		/** air */
		public Properties air() {
			this.isAir = true;
			return this;
		}
	}
}
