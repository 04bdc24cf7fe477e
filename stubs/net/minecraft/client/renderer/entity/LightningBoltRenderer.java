// Stand-in for Minecraft's LightningBoltRenderer (net.minecraft.client.renderer.entity.LightningBoltRenderer): a seeded, jagged bolt
// of stacked translucent quads in the lightning render type.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LightningBolt;

import org.joml.Matrix4f;

public class LightningBoltRenderer extends EntityRenderer<LightningBolt> {
	public LightningBoltRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	// render: eight segments of drift seeded by the bolt, each drawn as four widening glow layers
	@Override
	public void m_7392_(LightningBolt bolt, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
		// Only the main bolt is drawn with java.util.Random; Minecraft adds seeded branches and
		// uses RandomSource, so one seed gives a different shape.
		Random random = new Random(bolt.f_20859_);
		float[] xs = new float[9];
		float[] zs = new float[9];
		for (int i = 7; i >= 0; i--) {
			xs[i] = xs[i + 1] + (random.nextInt(11) - 5);
			zs[i] = zs[i + 1] + (random.nextInt(11) - 5);
		}
		VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
		Matrix4f pose = poseStack.m_85850_().m_252922_();
		for (int layer = 0; layer < 4; layer++) {
			float width = 0.1F + layer * 0.1F;
			for (int segment = 0; segment < 8; segment++) {
				float y0 = segment * 16.0F;
				float y1 = y0 + 16.0F;
				float x0 = xs[segment] * 0.1F;
				float z0 = zs[segment] * 0.1F;
				float x1 = xs[segment + 1] * 0.1F;
				float z1 = zs[segment + 1] * 0.1F;
				quad(consumer, pose, x0, y0, z0, x1, y1, z1, width, 0.0F);
				quad(consumer, pose, x0, y0, z0, x1, y1, z1, 0.0F, width);
			}
		}
	}

	private static void quad(VertexConsumer consumer, Matrix4f pose, float x0, float y0, float z0, float x1, float y1, float z1, float dx, float dz) {
		consumer.m_252986_(pose, x0 - dx, y0, z0 - dz).m_85950_(0.45F, 0.45F, 0.5F, 0.3F).m_5752_();
		consumer.m_252986_(pose, x1 - dx, y1, z1 - dz).m_85950_(0.45F, 0.45F, 0.5F, 0.3F).m_5752_();
		consumer.m_252986_(pose, x1 + dx, y1, z1 + dz).m_85950_(0.45F, 0.45F, 0.5F, 0.3F).m_5752_();
		consumer.m_252986_(pose, x0 + dx, y0, z0 + dz).m_85950_(0.45F, 0.45F, 0.5F, 0.3F).m_5752_();
	}

	@Override
	public ResourceLocation m_5478_(LightningBolt bolt) {
		return new ResourceLocation("textures/atlas/blocks.png");
	}
}
