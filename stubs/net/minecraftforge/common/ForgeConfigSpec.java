// Stand-in for Forge's ForgeConfigSpec (net.minecraftforge.common.ForgeConfigSpec): a typed config schema bound to a
// night-config (toml) config, with Forge's correction of missing, invalid and out-of-range values and its comments.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
	private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);
	private final List<ValueSpec> specs;
	private final List<ConfigValue<?>> values;
	private CommentedConfig childConfig;

	private ForgeConfigSpec(List<ValueSpec> specs, List<ConfigValue<?>> values) {
		this.specs = specs;
		this.values = values;
	}

	private record ValueSpec(List<String> path, String comment, Supplier<?> defaultSupplier, Range<?> range, Predicate<Object> validator) {
		Object correct(Object value) {
			return this.range == null ? this.defaultSupplier.get() : this.range.correct(value, this.defaultSupplier.get());
		}
	}

	/** Binds the spec to a config, correcting (and saving, for a file) whatever does not fit the spec. */
	public void setConfig(CommentedConfig config) {
		this.childConfig = config;
		if (config != null && !this.isCorrect(config)) {
			LOGGER.warn("Configuration file {} is not correct. Correcting", config instanceof FileConfig file ? file.getNioPath() : config);
			this.correct(config);
			if (config instanceof FileConfig file) {
				file.save();
			}
		}
		this.afterReload();
	}

	public void afterReload() {
		this.values.forEach(ConfigValue::clearCache);
	}

	public void save() {
		Objects.requireNonNull(this.childConfig, "Cannot save config value without assigned Config object present");
		if (this.childConfig instanceof FileConfig file) {
			file.save();
		}
	}

	public boolean isCorrect(CommentedConfig config) {
		return this.correct(config, true) == 0;
	}

	public int correct(CommentedConfig config) {
		return this.correct(config, false);
	}

	// Counts the values that were missing or invalid (plus, on a dry run, comments that differ) and fixes them unless dryRun.
	private int correct(CommentedConfig config, boolean dryRun) {
		int count = 0;
		Set<List<String>> known = new HashSet<>();
		for (ValueSpec spec : this.specs) {
			for (int i = 1; i < spec.path.size(); i++) {
				List<String> level = spec.path.subList(0, i);
				known.add(List.copyOf(level));
				if (!(config.get(level) instanceof Config)) {
					count++;
					if (!dryRun) {
						LOGGER.warn("Incorrect key {} was corrected from {} to an empty table", String.join(".", level), config.<Object>get(level));
						config.set(level, config.createSubConfig());
					}
				}
			}
			known.add(spec.path);
			Object current = config.get(spec.path);
			if (!spec.validator.test(current)) {
				count++;
				if (!dryRun) {
					Object fixed = current == null ? spec.defaultSupplier.get() : spec.correct(current);
					LOGGER.warn("Incorrect key {} was corrected from {} to {}", String.join(".", spec.path), current, fixed);
					config.set(spec.path, fixed);
				}
			}
			if (!sameText(config.getComment(spec.path), spec.comment)) {
				if (dryRun) {
					count++;
				} else {
					config.setComment(spec.path, spec.comment);
				}
			}
		}
		return count + removeUnknown(config, new ArrayList<>(), known, dryRun);
	}

	private static int removeUnknown(Config config, List<String> parent, Set<List<String>> known, boolean dryRun) {
		int count = 0;
		List<String> keys = new ArrayList<>();
		config.entrySet().forEach(entry -> keys.add(entry.getKey()));
		for (String key : keys) {
			List<String> path = new ArrayList<>(parent);
			path.add(key);
			if (!known.contains(path)) {
				count++;
				if (!dryRun) {
					LOGGER.warn("Incorrect key {} was corrected from {} to nothing", String.join(".", path), config.<Object>get(List.of(key)));
					config.remove(List.of(key));
				}
			} else if (config.get(List.of(key)) instanceof Config sub) {
				count += removeUnknown(sub, path, known, dryRun);
			}
		}
		return count;
	}

	private static boolean sameText(String a, String b) {
		return Objects.equals(a == null ? null : a.replace("\r", "").strip(), b == null ? null : b.replace("\r", "").strip());
	}

	private static List<String> split(String path) {
		return Arrays.asList(path.split("\\."));
	}

	public static class Builder {
		private final List<ValueSpec> specs = new ArrayList<>();
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String[] comment = new String[0];

		public Builder() {
		}

		public Builder comment(String... comment) {
			this.comment = comment;
			return this;
		}

		private List<String> add(String path, Supplier<?> defaultSupplier, Range<?> range, Predicate<Object> validator) {
			List<String> lines = new ArrayList<>(Arrays.asList(this.comment));
			if (range != null) {
				lines.add("Range: " + range);
			}
			List<String> fullPath = List.copyOf(split(path));
			this.specs.add(new ValueSpec(fullPath, lines.isEmpty() ? null : String.join("\n", lines), defaultSupplier, range, validator));
			this.comment = new String[0];
			return fullPath;
		}

		public BooleanValue define(String path, boolean defaultValue) {
			Supplier<Boolean> defaultSupplier = () -> defaultValue;
			return new BooleanValue(this, this.add(path, defaultSupplier, null, o -> o instanceof Boolean
					|| o instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))), defaultSupplier);
		}

		public IntValue defineInRange(String path, int defaultValue, int min, int max) {
			Range<Integer> range = new Range<>(Integer.class, min, max);
			Supplier<Integer> defaultSupplier = () -> defaultValue;
			return new IntValue(this, this.add(path, defaultSupplier, range, range::test), defaultSupplier);
		}

		public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
			Range<Double> range = new Range<>(Double.class, min, max);
			Supplier<Double> defaultSupplier = () -> defaultValue;
			return new DoubleValue(this, this.add(path, defaultSupplier, range, range::test), defaultSupplier);
		}

		public ForgeConfigSpec build() {
			ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(this.specs), List.copyOf(this.values));
			this.values.forEach(value -> value.spec = spec);
			return spec;
		}
	}

	// Numbers of another class count by their double value, and correct to the nearer bound (Forge's behaviour).
	private record Range<V extends Comparable<? super V>>(Class<V> clazz, V min, V max) {
		boolean test(Object value) {
			if (value instanceof Number n && Number.class.isAssignableFrom(this.clazz)) {
				return ((Number) this.min).doubleValue() <= n.doubleValue() && n.doubleValue() <= ((Number) this.max).doubleValue();
			}
			return this.clazz.isInstance(value) && this.clazz.cast(value).compareTo(this.min) >= 0 && this.clazz.cast(value).compareTo(this.max) <= 0;
		}

		Object correct(Object value, Object defaultValue) {
			if (value instanceof Number n && Number.class.isAssignableFrom(this.clazz)) {
				return n.doubleValue() < ((Number) this.min).doubleValue() ? this.min : n.doubleValue() > ((Number) this.max).doubleValue() ? this.max : value;
			}
			if (!this.clazz.isInstance(value)) {
				return defaultValue;
			}
			V v = this.clazz.cast(value);
			return v.compareTo(this.min) < 0 ? this.min : v.compareTo(this.max) > 0 ? this.max : value;
		}

		@Override
		public String toString() {
			if (this.clazz == Integer.class && this.max.equals(Integer.MAX_VALUE)) {
				return "> " + this.min;
			}
			if (this.clazz == Integer.class && this.min.equals(Integer.MIN_VALUE)) {
				return "< " + this.max;
			}
			return this.min + " ~ " + this.max;
		}
	}

	public static class ConfigValue<T> implements Supplier<T> {
		private final List<String> path;
		private final Supplier<T> defaultSupplier;
		private ForgeConfigSpec spec;
		private T cachedValue;

		ConfigValue(Builder parent, List<String> path, Supplier<T> defaultSupplier) {
			this.path = path;
			this.defaultSupplier = defaultSupplier;
			parent.values.add(this);
		}

		@Override
		public T get() {
			Objects.requireNonNull(this.spec, "Cannot get config value before spec is built");
			if (this.spec.childConfig == null) {
				if (FMLEnvironment.production) {
					return this.defaultSupplier.get();
				}
				throw new IllegalStateException("Cannot get config value before config is loaded.");
			}
			if (this.cachedValue == null) {
				this.cachedValue = this.getRaw(this.spec.childConfig, this.path, this.defaultSupplier);
			}
			return this.cachedValue;
		}

		protected T getRaw(Config config, List<String> path, Supplier<T> defaultSupplier) {
			return config.getOrElse(path, defaultSupplier);
		}

		public void set(T value) {
			Objects.requireNonNull(this.spec, "Cannot set config value before spec is built");
			if (this.spec.childConfig == null) {
				throw new IllegalStateException("Cannot set config value without assigned Config object present");
			}
			this.spec.childConfig.set(this.path, value);
			this.cachedValue = value;
		}

		public void clearCache() {
			this.cachedValue = null;
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(Builder parent, List<String> path, Supplier<Boolean> defaultSupplier) {
			super(parent, path, defaultSupplier);
		}

		@Override
		protected Boolean getRaw(Config config, List<String> path, Supplier<Boolean> defaultSupplier) {
			Object value = config.get(path);
			return value instanceof String s ? Boolean.valueOf(s) : value instanceof Boolean b ? b : defaultSupplier.get();
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		IntValue(Builder parent, List<String> path, Supplier<Integer> defaultSupplier) {
			super(parent, path, defaultSupplier);
		}

		@Override
		protected Integer getRaw(Config config, List<String> path, Supplier<Integer> defaultSupplier) {
			return config.getIntOrElse(path, defaultSupplier::get);
		}
	}

	public static class DoubleValue extends ConfigValue<Double> {
		DoubleValue(Builder parent, List<String> path, Supplier<Double> defaultSupplier) {
			super(parent, path, defaultSupplier);
		}

		@Override
		protected Double getRaw(Config config, List<String> path, Supplier<Double> defaultSupplier) {
			Number n = config.get(path);
			return n == null ? defaultSupplier.get() : n.doubleValue();
		}
	}
}
