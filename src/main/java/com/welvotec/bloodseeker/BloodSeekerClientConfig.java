/*
 * Declares the client-only config spec. One shared builder records each option in declaration
 * order, and SPEC is built from it last. The options cover a forced third-person camera and its
 * offsets, blood rain rendering, and universe ring rendering with its three audio sources and
 * their gains. Keys containing a dot place an option in a nested section of the config file. When
 * a loaded value falls outside its defineInRange bounds, Forge resets it to the default.
 */
package com.welvotec.bloodseeker;

import net.minecraftforge.common.ForgeConfigSpec;

public final class BloodSeekerClientConfig {
	/**
	 * Static fields initialise top to bottom, so every option defined below is recorded on this
	 * builder before SPEC calls build().
	 */
	private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

	/**
	 * Top-level key with no section prefix; defaults to on.
	 */
	public static final ForgeConfigSpec.BooleanValue FORCE_TPS_WHILE_USING_BLOOD_SEEKER = BUILDER
			.comment(
					"Force Epic Fight's TPS camera while Blood Seeker is held in the main hand.",
					"This option is ignored when Leawind's Third Person is installed.",
					"When disabled or the weapon is unequipped, the previous camera state is restored."
			)
			.define("force_tps_while_using_blood_seeker", true);

	/**
	 * Integer offset from -10 to 10 with a default of 3. A value outside that range in the file is
	 * replaced by 3 on load.
	 */
	public static final ForgeConfigSpec.IntValue BLOOD_SEEKER_TPS_HORIZONTAL_LOCATION = BUILDER
			.comment("Blood Seeker TPS camera horizontal location.")
			.defineInRange("blood_seeker_tps_horizontal_location", 3, -10, 10);

	public static final ForgeConfigSpec.IntValue BLOOD_SEEKER_TPS_VERTICAL_LOCATION = BUILDER
			.comment("Blood Seeker TPS camera vertical location.")
			.defineInRange("blood_seeker_tps_vertical_location", 1, -2, 5);

	/**
	 * The zoom range is narrow: only 6 through 10, with a default of 8.
	 */
	public static final ForgeConfigSpec.IntValue BLOOD_SEEKER_TPS_ZOOM = BUILDER
			.comment("Blood Seeker TPS camera zoom.")
			.defineInRange("blood_seeker_tps_zoom", 8, 6, 10);

	/**
	 * The dot in the key puts this option in an "effeks" section of the file, separate from the
	 * camera options above.
	 */
	public static final ForgeConfigSpec.BooleanValue EFFEK_BLOOM_POST_PROCESSING = BUILDER
			.comment(
					"Apply VIX bloom post-processing to selected Blood Seeker Effek effects.",
					"Disable this option if post-processing causes performance or compatibility issues."
			)
			.define("effeks.bloom_post_processing", true);

	/**
	 * This has the same key as the common config's blood rain switch, but the two live in separate
	 * spec files and are read independently.
	 */
	public static final ForgeConfigSpec.BooleanValue BLOOD_RAIN_ENABLED = BUILDER
			.comment("Render blood rain on this client. Does not disable server-side cosmetic lightning.")
			.define("blood_rain.enabled", true);
	/**
	 * Double in blocks from 0.0 to 128.0, with a default of 12.0.
	 */
	public static final ForgeConfigSpec.DoubleValue BLOOD_RAIN_AREA_RADIUS = BUILDER
			.comment("Horizontal blood rain coverage radius in blocks around each active red-blade owner.")
			.defineInRange("blood_rain.area_radius", 12.0, 0.0, 128.0);
	public static final ForgeConfigSpec.IntValue BLOOD_RAIN_RENDER_RADIUS = BUILDER
			.comment("Horizontal rain rendering radius in blocks around the camera. Larger values cost more GPU/CPU time.")
			.defineInRange("blood_rain.render_radius", 10, 1, 32);
	/**
	 * The volume spans twice this value vertically. With the default of 10, rain covers 10 blocks
	 * above and 10 below the camera, 20 blocks in all.
	 */
	public static final ForgeConfigSpec.IntValue BLOOD_RAIN_RENDER_HALF_HEIGHT = BUILDER
			.comment("Half-height of the rain volume in blocks above and below the camera.")
			.defineInRange("blood_rain.render_half_height", 10, 1, 64);
	public static final ForgeConfigSpec.DoubleValue BLOOD_RAIN_OPACITY = BUILDER
			.comment("Rain opacity multiplier before distance fading; 0 is invisible, 1 is full opacity.")
			.defineInRange("blood_rain.opacity", 0.85, 0.0, 1.0);
	public static final ForgeConfigSpec.DoubleValue BLOOD_RAIN_FALL_SPEED = BUILDER
			.comment("Rain texture scroll speed multiplier; 0 stops falling, higher values fall faster.")
			.defineInRange("blood_rain.fall_speed", 3.6, 0.0, 32.0);

