/*
 * Adds an animated red glint to item and Epic Fight mesh rendering by writing vertices to an extra
 * glint-only buffer. Three render types come from one template: two quad types for items (one
 * aimed at the translucent output target) and a triangle type for skinned weapons. registerBuffers
 * must give each type its own BufferBuilder. The item and weapon helpers wrap consumers in a
 * GlintConsumer, which swaps in the glint color, texture coordinates, overlay and light, with the
 * texture scroll time sampled once per wrapped consumer. During the Oculus shadow pass every
 * helper skips the glint.
 */
package com.welvotec.bloodseeker.client.render;

import com.guhao.vix.client.compat.oculus.OculusShaderCompat;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.model.pipeline.VertexConsumerWrapper;

import yesman.epicfight.api.client.model.Mesh;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.EpicFightRenderTypes;

@OnlyIn(Dist.CLIENT)
public final class RedSheathGlint extends RenderStateShard {
    private static final RenderType ITEM = create("bloodseeker_red_sheath_glint",
            VertexFormat.Mode.QUADS, false);
    private static final RenderType TRANSLUCENT_ITEM = create("bloodseeker_red_sheath_glint_translucent",
            VertexFormat.Mode.QUADS, true);
    private static final RenderType WEAPON = create("bloodseeker_red_sheath_glint_weapon",
            VertexFormat.Mode.TRIANGLES, false);

    private RedSheathGlint() {
        super("bloodseeker_red_sheath_glint", () -> {}, () -> {});
    }

    public static void registerBuffers(Map<RenderType, BufferBuilder> buffers) {
        // Each glint type gets a fixed BufferBuilder sized from that type's own value, so a buffer
        // source given this map can hand out consumers for them.
        for (RenderType renderType : new RenderType[]{ITEM, TRANSLUCENT_ITEM, WEAPON})
            buffers.put(renderType, new BufferBuilder(renderType.m_110507_()));
    }

    public static VertexConsumer itemBuffer(MultiBufferSource bufferSource, RenderType renderType) {
        // In the shadow pass the requested type's consumer is returned unchanged, so no glint
        // vertices are produced.
        if (OculusShaderCompat.isShadowPass())
            return bufferSource.m_6299_(renderType);
        // The translucent glint target is only used with shader-based transparency.
        RenderType glintType = Minecraft.m_91085_() && renderType == Sheets.m_110791_() ? TRANSLUCENT_ITEM : ITEM;
        // The multi-consumer sends each vertex both to the glint buffer and to the original
        // buffer, so the glint covers exactly the drawn geometry.
        return VertexMultiConsumer.m_86168_(
                consumer(bufferSource.m_6299_(glintType)),
                bufferSource.m_6299_(renderType));
    }

    public static MultiBufferSource itemBuffers(MultiBufferSource bufferSource) {
        if (OculusShaderCompat.isShadowPass())
            return bufferSource;
        // The returned source redirects the five RenderType factory results listed here to a glint
        // consumer only; unlike itemBuffer, it does not also write the original geometry. Every
        // other type passes straight through.
        return renderType -> {
            if (renderType != RenderType.m_110490_() && renderType != RenderType.m_110493_()
                    && renderType != RenderType.m_110496_() && renderType != RenderType.m_110499_()
                    && renderType != RenderType.m_110487_())
                return bufferSource.m_6299_(renderType);
            // Of the five, only the last one listed goes to TRANSLUCENT_ITEM; the other four use
            // ITEM.
            return consumer(bufferSource.m_6299_(renderType == RenderType.m_110487_()
                    ? TRANSLUCENT_ITEM : ITEM));
        };
    }

