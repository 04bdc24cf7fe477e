// Stand-in for Forge's ModConfig (net.minecraftforge.fml.config.ModConfig): one config file of a mod (type, spec, toml data).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.Locale;

public class ModConfig {
	private final Type type;
	private final ForgeConfigSpec spec;
	private final String fileName;
	private final String modId;
	private final IEventBus modBus;
	private CommentedConfig configData;

	/** Built by FMLJavaModLoadingContext.registerConfig; Forge passes the ModContainer instead of its id and bus. */
	public ModConfig(Type type, ForgeConfigSpec spec, String modId, IEventBus modBus) {
		this.type = type;
		this.spec = spec;
		this.modId = modId;
		this.modBus = modBus;
		this.fileName = String.format(Locale.ROOT, "%s-%s.toml", modId, type.extension());
		ConfigTracker.INSTANCE.trackConfig(this);
	}

	public Type getType() {
		return this.type;
	}

	public String getFileName() {
		return this.fileName;
	}

	public ForgeConfigSpec getSpec() {
		return this.spec;
	}

	public String getModId() {
		return this.modId;
	}

	public CommentedConfig getConfigData() {
		return this.configData;
	}

	void setConfigData(CommentedConfig configData) {
		this.configData = configData;
		this.spec.setConfig(configData);
	}

	IEventBus getModBus() {
		return this.modBus;
	}

	public enum Type {
		COMMON, CLIENT, SERVER;

		public String extension() {
			return this.name().toLowerCase(Locale.ROOT);
		}
	}
}
