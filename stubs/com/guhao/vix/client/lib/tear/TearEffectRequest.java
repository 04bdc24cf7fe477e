// Stand-in for VIX's TearEffectRequest (com.guhao.vix.client.lib.tear): one tear to spawn (id, plane, style, seed, limits).
package com.guhao.vix.client.lib.tear;

import com.guhao.vix.api.tear.TearPlane;
import com.guhao.vix.api.tear.TearStyle;

import net.minecraft.resources.ResourceLocation;

public record TearEffectRequest(ResourceLocation id, TearPlane plane, TearStyle style, long seed, int maxBlockChecks, int maxDecals) {
	public static Builder builder(ResourceLocation id, TearPlane plane) {
		return new Builder(id, plane);
	}

	public static final class Builder {
		private final ResourceLocation id;
		private final TearPlane plane;
		private TearStyle style = TearStyle.builder().build();
		private long seed;
		private int maxBlockChecks = 4096;
		private int maxDecals = 256;

		private Builder(ResourceLocation id, TearPlane plane) {
			this.id = id;
			this.plane = plane;
		}

		public Builder style(TearStyle style) {
			this.style = style;
			return this;
		}

		public Builder seed(long seed) {
			this.seed = seed;
			return this;
		}

		public Builder maxBlockChecks(int maxBlockChecks) {
			this.maxBlockChecks = maxBlockChecks;
			return this;
		}

		public Builder maxDecals(int maxDecals) {
			this.maxDecals = maxDecals;
			return this;
		}

		public TearEffectRequest build() {
			return new TearEffectRequest(this.id, this.plane, this.style, this.seed, this.maxBlockChecks, this.maxDecals);
		}
	}
}
