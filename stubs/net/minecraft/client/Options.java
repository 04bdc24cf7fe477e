// Stand-in for Minecraft's Options (net.minecraft.client.Options): the vanilla key mappings and the options the mod reads and sets.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import standin.Journal;

public class Options {
	public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
	public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
	public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
	public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
	public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
	public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
	public final KeyMapping f_92091_ = new KeyMapping("key.sprint", 341, "key.categories.movement");
	public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
	public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
	public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
	// keyHotbarSlots: the keys 1 to 9
	public final KeyMapping[] f_92056_ = java.util.stream.IntStream.range(0, 9).mapToObj(slot -> new KeyMapping("key.hotbar." + (slot + 1), 49 + slot, "key.categories.inventory")).toArray(KeyMapping[]::new);
	/**
	 * Only these ten mappings and the nine hotbar ones are listed, far fewer than Minecraft's
	 * array.
	 */
	public KeyMapping[] f_92059_ = java.util.stream.Stream.concat(java.util.stream.Stream.of(this.f_92096_, this.f_92095_, this.f_92085_, this.f_92086_, this.f_92087_, this.f_92088_, this.f_92089_, this.f_92090_, this.f_92091_, this.f_92092_),
			java.util.Arrays.stream(this.f_92056_)).toArray(KeyMapping[]::new);
	// hideGui
	public boolean f_92062_;
	private final OptionInstance<Boolean> autoJump = new OptionInstance<>("autoJump", false);
	private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("particles", ParticleStatus.ALL);
	private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>("renderClouds", CloudStatus.FANCY);
	private final OptionInstance<Double> glintSpeed = new OptionInstance<>("glintSpeed", 0.5D);
	private final OptionInstance<Double> glintStrength = new OptionInstance<>("glintStrength", 0.75D);
	private CameraType cameraType = CameraType.FIRST_PERSON;
	private final File optionsFile;

	/**
	 * The Minecraft argument is ignored and nothing is read here, unlike Minecraft's constructor,
	 * which loads options.txt.
	 */
	public Options(Minecraft minecraft, File gameDirectory) {
		this.optionsFile = new File(gameDirectory, "options.txt");
	}

	// autoJump, particles, cloudStatus, glintSpeed, glintStrength
	public OptionInstance<Boolean> m_231812_() {
		return this.autoJump;
	}

	public OptionInstance<ParticleStatus> m_231929_() {
		return this.particles;
	}

	public OptionInstance<CloudStatus> m_232050_() {
		return this.cloudStatus;
	}

	public OptionInstance<Double> m_267805_() {
		return this.glintSpeed;
	}

	public OptionInstance<Double> m_267782_() {
		return this.glintStrength;
	}

	// getCameraType / setCameraType
	public CameraType m_92176_() {
		return this.cameraType;
	}

	public void m_92157_(CameraType cameraType) {
		if (cameraType != this.cameraType) {
			Journal.add("camera", cameraType.name().toLowerCase(java.util.Locale.ROOT));
		}
		this.cameraType = cameraType;
	}

	// save: the options and key bindings, as "name:value" lines
	public void m_92169_() {
		File parent = this.optionsFile.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			return;
		}
		// Minecraft writes a version line and many more options. Here only these five, the
		// perspective and the key bindings are written, and a write error is dropped without the
		// log line Minecraft makes.
		try (PrintWriter writer = new PrintWriter(this.optionsFile, StandardCharsets.UTF_8)) {
			for (OptionInstance<?> option : new OptionInstance<?>[] {this.autoJump, this.particles, this.cloudStatus, this.glintSpeed, this.glintStrength}) {
				writer.println(option.toString().replace('=', ':'));
			}
			writer.println("perspective:" + this.cameraType.ordinal());
			for (KeyMapping mapping : this.f_92059_) {
				writer.println("key_" + mapping.m_90860_() + ":" + mapping.getKey().m_84874_());
			}
		} catch (IOException ignored) {
		}
	}
}
