// Stand-in for VIX's TearStyle (com.guhao.vix.api.tear): the look and timing of a tear, built with a builder.
package com.guhao.vix.api.tear;

import net.minecraft.resources.ResourceLocation;

public final class TearStyle {
	public static final ResourceLocation DEFAULT_TEXTURE = new ResourceLocation("vix", "textures/tear/tear_atlas.png");

	private final Builder values;

	private TearStyle(Builder values) {
		this.values = values;
	}

	public static Builder builder() {
		return new Builder();
	}

	/** Ticks a tear stays; it fades in over its first fadeInTicks and out over its last fadeOutTicks. */
	public int lifetimeTicks() {
		return this.values.lifetimeTicks;
	}

	public static final class Builder implements Cloneable {
		private ResourceLocation texture = DEFAULT_TEXTURE;
		private int atlasColumns = 1;
		private int atlasRows = 1;
		private TearColor coreColor = new TearColor(0.0F, 0.0F, 0.0F, 1.0F);
		private TearColor edgeColor = new TearColor(1.0F, 1.0F, 1.0F, 1.0F);
		private double coreWidth = 0.1;
		private double edgeWidth = 0.2;
		private double surfaceOffset = 0.01;
		private double jaggedness = 0.2;
		private double targetSegmentLength = 0.15;
		private double pointWidthVariation;
		private double taperStrength;
		private double scratchWidthVariation;
		private double scratchOpacityVariation;
		private double branchChance;
		private int maxBranches;
		private double microScratchChance;
		private int maxMicroScratches;
		private int lifetimeTicks = 100;
		private int fadeInTicks;
		private int fadeOutTicks;
		private int delayVariationTicks;
		private int lifetimeVariationTicks;
		private int fadeInVariationTicks;
		private int fadeOutVariationTicks;
		private int revealTicks;
		private TearRevealMode revealMode = TearRevealMode.FROM_CENTER;
		private double maxRenderDistance = 64.0;
		private TearRenderMode renderMode = TearRenderMode.TRANSLUCENT;

		private Builder() {
		}

		public Builder textureAtlas(ResourceLocation texture, int columns, int rows) {
			this.texture = texture;
			this.atlasColumns = Math.max(1, columns);
			this.atlasRows = Math.max(1, rows);
			return this;
		}

		public Builder coreColor(TearColor color) { this.coreColor = color; return this; }
		public Builder edgeColor(TearColor color) { this.edgeColor = color; return this; }
		public Builder coreWidth(double value) { this.coreWidth = value; return this; }
		public Builder edgeWidth(double value) { this.edgeWidth = value; return this; }
		public Builder surfaceOffset(double value) { this.surfaceOffset = value; return this; }
		public Builder jaggedness(double value) { this.jaggedness = value; return this; }
		public Builder targetSegmentLength(double value) { this.targetSegmentLength = value; return this; }
		public Builder pointWidthVariation(double value) { this.pointWidthVariation = value; return this; }
		public Builder taperStrength(double value) { this.taperStrength = value; return this; }
		public Builder scratchWidthVariation(double value) { this.scratchWidthVariation = value; return this; }
		public Builder scratchOpacityVariation(double value) { this.scratchOpacityVariation = value; return this; }
		public Builder branchChance(double value) { this.branchChance = value; return this; }
		public Builder maxBranches(int value) { this.maxBranches = value; return this; }
		public Builder microScratchChance(double value) { this.microScratchChance = value; return this; }
		public Builder maxMicroScratches(int value) { this.maxMicroScratches = value; return this; }
		public Builder lifetimeTicks(int value) { this.lifetimeTicks = value; return this; }
		public Builder fadeInTicks(int value) { this.fadeInTicks = value; return this; }
		public Builder fadeOutTicks(int value) { this.fadeOutTicks = value; return this; }
		public Builder delayVariationTicks(int value) { this.delayVariationTicks = value; return this; }
		public Builder lifetimeVariationTicks(int value) { this.lifetimeVariationTicks = value; return this; }
		public Builder fadeInVariationTicks(int value) { this.fadeInVariationTicks = value; return this; }
		public Builder fadeOutVariationTicks(int value) { this.fadeOutVariationTicks = value; return this; }
		public Builder revealTicks(int value) { this.revealTicks = value; return this; }
		public Builder revealMode(TearRevealMode value) { this.revealMode = value; return this; }
		public Builder maxRenderDistance(double value) { this.maxRenderDistance = value; return this; }
		public Builder renderMode(TearRenderMode value) { this.renderMode = value; return this; }

		public TearStyle build() {
			if (this.lifetimeTicks <= 0 || this.fadeInTicks < 0 || this.fadeOutTicks < 0) {
				throw new IllegalArgumentException("tear style needs a positive lifetime and non-negative fades");
			}
			try {
				return new TearStyle((Builder) this.clone());
			} catch (CloneNotSupportedException exception) {
				throw new AssertionError(exception);
			}
		}
	}
}
