// Stand-in for Minecraft's Minecraft (net.minecraft.client.Minecraft): the client singleton. The host drives it: login/disconnect,
// press/release of keys and mouse buttons, one client tick (tick) and one rendered frame (renderFrame) at a time.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.FrameStats;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;

import standin.Journal;

public class Minecraft {
	// ON_OSX
	public static final boolean f_91002_ = false;
	private static Minecraft f_90981_;
	public final Options f_91066_;
	@Nullable
	public ClientLevel f_91073_;
	@Nullable
	public LocalPlayer f_91074_;
	@Nullable
	public Screen f_91080_;
	public final GameRenderer f_91063_;
	public final LevelRenderer f_91060_;
	public final ParticleEngine f_91061_;
	private final Window f_90990_;
	private final RenderTarget f_91042_;
	private final TextureManager f_90987_ = new TextureManager();
	private final SoundManager f_91035_;
	private final ResourceManager f_91036_;
	private final EntityRenderDispatcher f_90994_ = new EntityRenderDispatcher();
	private final RenderBuffers f_91025_ = new RenderBuffers();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final Thread thread = Thread.currentThread();
	@Nullable
	private ClientPacketListener connection;
	@Nullable
	private Entity f_91075_;
	// hitResult: what the crosshair is on
	@Nullable
	public net.minecraft.world.phys.HitResult f_91077_;
	private float f_91013_;
	private int frames;

	// openWindow: open the hidden GL window (needs a DISPLAY) and the OpenAL device
	public Minecraft(File gameDirectory, ResourceManager resourceManager, boolean openWindow) {
		f_90981_ = this;
		this.f_91036_ = resourceManager;
		this.f_91066_ = new Options(this, gameDirectory);
		this.f_90990_ = new Window(854, 480, 2, openWindow);
		this.f_91042_ = new MainTarget(854, 480);
		this.f_91035_ = new SoundManager(openWindow);
		this.f_91063_ = new GameRenderer(this, resourceManager);
		this.f_91060_ = new LevelRenderer(this, this.f_90994_, this.f_91025_);
		this.f_91061_ = new ParticleEngine(null, this.f_90987_);
	}

	// getInstance
	public static Minecraft m_91087_() {
		return f_90981_;
	}

	// useShaderTransparency: Fabulous graphics is off
	public static boolean m_91085_() {
		return false;
	}

	// the renderers made from the registered providers (after EntityRenderersEvent)
	public void createEntityRenderers() {
		this.f_90994_.m_6213_(this.f_91036_);
	}

	// ---- the world ----

	// joins the server level as the given player: the client level, the local player and the entity mirror
	public void login(ServerLevel serverLevel, ServerPlayer serverPlayer) {
		this.connection = new ClientPacketListener(this, serverLevel, serverPlayer);
		this.f_91073_ = this.connection.m_105147_();
		this.f_91060_.m_109701_(this.f_91073_);
		this.f_91061_.m_107342_(this.f_91073_);
		this.f_91074_ = this.connection.createPlayer();
		this.f_91075_ = this.f_91074_;
		if (serverPlayer.f_8906_ != null) {
			serverPlayer.f_8906_.connectClient(this.connection);
		}
		this.connection.loggedIn();
	}

	public void disconnect() {
		if (this.connection != null) {
			this.connection.loggingOut();
		}
		this.f_91073_ = null;
		this.f_91074_ = null;
		this.f_91075_ = null;
		this.connection = null;
		this.f_91060_.m_109701_(null);
		this.f_91061_.m_107342_(null);
	}

	// getConnection
	@Nullable
	public ClientPacketListener m_91403_() {
		return this.connection;
	}

	// getCameraEntity
	@Nullable
	public Entity m_91288_() {
		return this.f_91075_;
	}

	// ---- parts ----

	// getWindow
	public Window m_91268_() {
		return this.f_90990_;
	}

	public boolean hasGlContext() {
		return this.f_90990_.hasGlContext();
	}

	// getMainRenderTarget
	public RenderTarget m_91385_() {
		return this.f_91042_;
	}

	// getTextureManager, getSoundManager, getResourceManager, getEntityRenderDispatcher, renderBuffers
	public TextureManager m_91097_() {
		return this.f_90987_;
	}

	public SoundManager m_91106_() {
		return this.f_91035_;
	}

	public ResourceManager m_91098_() {
		return this.f_91036_;
	}

	public EntityRenderDispatcher m_91290_() {
		return this.f_90994_;
	}

	public RenderBuffers m_91269_() {
		return this.f_91025_;
	}

	// isPaused: a pausing screen is open
	public boolean m_91104_() {
		return this.f_91080_ != null && this.f_91080_.m_7043_();
	}

	// getFrameTime: the partial tick of the frame being drawn
	public float m_91296_() {
		return this.f_91013_;
	}

	// execute: now on the client thread, otherwise at the start of the next tick
	public void execute(Runnable task) {
		if (Thread.currentThread() == this.thread) {
			task.run();
		} else {
			synchronized (this.tasks) {
				this.tasks.add(task);
			}
		}
	}