	public static final ForgeConfigSpec.BooleanValue UNIVERSE_RINGS_ENABLED = BUILDER
			.comment("Render four universe rings around entities holding the enchanted Blood Seeker.")
			.define("universe.rings_enabled", true);
	/**
	 * Double from 0.0 to 1.0, with a default of 0.5.
	 */
	public static final ForgeConfigSpec.DoubleValue UNIVERSE_RING_OPACITY = BUILDER
			.comment("Universe ring opacity; the shader caps it at 50%.")
			.defineInRange("universe.ring_opacity", 0.5, 0.0, 1.0);
	public static final ForgeConfigSpec.DoubleValue UNIVERSE_ROTATION_SPEED = BUILDER
			.comment("Ring rotation speed multiplier; 0 freezes their orientation.")
			.defineInRange("universe.rotation_speed", 1.0, 0.0, 10.0);
	public static final ForgeConfigSpec.BooleanValue UNIVERSE_GAME_AUDIO = BUILDER
			.comment("Analyze decoded Minecraft PCM at the playback position, respecting game volume and attenuation.")
			.define("universe.audio.game", true);
	public static final ForgeConfigSpec.BooleanValue UNIVERSE_SYSTEM_AUDIO = BUILDER
			.comment(
					"Capture the default Windows playback device through WASAPI loopback.",
					"System output also contains game audio; enabling both can amplify it.",
					"Unavailable devices contribute silence. System loopback is Windows-only."
			)
			.define("universe.audio.system", true);
	public static final ForgeConfigSpec.BooleanValue UNIVERSE_MICROPHONE_AUDIO = BUILDER
			.comment(
					"Capture the default microphone locally while universe rings are active.",
					"Audio is analyzed in memory only, never saved or sent to a server.",
					"Disable this to avoid microphone access. OS privacy permissions still apply."
			)
			.define("universe.audio.microphone", true);
	/**
	 * The three gain options have no comment, so the file shows only their key, default 4.0 and
	 * allowed range 0.0 to 32.0.
	 */
	public static final ForgeConfigSpec.DoubleValue UNIVERSE_GAME_AUDIO_GAIN = BUILDER
			.defineInRange("universe.audio.game_gain", 4.0, 0.0, 32.0);
	public static final ForgeConfigSpec.DoubleValue UNIVERSE_SYSTEM_AUDIO_GAIN = BUILDER
			.defineInRange("universe.audio.system_gain", 4.0, 0.0, 32.0);
	public static final ForgeConfigSpec.DoubleValue UNIVERSE_MICROPHONE_AUDIO_GAIN = BUILDER
			.defineInRange("universe.audio.microphone_gain", 4.0, 0.0, 32.0);

	/**
	 * Must be the last field. An option defined after this line would not be part of the built
	 * spec.
	 */
	public static final ForgeConfigSpec SPEC = BUILDER.build();

	/**
	 * Private constructor: the class only holds static config fields and is never instantiated.
	 */
	private BloodSeekerClientConfig() {}
}
