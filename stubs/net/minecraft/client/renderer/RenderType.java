// Stand-in for Minecraft's RenderType (net.minecraft.client.renderer.RenderType): a named vertex format, mode and render state;
// drawing a buffer of it counts one draw of that type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.FrameStats;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
	private static final Map<String, RenderType> TEXTURED = new ConcurrentHashMap<>();
	private static final RenderType f_110383_ = glintType("glint", GameRenderer::m_172745_, f_110123_);
	private static final RenderType f_110384_ = glintType("glint_direct", GameRenderer::m_172746_, f_110123_);
	private static final RenderType f_110382_ = glintType("glint_translucent", GameRenderer::m_172744_, f_110129_);
	private static final RenderType f_110385_ = glintType("entity_glint", GameRenderer::m_172747_, f_110129_);
	private static final RenderType f_110386_ = glintType("entity_glint_direct", GameRenderer::m_172748_, f_110123_);
	private static final RenderType GUI = m_173215_("gui", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, false, CompositeState.m_110628_()
			.m_173292_(new ShaderStateShard(GameRenderer::m_285975_)).m_110685_(f_110139_).m_110663_(f_110113_).m_110691_(false));
	private static final RenderType LIGHTNING = m_173215_("lightning", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, true, CompositeState.m_110628_()
			.m_173292_(f_173104_).m_110687_(f_110114_).m_110685_(f_110136_).m_110675_(f_110127_).m_110691_(false));
	private final VertexFormat f_110389_;
	private final VertexFormat.Mode f_110390_;
	private final int f_110391_;

	/**
	 * affectsCrumbling and sortOnUpload are dropped here, unlike Minecraft's RenderType, which
	 * stores both and uses them for the block-breaking overlay and for sorting quads before
	 * upload.
	 */
	public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
		super(name, setup, clear);
		this.f_110389_ = format;
		this.f_110390_ = mode;
		this.f_110391_ = bufferSize;
	}

	// create
	public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
		return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
	}

	private static RenderType glintType(String name, Supplier<ShaderInstance> shader, OutputStateShard output) {
		return m_173215_(name, DefaultVertexFormat.f_85817_, VertexFormat.Mode.QUADS, 256, false, false, CompositeState.m_110628_()
				.m_173292_(new ShaderStateShard(shader))
				.m_173290_(new TextureStateShard(ItemRenderer.f_273833_, true, false)).m_110687_(f_110115_).m_110661_(f_110110_)
				.m_110663_(f_110112_).m_110685_(f_110137_).m_110675_(output).m_110691_(false));
	}

	// one entity type per texture, made on first use
	private static RenderType entityType(String name, Supplier<ShaderInstance> shader, ResourceLocation texture, boolean outline,
			UnaryOperator<CompositeState.CompositeStateBuilder> state) {
		return TEXTURED.computeIfAbsent(name + "|" + texture + "|" + outline, key -> m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, !name.contains("cutout"),
				state.apply(CompositeState.m_110628_().m_173292_(new ShaderStateShard(shader))
						.m_173290_(new TextureStateShard(texture, false, false))).m_110691_(outline)));
	}

	// entityCutoutNoCull
	public static RenderType m_110458_(ResourceLocation texture) {
		return entityType("entity_cutout_no_cull", GameRenderer::m_172667_, texture, true, b -> b.m_110685_(f_110134_).m_110661_(f_110110_).m_110671_(f_110152_).m_110677_(f_110154_));
	}

	// entityTranslucent
	public static RenderType m_110473_(ResourceLocation texture) {
		return entityType("entity_translucent", GameRenderer::m_172679_, texture, true, b -> b.m_110685_(f_110139_).m_110661_(f_110110_).m_110671_(f_110152_).m_110677_(f_110154_));
	}

	// entityTranslucentEmissive
	public static RenderType m_234335_(ResourceLocation texture, boolean outline) {
		return entityType("entity_translucent_emissive", GameRenderer::m_234223_, texture, outline, b -> b.m_110685_(f_110139_).m_110661_(f_110110_).m_110687_(f_110115_).m_110677_(f_110154_));
	}

	// itemEntityTranslucentCull
	public static RenderType m_110467_(ResourceLocation texture) {
		return entityType("item_entity_translucent_cull", GameRenderer::m_172673_, texture, true, b -> b.m_110685_(f_110139_).m_110675_(f_110129_).m_110671_(f_110152_).m_110677_(f_110154_));
	}

	// gui: untextured translucent quads
	public static RenderType m_285907_() {
		return GUI;
	}

	// lightning
	public static RenderType m_110502_() {
		return LIGHTNING;
	}

	// eyes
	public static RenderType m_110488_(ResourceLocation texture) {
		return entityType("eyes", GameRenderer::m_172700_, texture, false, b -> b.m_110685_(f_110135_).m_110687_(f_110115_));
	}

	// glintTranslucent, glint, glintDirect, entityGlint, entityGlintDirect
	public static RenderType m_110487_() {
		return f_110382_;
	}

	public static RenderType m_110490_() {
		return f_110383_;
	}

	public static RenderType m_110493_() {
		return f_110384_;
	}

	public static RenderType m_110496_() {
		return f_110385_;
	}

	public static RenderType m_110499_() {
		return f_110386_;
	}

	// end: sets up the state, "draws" the builder's vertices (counted under this type) and clears the state
	public void m_276775_(BufferBuilder builder, VertexSorting sorting) {
		// The sorting argument is ignored and nothing is uploaded: Minecraft sorts the quads of a
		// sort-on-upload type and draws the buffer on the GPU, while this stub only counts the
		// vertices in FrameStats between state setup and clear.
		if (!builder.m_85732_()) {
			return;
		}
		BufferBuilder.RenderedBuffer buffer = builder.m_231175_();
		if (buffer.vertexCount == 0) {
			return;
		}
		this.m_110185_();
		FrameStats.draw("type " + this.f_110133_, buffer.vertexCount);
		this.m_110188_();
	}

	// bufferSize, format, mode
	public int m_110507_() {
		return this.f_110391_;
	}

	public VertexFormat m_110508_() {
		return this.f_110389_;
	}

	public VertexFormat.Mode m_173186_() {
		return this.f_110390_;
	}

	public static final class CompositeState {
		private final List<RenderStateShard> states;

		private CompositeState(List<RenderStateShard> states) {
			this.states = states;
		}

		// builder
		public static CompositeStateBuilder m_110628_() {
			return new CompositeStateBuilder();
		}

		public static class CompositeStateBuilder {
			private EmptyTextureStateShard texture = f_110147_;
			private ShaderStateShard shader = f_173096_;
			private TransparencyStateShard transparency = f_110134_;
			private DepthTestStateShard depthTest = f_110113_;
			private CullStateShard cull = f_110158_;
			private LightmapStateShard lightmap = f_110153_;
			private OverlayStateShard overlay = f_110155_;
			private final LayeringStateShard layering = f_110117_;
			private OutputStateShard output = f_110123_;
			private TexturingStateShard texturing = f_110148_;
			private WriteMaskStateShard writeMask = f_110114_;

			CompositeStateBuilder() {
			}

			public CompositeStateBuilder m_173290_(EmptyTextureStateShard texture) {
				this.texture = texture;
				return this;
			}

			public CompositeStateBuilder m_173292_(ShaderStateShard shader) {
				this.shader = shader;
				return this;
			}

			public CompositeStateBuilder m_110685_(TransparencyStateShard transparency) {
				this.transparency = transparency;
				return this;
			}

			public CompositeStateBuilder m_110663_(DepthTestStateShard depthTest) {
				this.depthTest = depthTest;
				return this;
			}

			public CompositeStateBuilder m_110661_(CullStateShard cull) {
				this.cull = cull;
				return this;
			}

			public CompositeStateBuilder m_110671_(LightmapStateShard lightmap) {
				this.lightmap = lightmap;
				return this;
			}

			public CompositeStateBuilder m_110677_(OverlayStateShard overlay) {
				this.overlay = overlay;
				return this;
			}

			public CompositeStateBuilder m_110675_(OutputStateShard output) {
				this.output = output;
				return this;
			}

			public CompositeStateBuilder m_110683_(TexturingStateShard texturing) {
				this.texturing = texturing;
				return this;
			}

			public CompositeStateBuilder m_110687_(WriteMaskStateShard writeMask) {
				this.writeMask = writeMask;
				return this;
			}

			// createCompositeState(affectsOutline)
			public CompositeState m_110691_(boolean outline) {
				// The outline argument is ignored in this stub, while Minecraft's builder records
				// whether the type affects the outline buffer.
				return new CompositeState(List.of(this.texture, this.shader, this.transparency, this.depthTest, this.cull, this.lightmap,
						this.overlay, this.layering, this.output, this.texturing, this.writeMask));
			}
		}
	}

	public static final class CompositeRenderType extends RenderType {
		CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
			super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> state.states.forEach(RenderStateShard::m_110185_),
					() -> state.states.forEach(RenderStateShard::m_110188_));
		}
	}
}