	// setScreen
	public void m_91152_(@Nullable Screen screen) {
		Screen old = this.f_91080_;
		// Here a null screen always just closes; vanilla swaps in the title screen when no level
		// is loaded, or the death screen when the player is dead.
		if (screen != null) {
			ScreenEvent.Opening opening = new ScreenEvent.Opening(old, screen);
			if (MinecraftForge.EVENT_BUS.post(opening)) {
				return;
			}
			screen = opening.getNewScreen();
		}
		if (old != null && screen != old) {
			MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
			old.m_7861_();
		}
		if (screen != old) {
			Journal.add("screen", screen == null ? "closed" : "opened " + screen.m_96636_().getString());
		}
		this.f_91080_ = screen;
		if (screen != null) {
			screen.m_6575_(this, this.f_90990_.m_85445_(), this.f_90990_.m_85446_());
			KeyMapping.m_90847_();
		} else {
			KeyMapping.m_90829_();
		}
	}

	// ---- input ----

	// A key or button by name: "key.keyboard.w", "w", "space", "left.control", "mouse.left", "mouse.4", or a key mapping's name
	// ("key.forward", "key.bloodseeker.key1"). Null when unknown.
	@Nullable
	public InputConstants.Key keyByName(String name) {
		for (String candidate : new String[] {name, "key.keyboard." + name, "key." + name}) {
			InputConstants.Key key = InputConstants.m_84851_(candidate);
			if (key != InputConstants.f_84822_) {
				return key;
			}
		}
		for (KeyMapping mapping : this.f_91066_.f_92059_) {
			if (mapping.m_90860_().equals(name)) {
				return mapping.getKey();
			}
		}
		return null;
	}