    public static void renderWeapon(SkinnedMesh mesh, PoseStack poseStack,
                                    MultiBufferSource bufferSource, RenderType renderType,
                                    int packedLight, Armature armature, OpenMatrix4f[] pose) {
        if (OculusShaderCompat.isShadowPass()) {
            // In the shadow pass the mesh is drawn normally, with white color and OverlayTexture's
            // constant, and no glint.
            mesh.draw(poseStack, bufferSource, renderType, packedLight,
                    1.0F, 1.0F, 1.0F, 1.0F, OverlayTexture.f_118083_, armature, pose);
            return;
        }
        // Without the shadow pass, the posed mesh is drawn once into both the triangulated form of
        // the requested type and the WEAPON glint buffer, which matches that buffer's TRIANGLES
        // mode.
        RenderType triangulated = EpicFightRenderTypes.getTriangulated(renderType);
        VertexConsumer consumer = VertexMultiConsumer.m_86168_(consumer(bufferSource.m_6299_(WEAPON)),
                bufferSource.m_6299_(triangulated));
        mesh.drawPosed(poseStack, consumer, Mesh.DrawingFunction.NEW_ENTITY, packedLight,
                1.0F, 1.0F, 1.0F, 1.0F, OverlayTexture.f_118083_, armature, pose);
        // Only a MultiBufferSource.BufferSource gets this extra call for the triangulated type;
        // the WEAPON glint batch is not passed to it here.
        if (bufferSource instanceof MultiBufferSource.BufferSource endableSource)
            endableSource.m_109912_(triangulated);
    }

    private static RenderType create(String name, VertexFormat.Mode drawMode,
                                     boolean translucentTarget) {
        // Every call builds its type from the same shard list, so ITEM and TRANSLUCENT_ITEM differ
        // only in the output target shard, and WEAPON differs from ITEM only in draw mode.
        return RenderType.m_173215_(name, DefaultVertexFormat.f_85812_, drawMode,
                256, false, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_234223_))
                        .m_173290_(new RenderStateShard.TextureStateShard(
                                ItemRenderer.f_273833_, true, false))
                        .m_110685_(f_110137_)
                        .m_110663_(f_110112_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110153_)
                        .m_110677_(f_110155_)
                        .m_110687_(f_110115_)
                        .m_110675_(translucentTarget ? f_110129_ : f_110123_)
                        .m_110691_(false));
    }

    private static VertexConsumer consumer(VertexConsumer parent) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The scroll time is the Util clock value scaled by one option value and by 8. It is taken
        // once per wrapped consumer, so every vertex written through that consumer shares one
        // animation frame; the second option value sets the color intensity.
        long time = (long) (Util.m_137550_() * minecraft.f_91066_.m_267805_().m_231551_() * 8.0D);
        return new GlintConsumer(parent, time, minecraft.f_91066_.m_267782_().m_231551_());
    }

    private static final class GlintConsumer extends VertexConsumerWrapper {
        private final long animationMillis;
        private final int red;
        private final int green;
        private final int blue;

        private GlintConsumer(VertexConsumer parent, long animationMillis, double intensity) {
            super(parent);
            this.animationMillis = animationMillis;
            // The glint color is computed once at construction, from the intensity clamped to [0,
            // 1] inside SheathGlintStyle.
            this.red = SheathGlintStyle.red(intensity);
            this.green = SheathGlintStyle.green(intensity);
            this.blue = SheathGlintStyle.blue(intensity);
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            // The incoming color is discarded except for alpha; every vertex receives the same
            // red-tinted color.
            this.parent.m_6122_(this.red, this.green, this.blue, alpha);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            // Texture coordinates are rotated and scaled by SheathGlintStyle and then offset by
            // the captured time, which makes the glint scroll.
            this.parent.m_7421_(
                    SheathGlintStyle.textureU(u, v, this.animationMillis),
                    SheathGlintStyle.textureV(u, v, this.animationMillis));
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            // The incoming overlay coordinates are ignored, and OverlayTexture's constant is
            // written through a different parent method.
            this.parent.m_86008_(OverlayTexture.f_118083_);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            // The incoming light values are ignored, and every vertex receives the same fixed
            // packed light value.
            this.parent.m_85969_(0x00F000F0);
            return this;
        }
    }
}
