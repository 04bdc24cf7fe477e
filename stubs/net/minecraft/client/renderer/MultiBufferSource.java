// Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer.MultiBufferSource): hands out a vertex consumer per render
// type; the BufferSource batches them and "draws" (counts) each batch when it is ended.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface MultiBufferSource {
	// immediate: one shared builder, ended whenever another render type is asked for
	static BufferSource m_109898_(BufferBuilder builder) {
		return m_109900_(new HashMap<>(), builder);
	}

	// immediateWithBuffers
	static BufferSource m_109900_(Map<RenderType, BufferBuilder> fixedBuffers, BufferBuilder builder) {
		return new BufferSource(builder, fixedBuffers);
	}

	// getBuffer
	VertexConsumer m_6299_(RenderType renderType);

	class BufferSource implements MultiBufferSource {
		protected final BufferBuilder f_109904_;
		protected final Map<RenderType, BufferBuilder> f_109905_;
		protected Optional<RenderType> f_109906_ = Optional.empty();
		protected final Set<BufferBuilder> f_109907_ = new HashSet<>();

		protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
			this.f_109904_ = builder;
			this.f_109905_ = fixedBuffers;
		}

		@Override
		public VertexConsumer m_6299_(RenderType renderType) {
			BufferBuilder builder = this.f_109905_.getOrDefault(renderType, this.f_109904_);
			// Asking again for the open render type always keeps its batch here. Minecraft ends it
			// and starts a new one when that type cannot consolidate consecutive geometry.
			if (!this.f_109906_.equals(Optional.of(renderType))) {
				if (this.f_109906_.isPresent() && !this.f_109905_.containsKey(this.f_109906_.get())) {
					this.m_109912_(this.f_109906_.get());
				}
				if (this.f_109907_.add(builder)) {
					builder.m_166779_(renderType.m_173186_(), renderType.m_110508_());
				}
				this.f_109906_ = Optional.of(renderType);
			}
			return builder;
		}

		// endLastBatch
		public void m_173043_() {
			if (this.f_109906_.isPresent()) {
				RenderType renderType = this.f_109906_.get();
				if (!this.f_109905_.containsKey(renderType)) {
					this.m_109912_(renderType);
				}
				this.f_109906_ = Optional.empty();
			}
		}

		// endBatch: every started batch
		public void m_109911_() {
			this.f_109906_.ifPresent(renderType -> {
				if (!this.f_109905_.containsKey(renderType)) {
					this.m_109912_(renderType);
				}
				this.f_109906_ = Optional.empty();
			});
			for (RenderType renderType : this.f_109905_.keySet()) {
				this.m_109912_(renderType);
			}
		}

		// endBatch(renderType)
		public void m_109912_(RenderType renderType) {
			BufferBuilder builder = this.f_109905_.getOrDefault(renderType, this.f_109904_);
			boolean current = Optional.of(renderType).equals(this.f_109906_);
			if ((current || builder != this.f_109904_) && this.f_109907_.remove(builder)) {
				renderType.m_276775_(builder, RenderSystem.getVertexSorting());
				if (current) {
					this.f_109906_ = Optional.empty();
				}
			}
		}
	}
}
