// Stand-in for VIX's TearStyle (com.guhao.vix.api.tear): the look and timing of a tear, built with a builder.
package com.guhao.vix.api.tear;

import net.minecraft.resources.ResourceLocation;

public final class TearStyle {
	public static final ResourceLocation DEFAULT_TEXTURE = new ResourceLocation("vix", "textures/tear/tear_atlas.png");

	private final int lifetimeTicks;

	private TearStyle(int lifetimeTicks) {
		this.lifetimeTicks = lifetimeTicks;
	}

	public static Builder builder() {
		return new Builder();
	}

	/** Ticks a tear stays. */
	public int lifetimeTicks() {
		return this.lifetimeTicks;
	}

	/** Only the timing is kept: the tear's look is not drawn here. */
	public static final class Builder {
		private int lifetimeTicks = 100;
		private int fadeInTicks;
		private int fadeOutTicks;

		private Builder() {
		}

		public Builder textureAtlas(ResourceLocation texture, int columns, int rows) { return this; }
		public Builder coreColor(TearColor color) { return this; }
		public Builder edgeColor(TearColor color) { return this; }
		public Builder coreWidth(double value) { return this; }
		public Builder edgeWidth(double value) { return this; }
		public Builder surfaceOffset(double value) { return this; }
		public Builder jaggedness(double value) { return this; }
		public Builder targetSegmentLength(double value) { return this; }
		public Builder pointWidthVariation(double value) { return this; }
		public Builder taperStrength(double value) { return this; }
		public Builder scratchWidthVariation(double value) { return this; }
		public Builder scratchOpacityVariation(double value) { return this; }
		public Builder branchChance(double value) { return this; }
		public Builder maxBranches(int value) { return this; }
		public Builder microScratchChance(double value) { return this; }
		public Builder maxMicroScratches(int value) { return this; }
		public Builder lifetimeTicks(int value) { this.lifetimeTicks = value; return this; }
		public Builder fadeInTicks(int value) { this.fadeInTicks = value; return this; }
		public Builder fadeOutTicks(int value) { this.fadeOutTicks = value; return this; }
		public Builder delayVariationTicks(int value) { return this; }
		public Builder lifetimeVariationTicks(int value) { return this; }
		public Builder fadeInVariationTicks(int value) { return this; }
		public Builder fadeOutVariationTicks(int value) { return this; }
		public Builder revealTicks(int value) { return this; }
		public Builder revealMode(TearRevealMode value) { return this; }
		public Builder maxRenderDistance(double value) { return this; }
		public Builder renderMode(TearRenderMode value) { return this; }

		public TearStyle build() {
			if (this.lifetimeTicks <= 0 || this.fadeInTicks < 0 || this.fadeOutTicks < 0) {
				throw new IllegalArgumentException("tear style needs a positive lifetime and non-negative fades");
			}
			return new TearStyle(this.lifetimeTicks);
		}
	}
}