	// the key goes down (or up) as GLFW would report it: key mappings, then Forge's input events
	public void setKeyDown(InputConstants.Key key, boolean down) {
		InputConstants.setDown(key, down);
		int action = down ? 1 : 0;
		if (key.m_84868_() == InputConstants.Type.MOUSE) {
			if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(key.m_84873_(), action, 0))) {
				return;
			}
			this.applyToMappings(key, down);
			MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(key.m_84873_(), action, 0));
		} else {
			// Escape (256) opens the game menu, or closes the open screen
			if (down && key.m_84873_() == 256) {
				// Here any open screen closes; vanilla first lets the screen's shouldCloseOnEsc
				// refuse.
				if (this.f_91080_ == null) {
					this.m_91152_(new net.minecraft.client.gui.screens.PauseScreen(true));
				} else {
					this.f_91080_.m_7379_();
				}
			}
			this.applyToMappings(key, down);
			// Scan code and modifiers are always 0 here, unlike the values GLFW reports.
			MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key.m_84873_(), 0, action, 0));
		}
	}

	private void applyToMappings(InputConstants.Key key, boolean down) {
		if (this.f_91080_ == null) {
			KeyMapping.m_90837_(key, down);
			if (down) {
				KeyMapping.m_90835_(key);
			}
		}
	}

	// ---- tick ----

	// tick: mirror the server (the packets), START event, level entities and particles, sounds, END event
	public void m_91398_() {
		Runnable task;
		while ((task = this.pollTask()) != null) {
			task.run();
		}
		if (this.connection != null) {
			this.connection.tick();
		}
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		this.pick();
		this.handleKeybinds();
		if (this.f_91073_ != null && !this.m_91104_()) {
			this.f_91060_.m_109823_();
			this.f_91073_.m_104804_();
			this.f_91061_.m_107388_();
		}
		this.f_91035_.m_120389_();
		if (this.connection != null) {
			this.connection.sendPlayerState();
		}
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
	}

	// GameRenderer.pick: the nearest entity whose box the camera entity's view ray crosses within the 3-block reach (no blocks to stop it)
	private void pick() {
		this.f_91077_ = null;
		if (this.f_91075_ == null || this.f_91073_ == null) {
			return;
		}
		net.minecraft.world.phys.Vec3 eye = this.f_91075_.m_20299_(1.0F);
		net.minecraft.world.phys.Vec3 end = eye.m_82549_(this.f_91075_.m_20252_(1.0F).m_82490_(3.0D));
		double nearest = Double.MAX_VALUE;
		for (Entity entity : this.f_91073_.m_104735_()) {
			net.minecraft.world.phys.AABB box = entity.m_20191_();
			java.util.Optional<net.minecraft.world.phys.Vec3> hit = box.m_82390_(eye) ? java.util.Optional.of(eye) : box.m_82371_(eye, end);
			if (entity != this.f_91075_ && !entity.m_5833_() && hit.isPresent() && eye.m_82557_(hit.get()) < nearest) {
				nearest = eye.m_82557_(hit.get());
				this.f_91077_ = new net.minecraft.world.phys.EntityHitResult(entity, hit.get());
			}
		}
	}

	// handleKeybinds: a hotbar key selects its slot, the inventory key opens the inventory
	private void handleKeybinds() {
		if (this.f_91074_ == null) {
			return;
		}
		for (int slot = 0; slot < 9; slot++) {
			while (this.f_91066_.f_92056_[slot].m_90859_()) {
				this.f_91074_.m_150109_().f_35977_ = slot;
			}
		}
		while (this.f_91066_.f_92092_.m_90859_()) {
			this.m_91152_(new net.minecraft.client.gui.screens.inventory.InventoryScreen(this.f_91074_));
		}
	}

	@Nullable
	private Runnable pollTask() {
		synchronized (this.tasks) {
			return this.tasks.poll();
		}
	}

	// ---- frame ----

	// One frame: camera and viewport events, the level (RenderLevelStageEvent stages), the first-person overlay and the HUD
	// (RenderGuiEvent.Post). Needs the GL context, because the mod's own GL calls run inside; without it no frame is drawn.
	public void renderFrame(float partialTick) {
		if (!this.hasGlContext() || this.f_91073_ == null || this.f_91075_ == null) {
			return;
		}
		this.f_91013_ = partialTick;
		this.frames++;
		FrameStats.reset();
		this.f_91042_.m_83947_(true);
		Camera camera = this.f_91063_.m_109153_();
		CameraType cameraType = this.f_91066_.m_92176_();
		camera.m_90575_(this.f_91073_, this.f_91075_, !cameraType.m_90612_(), false, partialTick);
		ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(this.f_91063_, camera, partialTick, camera.m_90590_(), camera.m_90589_(), 0.0F);
		MinecraftForge.EVENT_BUS.post(angles);
		camera.setAnglesInternal(angles.getYaw(), angles.getPitch());
		// The fog colour always starts at 0.5, 0.7, 1.0 here, and a listener's result only reaches
		// the journal; vanilla derives it from sky and biome and applies it.
		ViewportEvent.ComputeFogColor fogColor = new ViewportEvent.ComputeFogColor(camera, partialTick, 0.5F, 0.7F, 1.0F);
		MinecraftForge.EVENT_BUS.post(fogColor);
		this.setupFog(camera, partialTick);
		// the fog this frame used, shown in the summary when a listener changed it from the plain sky fog
		String fog = String.format(java.util.Locale.ROOT, "fog %.2f %.2f %.2f %.0f-%.0f", fogColor.getRed(), fogColor.getGreen(), fogColor.getBlue(),
				RenderSystem.getShaderFogStart(), RenderSystem.getShaderFogEnd());
		// The base FOV is always 70 here; vanilla takes it from the FOV option and its modifiers.
		ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(this.f_91063_, camera, partialTick, 70.0D, true);
		MinecraftForge.EVENT_BUS.post(fov);
		// The aspect is always 854/480 here; vanilla uses the window's current size.
		Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov.getFOV()), 854.0F / 480.0F, 0.05F, 512.0F);
		RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);
		PoseStack poseStack = new PoseStack();
		poseStack.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(camera.m_90589_()));
		poseStack.m_252781_(Axis.f_252436_.m_252977_(camera.m_90590_() + 180.0F));
		this.f_91060_.m_109599_(poseStack, partialTick, System.nanoTime(), false, camera, this.f_91063_, this.f_91063_.m_109154_(), projection);
		if (cameraType.m_90612_()) {
			ScreenEffectRenderer.m_110718_(this, new PoseStack());
		}
		GuiGraphics graphics = new GuiGraphics(this, this.f_91025_.m_110104_());
		// Here cancelling Pre does not stop Post, and hideGui is not checked; Forge skips the HUD
		// and Post on a cancelled Pre.
		MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(this.f_90990_, graphics, partialTick));
		MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(this.f_90990_, graphics, partialTick));
		if (this.f_91080_ != null) {
			this.f_91080_.m_88315_(graphics, 0, 0, partialTick);
		}
		graphics.m_280262_();
		Journal.add("frame", "frame " + this.frames + ": entities " + this.f_91060_.renderedEntities() + ", particles "
				+ this.f_91061_.m_107403_() + ", " + FrameStats.summary() + (fog.equals("fog 0.50 0.70 1.00 144-192") ? "" : ", " + fog));
	}

	// FogRenderer.setupFog: terrain fog from 3/4 to the full render distance, unless a RenderFog listener replaces it
	private void setupFog(Camera camera, float partialTick) {
		// Far is fixed at 192 here (12 chunks × 16); vanilla uses the render distance.
		float far = 192.0F;
		ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, FogType.NONE, camera, partialTick, far * 0.75F, far, FogShape.SPHERE);
		if (MinecraftForge.EVENT_BUS.post(fog)) {
			RenderSystem.setShaderFogStart(fog.getNearPlaneDistance());
			RenderSystem.setShaderFogEnd(fog.getFarPlaneDistance());
		} else {
			RenderSystem.setShaderFogStart(far * 0.75F);
			RenderSystem.setShaderFogEnd(far);
		}
	}

	public void close() {
		this.disconnect();
		this.f_91035_.m_120402_();
		this.f_90990_.close();
	}
}
