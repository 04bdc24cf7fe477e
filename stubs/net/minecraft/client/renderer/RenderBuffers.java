// Stand-in for Minecraft's RenderBuffers (net.minecraft.client.renderer.RenderBuffers): the level's buffer source with a fixed buffer
// for each render type that is batched across the whole frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

public class RenderBuffers {
	/**
	 * Ordered by name here; Minecraft keeps insertion order.
	 */
	private final SortedMap<RenderType, BufferBuilder> f_110093_ = new TreeMap<>(
			Comparator.comparing(RenderType::toString).thenComparingInt(System::identityHashCode));
	private final MultiBufferSource.BufferSource f_110094_;

	public RenderBuffers() {
		for (RenderType renderType : new RenderType[] {RenderType.m_110487_(), RenderType.m_110490_(), RenderType.m_110493_(),
				RenderType.m_110496_(), RenderType.m_110499_(), Sheets.m_110791_()}) {
			this.f_110093_.put(renderType, new BufferBuilder(renderType.m_110507_()));
		}
		this.f_110094_ = MultiBufferSource.m_109900_(this.f_110093_, new BufferBuilder(256));
	}

	// bufferSource
	public MultiBufferSource.BufferSource m_110104_() {
		return this.f_110094_;
	}
}
