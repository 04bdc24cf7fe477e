// Stand-in for Minecraft's RenderStateShard (net.minecraft.client.renderer.RenderStateShard): one named piece of render state with
// its set-up and clear actions, and the vanilla shards.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
	protected final String f_110133_;
	protected Runnable f_110131_;
	private final Runnable f_110132_;

	protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency", RenderSystem::disableBlend, () -> {
	});
	protected static final TransparencyStateShard f_110135_ = new TransparencyStateShard("additive_transparency", () -> {
		RenderSystem.enableBlend();
		RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
	}, RenderStateShard::defaultBlend);
	protected static final TransparencyStateShard f_110136_ = new TransparencyStateShard("lightning_transparency", () -> {
		RenderSystem.enableBlend();
		RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
	}, RenderStateShard::defaultBlend);
	protected static final TransparencyStateShard f_110137_ = new TransparencyStateShard("glint_transparency", () -> {
		RenderSystem.enableBlend();
		RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_COLOR, GlStateManager.DestFactor.ONE, GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
	}, RenderStateShard::defaultBlend);
	protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {
		RenderSystem.enableBlend();
		// Alpha gets the default factors here (one and zero), where Minecraft's translucent shard
		// blends alpha with one and one minus source alpha.
		RenderSystem.defaultBlendFunc();
	}, RenderStateShard::defaultBlend);
	protected static final ShaderStateShard f_173096_ = new ShaderStateShard();
	protected static final ShaderStateShard f_173104_ = new ShaderStateShard(GameRenderer::m_172753_);
	protected static final EmptyTextureStateShard f_110147_ = new EmptyTextureStateShard();
	protected static final TexturingStateShard f_110148_ = new TexturingStateShard("default_texturing", () -> {
	}, () -> {
	});
	protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
	protected static final LightmapStateShard f_110153_ = new LightmapStateShard(false);
	protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
	protected static final OverlayStateShard f_110155_ = new OverlayStateShard(false);
	protected static final CullStateShard f_110158_ = new CullStateShard(true);
	protected static final CullStateShard f_110110_ = new CullStateShard(false);
	protected static final DepthTestStateShard f_110112_ = new DepthTestStateShard("==", 514);
	protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", 515);
	protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
	protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
	protected static final LayeringStateShard f_110117_ = new LayeringStateShard("no_layering", () -> {
	}, () -> {
	});
	// the extra targets exist only with Fabulous graphics (off here), so these draw to the main target
	protected static final OutputStateShard f_110123_ = new OutputStateShard("main_target", () -> {
	}, () -> {
	});
	protected static final OutputStateShard f_110127_ = new OutputStateShard("weather_target", () -> {
	}, () -> {
	});
	protected static final OutputStateShard f_110129_ = new OutputStateShard("item_entity_target", () -> {
	}, () -> {
	});

	public RenderStateShard(String name, Runnable setup, Runnable clear) {
		this.f_110133_ = name;
		this.f_110131_ = setup;
		this.f_110132_ = clear;
	}

	private static void defaultBlend() {
		RenderSystem.disableBlend();
		RenderSystem.defaultBlendFunc();
	}

	// setupRenderState
	public void m_110185_() {
		this.f_110131_.run();
	}

	// clearRenderState
	public void m_110188_() {
		this.f_110132_.run();
	}

	@Override
	public String toString() {
		return this.f_110133_;
	}

	public static class TransparencyStateShard extends RenderStateShard {
		public TransparencyStateShard(String name, Runnable setup, Runnable clear) {
			super(name, setup, clear);
		}
	}

	public static class ShaderStateShard extends RenderStateShard {
		public ShaderStateShard(Supplier<ShaderInstance> shader) {
			super("shader", () -> RenderSystem.setShader(shader), () -> {
			});
		}

		public ShaderStateShard() {
			super("shader", () -> RenderSystem.setShader(() -> null), () -> {
			});
		}
	}

	public static class EmptyTextureStateShard extends RenderStateShard {
		public EmptyTextureStateShard(Runnable setup, Runnable clear) {
			super("texture", setup, clear);
		}

		EmptyTextureStateShard() {
			super("texture", () -> {
			}, () -> {
			});
		}
	}

	public static class TextureStateShard extends EmptyTextureStateShard {
		public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
			// The texture, blur and mipmap flags are not kept, so toString gives just "texture".
			// Minecraft's shard adds them to its name.
			super(() -> {
				Minecraft.m_91087_().m_91097_().m_118506_(texture).m_117960_(blur, mipmap);
				RenderSystem.setShaderTexture(0, texture);
			}, () -> {
			});
		}
	}

	public static class TexturingStateShard extends RenderStateShard {
		public TexturingStateShard(String name, Runnable setup, Runnable clear) {
			super(name, setup, clear);
		}
	}

	static class BooleanStateShard extends RenderStateShard {
		BooleanStateShard(String name, Runnable setup, Runnable clear, boolean enabled) {
			super(name + "[" + enabled + "]", setup, clear);
		}
	}

	// the stand-in light and overlay textures have no state to switch
	public static class LightmapStateShard extends BooleanStateShard {
		public LightmapStateShard(boolean lightmap) {
			super("lightmap", () -> {
			}, () -> {
			}, lightmap);
		}
	}

	public static class OverlayStateShard extends BooleanStateShard {
		public OverlayStateShard(boolean overlay) {
			super("overlay", () -> {
			}, () -> {
			}, overlay);
		}
	}

	public static class CullStateShard extends BooleanStateShard {
		public CullStateShard(boolean cull) {
			super("cull", () -> {
				if (!cull) {
					RenderSystem.disableCull();
				}
			}, () -> {
				if (!cull) {
					RenderSystem.enableCull();
				}
			}, cull);
		}
	}

	public static class DepthTestStateShard extends RenderStateShard {
		public DepthTestStateShard(String function, int depthFunction) {
			// Every depth function enables the depth test here, even 519. Minecraft leaves depth
			// state alone for that value, and its toString adds the function, which this stub
			// drops.
			super("depth_test", () -> {
				RenderSystem.enableDepthTest();
				RenderSystem.depthFunc(depthFunction);
			}, () -> {
				RenderSystem.disableDepthTest();
				RenderSystem.depthFunc(515);
			});
		}
	}

	public static class WriteMaskStateShard extends RenderStateShard {
		public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
			// toString gives only this name here. Minecraft's shard appends the color and depth
			// write flags.
			super("write_mask_state", () -> {
				if (!writeDepth) {
					RenderSystem.depthMask(false);
				}
				if (!writeColor) {
					RenderSystem.colorMask(false, false, false, false);
				}
			}, () -> {
				RenderSystem.depthMask(true);
				RenderSystem.colorMask(true, true, true, true);
			});
		}
	}

	public static class LayeringStateShard extends RenderStateShard {
		public LayeringStateShard(String name, Runnable setup, Runnable clear) {
			super(name, setup, clear);
		}
	}

	public static class OutputStateShard extends RenderStateShard {
		public OutputStateShard(String name, Runnable setup, Runnable clear) {
			super(name, setup, clear);
		}
	}
}
