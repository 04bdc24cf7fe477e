// The example host (not a library): does the part of Forge and Minecraft that starts the mod, as single player. It builds the
// mods as Forge would, fires the mod-bus events in Forge's order, starts the server and the client, logs in one operator
// holding a Blood Seeker, then reads typed lines: `/<command>`, `console <command>`, `press <key>`, `release <key>`,
// `suggest /<partial command>`, `tick [n]`.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.datafixers.util.Pair;
import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.item.BloodSeekerItems;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.server.ServerLifecycleHooks;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.main.EpicFightMod;

public final class ExampleHost {
	// mod id and the package its classes are scanned in for @Mod.EventBusSubscriber, in load order
	private static final String[][] MODS = {{"forge", null}, {"epicfight", "yesman/epicfight"}, {"vix", "com/guhao/vix"},
			{"aaa_particles", "mod/chloeprime/aaaparticles"}, {"smartkeyprompts", "com/mafuyu404/smartkeyprompts"},
			{"fancy_trail", "com/welvotec/fancy_trail"}, {BloodSeeker.MOD_ID, "com/welvotec/bloodseeker"}};

	public final MinecraftServer server;
	public final ServerPlayer player;
	public final Minecraft minecraft;
	private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();

	private ExampleHost(Path gameDir) throws IOException {
		ModList.get().setLoaded(Stream.concat(Stream.of("minecraft"), Stream.of(MODS).map(mod -> mod[0])).toList());
		requireDependencies();
		Bootstrap.m_135870_();
		List<IEventBus> modBuses = new ArrayList<>();
		for (String[] mod : MODS) {
			FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(mod[0]);
			switch (mod[0]) {
				case "forge" -> new ForgeMod(context);
				case "epicfight" -> new EpicFightMod(context);
				case BloodSeeker.MOD_ID -> new BloodSeeker(context);
				default -> { }
			}
			if (mod[1] != null) {
				AutomaticEventSubscriber.inject(context, scan(mod[1]), ExampleHost.class.getClassLoader());
			}
			modBuses.add(context.getModEventBus());
		}
		// Forge's load order: registries, capabilities, configs, then Epic Fight's asset events and the setup events
		GameData.postRegisterEvents(modBuses);
		postAll(modBuses, new RegisterCapabilitiesEvent());
		Path configDir = Files.createDirectories(gameDir.resolve("config"));
		// SERVER configs are never loaded here; Forge loads them from the world when its server is
		// about to start.
		ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
		ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
		AnimationManager.AnimationRegistryEvent animations = new AnimationManager.AnimationRegistryEvent();
		postAll(modBuses, animations);
		AnimationManager.registerAnimations(animations);
		postAll(modBuses, new SkillBuildEvent());
		postAll(modBuses, new WeaponCapabilityPresetRegistryEvent());
		// Forge dispatches setup events to mods in parallel; here each bus handles them in turn,
		// on this thread.
		postAll(modBuses, new FMLCommonSetupEvent());
		ParallelDispatchEvent.runEnqueuedWork();

		// the client: window, key mappings, client setup, particles, shaders, renderers, client commands
		this.minecraft = new Minecraft(gameDir.toFile(), ResourceManager.classpath("assets"), System.getenv("DISPLAY") != null);
		postAll(modBuses, new RegisterKeyMappingsEvent(this.minecraft.f_91066_));
		postAll(modBuses, new FMLClientSetupEvent());
		ParallelDispatchEvent.runEnqueuedWork();
		postAll(modBuses, new RegisterParticleProvidersEvent(this.minecraft.f_91061_));
		List<Pair<ShaderInstance, Consumer<ShaderInstance>>> shaders = new ArrayList<>();
		postAll(modBuses, new RegisterShadersEvent(this.minecraft.m_91098_(), shaders));
		this.minecraft.f_91063_.addShaders(shaders);
		postAll(modBuses, new EntityRenderersEvent.RegisterRenderers());
		this.minecraft.createEntityRenderers();
		postAll(modBuses, new PatchedRenderersEvent.RegisterItemRenderer());
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(this.clientCommands, new CommandBuildContext() {
		}));

