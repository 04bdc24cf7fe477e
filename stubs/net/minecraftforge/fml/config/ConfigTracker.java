// Stand-in for Forge's ConfigTracker (net.minecraftforge.fml.config.ConfigTracker): loads every registered config of a type
// from its toml file under a config directory (creating and correcting the file), and posts ModConfigEvent.Loading.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ConfigTracker {
	public static final ConfigTracker INSTANCE = new ConfigTracker();
	private final List<ModConfig> configs = new ArrayList<>();

	void trackConfig(ModConfig config) {
		if (this.configs.stream().anyMatch(c -> c.getFileName().equals(config.getFileName()))) {
			throw new RuntimeException("Detected config name conflict " + config.getFileName() + " for mod " + config.getModId());
		}
		this.configs.add(config);
	}

	/** Host: opens (or creates) each config file of the type under configBasePath, corrects it and posts ModConfigEvent.Loading. */
	public void loadConfigs(ModConfig.Type type, Path configBasePath) {
		for (ModConfig config : this.configs) {
			if (config.getType() != type) {
				continue;
			}
			Path file = configBasePath.resolve(config.getFileName());
			// Unlike Forge, this file is not watched, so editing it while the game runs posts no
			// ModConfigEvent.Reloading.
			CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().autosave()
					.onFileNotFound((path, format) -> {
						Files.createDirectories(path.getParent());
						Files.createFile(path);
						format.initEmptyFile(path);
						return true;
					}).writingMode(WritingMode.REPLACE).build();
			data.load();
			config.setConfigData(data);
			config.getModBus().post(new ModConfigEvent.Loading(config));
		}
	}
}
