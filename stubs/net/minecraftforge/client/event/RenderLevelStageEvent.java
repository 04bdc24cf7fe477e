// Stand-in for Forge's RenderLevelStageEvent (net.minecraftforge.client.event.RenderLevelStageEvent): posted at each stage of
// drawing the level, with the camera, pose stack and projection of that frame.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraftforge.eventbus.api.Event;
import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
	private final Stage stage;
	private final PoseStack poseStack;
	private final Matrix4f projectionMatrix;
	private final float partialTick;
	private final Camera camera;
	private final Frustum frustum;

	/**
	 * The level renderer and render tick are ignored here, so this stub has no getLevelRenderer or
	 * getRenderTick, unlike Forge's event, which returns both.
	 */
	public RenderLevelStageEvent(Stage stage, LevelRenderer levelRenderer, PoseStack poseStack, Matrix4f projectionMatrix, int renderTick,
			float partialTick, Camera camera, Frustum frustum) {
		this.stage = stage;
		this.poseStack = poseStack;
		this.projectionMatrix = projectionMatrix;
		this.partialTick = partialTick;
		this.camera = camera;
		this.frustum = frustum;
	}

	public Stage getStage() {
		return this.stage;
	}

	public PoseStack getPoseStack() {
		return this.poseStack;
	}

	public Matrix4f getProjectionMatrix() {
		return this.projectionMatrix;
	}

	public float getPartialTick() {
		return this.partialTick;
	}

	public Camera getCamera() {
		return this.camera;
	}

	public Frustum getFrustum() {
		return this.frustum;
	}

	/** The stages in drawing order. */
	public static final class Stage {
		public static final Stage AFTER_SKY = new Stage("after_sky");
		public static final Stage AFTER_SOLID_BLOCKS = new Stage("after_solid_blocks");
		public static final Stage AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS = new Stage("after_cutout_mipped_blocks");
		public static final Stage AFTER_CUTOUT_BLOCKS = new Stage("after_cutout_blocks");
		public static final Stage AFTER_ENTITIES = new Stage("after_entities");
		public static final Stage AFTER_BLOCK_ENTITIES = new Stage("after_block_entities");
		public static final Stage AFTER_TRANSLUCENT_BLOCKS = new Stage("after_translucent_blocks");
		public static final Stage AFTER_TRIPWIRE_BLOCKS = new Stage("after_tripwire_blocks");
		public static final Stage AFTER_PARTICLES = new Stage("after_particles");
		public static final Stage AFTER_WEATHER = new Stage("after_weather");
		public static final Stage AFTER_LEVEL = new Stage("after_level");
		private final String name;

		private Stage(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return this.name;
		}
	}
}
