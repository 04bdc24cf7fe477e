/*
 * Declares the common config spec, which is loaded on both client and server. It uses the same
 * single-builder pattern, building SPEC after every option. The options tune input buffering,
 * keyboard and controller long-press thresholds, directional input sequences, an opt-in toggle for
 * Epic Fight online cosmetics, and cosmetic lightning during blood rain. Each lightning timing,
 * count and distance pairs a minimum with a random extra, which is added to that minimum for each
 * burst or bolt.
 */
package com.welvotec.bloodseeker;

import net.minecraftforge.common.ForgeConfigSpec;

public final class BloodSeekerConfig {
	private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

	/**
	 * The lower bound of 0 is allowed. The upper bound of Integer.MAX_VALUE leaves the window
	 * effectively unbounded. The default of 12 ticks is 0.6 seconds.
	 */
	public static final ForgeConfigSpec.IntValue INPUT_BUFFER_DURATION_TICKS = BUILDER
			.comment("Pre-input window duration in ticks.")
			.defineInRange("input_buffer_duration_ticks", 12, 0, Integer.MAX_VALUE);

	/**
	 * The minimum of 1 means a loaded config never sets a zero-capacity buffer.
	 */
	public static final ForgeConfigSpec.IntValue INPUT_BUFFER_CAPACITY = BUILDER
			.comment("Maximum number of buffered input entries.")
			.defineInRange("input_buffer_capacity", 16, 1, Integer.MAX_VALUE);

	public static final ForgeConfigSpec.BooleanValue INPUT_BUFFER_EXECUTE_DURING_RECOVERY = BUILDER
			.comment("Allow buffered basic attacks to execute as soon as attack recovery begins.")
			.define("input_buffer_execute_during_recovery", true);

	/**
	 * The default of 4 ticks is 0.2 seconds. The controller threshold below defaults to 6 ticks,
	 * 0.3 seconds, and allows a higher maximum of 30.
	 */
	public static final ForgeConfigSpec.IntValue LONG_PRESS_THRESHOLD = BUILDER
			.comment("Keyboard long-press threshold in ticks.")
			.defineInRange("long_press_threshold", 4, 1, 20);

	public static final ForgeConfigSpec.IntValue CONTROLLER_LONG_PRESS_THRESHOLD = BUILDER
			.comment("Controller long-press threshold in ticks.")
			.defineInRange("controller_long_press_threshold", 6, 1, 30);

	/**
	 * Unlike its neighbours, this option's comment gives no unit. Its range is 1 through 30, with
	 * a default of 5.
	 */
	public static final ForgeConfigSpec.IntValue DIRECTION_SEQUENCE_MATCH_WINDOW = BUILDER
			.comment("Maximum interval between directional inputs.")
			.defineInRange("direction_sequence_match_window", 5, 1, 30);

	public static final ForgeConfigSpec.IntValue DIRECTION_SEQUENCE_ACTIVATION_WINDOW = BUILDER
			.comment("Ticks during which a completed directional sequence remains active.")
			.defineInRange("direction_sequence_activation_window", 9, 1, 60);

	/**
	 * Defaults to false, so Epic Fight's online cosmetics stay off unless this is enabled.
	 */
	public static final ForgeConfigSpec.BooleanValue ENABLE_EPIC_FIGHT_ONLINE_COSMETICS = BUILDER
			.comment(
					"Allow Epic Fight to contact its web server for optional online cosmetics.",
					"Keep disabled to avoid external HTTP failures such as 504 Gateway Time-out responses."
			)
			.define("enable_epic_fight_online_cosmetics", false);

	public static final ForgeConfigSpec.BooleanValue BLOOD_RAIN_ENABLED = BUILDER
			.comment("Enable red-blade blood rain and its cosmetic lightning. No gameplay damage is changed.")
			.define("blood_rain.enabled", true);
	public static final ForgeConfigSpec.BooleanValue BLOOD_RAIN_LIGHTNING_ENABLED = BUILDER
			.comment("Spawn cosmetic red lightning while blood rain is active; does not damage entities.")
			.define("blood_rain.lightning_enabled", true);
	/**
	 * The cap 20 * 60 is 1200 ticks, one minute. The default of 30 ticks gives a 1.5-second wait
	 * before the first burst.
	 */
	public static final ForgeConfigSpec.IntValue BLOOD_RAIN_LIGHTNING_INITIAL_DELAY = BUILDER
			.comment("Ticks from blood rain activation to the first lightning burst (20 ticks = 1 second).")
			.defineInRange("blood_rain.lightning_initial_delay_ticks", 30, 0, 20 * 60);
	/**
	 * With the defaults, the gap between bursts is 35 plus 0 through 20, so 35 to 55 ticks (1.75
	 * to 2.75 seconds).
	 */
	public static final ForgeConfigSpec.IntValue BLOOD_RAIN_LIGHTNING_INTERVAL = BUILDER
			.comment("Minimum ticks between lightning bursts; random interval ticks are added inclusively.")
			.defineInRange("blood_rain.lightning_interval_ticks", 35, 1, 20 * 60);
	public static final ForgeConfigSpec.IntValue BLOOD_RAIN_LIGHTNING_INTERVAL_RANDOM = BUILDER
			.comment("Maximum extra ticks per burst interval, selected uniformly from 0 through this value.")
			.defineInRange("blood_rain.lightning_interval_random_ticks", 20, 0, 20 * 60);
	/**
	 * With the defaults, each burst has 3 plus 0 through 2 bolts, so 3 to 5. If both this and the
	 * random count are 0, bursts hold no bolts. Together they can reach at most 32.
	 */
	public static final ForgeConfigSpec.IntValue BLOOD_RAIN_LIGHTNING_COUNT = BUILDER
			.comment("Minimum cosmetic bolts per burst; random count is added inclusively.")
			.defineInRange("blood_rain.lightning_count", 3, 0, 16);
	public static final ForgeConfigSpec.IntValue BLOOD_RAIN_LIGHTNING_COUNT_RANDOM = BUILDER
			.comment("Maximum extra cosmetic bolts per burst, selected uniformly from 0 through this value.")
			.defineInRange("blood_rain.lightning_count_random", 2, 0, 16);
	/**
	 * With the defaults, each bolt lands 3 plus 0 through 16 blocks from the owner, so 3 to 19
	 * blocks horizontally.
	 */
	public static final ForgeConfigSpec.DoubleValue BLOOD_RAIN_LIGHTNING_MIN_RADIUS = BUILDER
			.comment("Minimum horizontal distance in blocks from the red-blade owner to a cosmetic bolt.")
			.defineInRange("blood_rain.lightning_min_radius", 3.0, 0.0, 64.0);
	public static final ForgeConfigSpec.DoubleValue BLOOD_RAIN_LIGHTNING_RADIUS_SPREAD = BUILDER
			.comment("Additional radial distance in blocks, selected uniformly from 0 up to this value.")
			.defineInRange("blood_rain.lightning_radius_spread", 16.0, 0.0, 64.0);

	/**
	 * Built last, after every option above has been defined on the builder.
	 */
	public static final ForgeConfigSpec SPEC = BUILDER.build();

	private BloodSeekerConfig() {}
}