		// the integrated server, and one operator logged in with a Blood Seeker in the main hand
		this.server = new MinecraftServer();
		ServerLifecycleHooks.handleServerAboutToStart(this.server);
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
		this.server.m_6846_().m_5749_(profile);
		this.player = new ServerPlayer(this.server, this.server.m_129783_(), profile);
		this.server.m_6846_().placeNewPlayer(this.player);
		this.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(BloodSeekerItems.BLOOD_SEEKER.get()));
		this.minecraft.login(this.server.m_129783_(), this.player);
		this.tick(1);
	}

	public static ExampleHost start(Path gameDir) {
		try {
			return new ExampleHost(gameDir);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot start in " + gameDir, e);
		}
	}

	// Forge reads the mod's META-INF/mods.toml: each mandatory dependency it names must be loaded
	private static void requireDependencies() throws IOException {
		try (InputStreamReader in = new InputStreamReader(ExampleHost.class.getResourceAsStream("/META-INF/mods.toml"), StandardCharsets.UTF_8)) {
			Config toml = new TomlParser().parse(in);
			for (Config mod : toml.<List<Config>>get("mods")) {
				for (Config dependency : toml.<List<Config>>getOrElse(List.of("dependencies", mod.<String>get("modId")), List.of())) {
					// Only presence counts here; Forge also checks each dependency's versionRange
					// and side.
					if (dependency.<Boolean>get("mandatory") && !ModList.get().isLoaded(dependency.get("modId"))) {
						throw new IllegalStateException("Mod " + mod.get("modId") + " needs " + dependency.get("modId"));
					}
				}
			}
		}
	}

	private static void postAll(List<IEventBus> buses, Event event) {
		buses.forEach(bus -> bus.post(event));
	}

	// the class names under a package folder of the class path (Forge reads them from the mod file's annotation scan)
	private static List<String> scan(String folder) throws IOException {
		List<String> names = new ArrayList<>();
		for (URL url : java.util.Collections.list(ExampleHost.class.getClassLoader().getResources(folder))) {
			try {
				Path root = Path.of(url.toURI());
				Path base = root;
				for (String ignored : folder.split("/")) {
					base = base.getParent();
				}
				final Path classes = base;
				try (Stream<Path> files = Files.walk(root)) {
					files.filter(file -> file.toString().endsWith(".class")).forEach(file -> {
						String relative = classes.relativize(file).toString();
						names.add(relative.substring(0, relative.length() - 6).replace(File.separatorChar, '.'));
					});
				}
			} catch (URISyntaxException | java.nio.file.FileSystemNotFoundException e) {
				throw new IOException("Cannot scan " + url, e);
			}
		}
		return names;
	}

	/** One game tick: the client tick, packets both ways, the server tick, the packets it sent, one rendered frame. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			this.minecraft.m_91398_();
			NetworkRegistry.deliverPending(NetworkDirection.PLAY_TO_SERVER);
			NetworkRegistry.runQueuedWork(LogicalSide.SERVER);
			this.server.m_5705_(() -> false);
			NetworkRegistry.deliverPending(NetworkDirection.PLAY_TO_CLIENT);
			NetworkRegistry.runQueuedWork(LogicalSide.CLIENT);
			this.minecraft.renderFrame(1.0F);
		}
	}

	/** Runs one typed line. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		if (line.trim().startsWith("/")) {
			String command = line.trim().substring(1);
			// a client command is tried first, then the server's, as in the game
			if (this.clientCommands.getRoot().getChild(words[0].substring(1)) != null) {
				CommandSourceStack source = new CommandSourceStack(this.minecraft.f_91074_, this.minecraft.f_91074_.m_20182_(), new net.minecraft.world.phys.Vec2(0.0F, 0.0F),
						null, 4, "Dev", this.minecraft.f_91074_.m_7755_(), null, this.minecraft.f_91074_);
				try {
					this.clientCommands.execute(command, source);
				} catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
					source.m_81352_(net.minecraft.network.chat.Component.m_237113_(e.getMessage()));
				}
			} else {
				this.server.m_129892_().m_230957_(this.player.m_20203_(), command);
			}
		} else if (words[0].equals("press") || words[0].equals("release")) {
			InputConstants.Key key = words.length > 1 ? this.minecraft.keyByName(words[1]) : null;
			if (key == null) {
				Journal.add("host", "unknown key: " + line);
			} else {
				this.minecraft.setKeyDown(key, words[0].equals("press"));
			}
		} else if (words[0].equals("suggest") && words.length > 1 && words[1].startsWith("/")) {
			// Tab in chat: the completions of the partial command, from the client's commands or the server's
			String partial = line.substring(line.indexOf('/') + 1);
			CommandDispatcher<CommandSourceStack> dispatcher = this.clientCommands.getRoot().getChild(words[1].substring(1)) != null
					? this.clientCommands : this.server.m_129892_().m_82094_();
			Journal.add("suggest", dispatcher.getCompletionSuggestions(dispatcher.parse(partial, this.player.m_20203_()), partial.length()).join()
					.getList().stream().map(com.mojang.brigadier.suggestion.Suggestion::getText).collect(java.util.stream.Collectors.joining(", ")));
		} else if (words[0].equals("console")) {
			// typed in the server's console
			this.server.m_129892_().m_230957_(this.server.m_129893_(), line.trim().substring(7).trim());
		} else if (words[0].equals("tick")) {
			this.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
		} else if (!words[0].isEmpty()) {
			Journal.add("host", "unknown line: " + line);
		}
	}

	/** Leaving the game: the client logs out, the integrated server drops the player and stops. */
	public void stop() {
		this.minecraft.close();
		this.server.m_6846_().m_11286_(this.player);
		ServerLifecycleHooks.handleServerStopped(this.server);
	}

	public static void main(String[] args) throws IOException {
		ExampleHost host = start(Path.of(args.length > 0 ? args[0] : "run"));
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			System.out.println("> " + line);
			host.run(line);
			print();
		}
		host.stop();
		print();
	}

	// what a player would see or hear (Epic Fight's own sync packets are left out)
	private static void print() {
		for (Journal.Entry entry : Journal.drain()) {
			if (!entry.kind().equals("packet") || entry.text().contains(BloodSeeker.MOD_ID + ":")) {
				System.out.println(entry);
			}
		}
	}
}
