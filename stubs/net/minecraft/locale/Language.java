// Stand-in for Minecraft's Language (net.minecraft.locale.Language): en_us translations, loaded with Gson from every
// assets/<namespace>/lang/en_us.json on the classpath (later files win, as resource packs stack).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public abstract class Language {
	private static final Pattern LANG_FILE = Pattern.compile("assets/[a-z0-9_.-]+/lang/en_us\\.json");
	private static volatile Language instance;

	/** getInstance: loaded from the classpath on first use */
	public static Language m_128107_() {
		// The instance is loaded lazily here, while Minecraft loads its default at class
		// initialisation and the client replaces it through inject.
		Language language = instance;
		if (language == null) {
			synchronized (Language.class) {
				if (instance == null) {
					instance = loadDefault();
				}
				language = instance;
			}
		}
		return language;
	}

	/** getOrDefault(key, fallback) */
	public abstract String m_118919_(String key, String fallback);

	/** getOrDefault(key): the key itself when there is no translation */
	public String m_6834_(String key) {
		return this.m_118919_(key, key);
	}

	private static Language loadDefault() {
		Map<String, String> table = new HashMap<>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = Language.class.getClassLoader();
		}
		TreeSet<String> files = new TreeSet<>();
		try {
			Enumeration<URL> roots = loader.getResources("assets");
			while (roots.hasMoreElements()) {
				collect(roots.nextElement(), files);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot list the language files", e);
		}
		// Every namespace's file is read here, while Minecraft's default reads only the minecraft
		// namespace's en_us.json.
		for (String file : files) {
			try {
				Enumeration<URL> urls = loader.getResources(file);
				while (urls.hasMoreElements()) {
					try (InputStream in = urls.nextElement().openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
						JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
						for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
							// Values are stored verbatim, while Minecraft also rewrites
							// unsupported specifiers such as %d to %s.
							table.put(entry.getKey(), entry.getValue().getAsString());
						}
					}
				}
			} catch (IOException | RuntimeException e) {
				// This throws where Minecraft logs the failure and keeps the strings already read.
				throw new IllegalStateException("Cannot read " + file, e);
			}
		}
		return new Language() {
			@Override
			public String m_118919_(String key, String fallback) {
				return table.getOrDefault(key, fallback);
			}

		};
	}

	// Finds the en_us.json files under one "assets" root, from a directory or a jar.
	private static void collect(URL root, TreeSet<String> files) throws IOException {
		if ("jar".equals(root.getProtocol())) {
			JarURLConnection connection = (JarURLConnection) root.openConnection();
			connection.setUseCaches(false);
			try (JarFile jar = connection.getJarFile()) {
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					if (LANG_FILE.matcher(name).matches()) {
						files.add(name);
					}
				}
			}
		} else if ("file".equals(root.getProtocol())) {
			try {
				Path assets = Path.of(root.toURI());
				Path base = assets.getParent();
				try (Stream<Path> paths = Files.walk(assets, 3)) {
					paths.map(p -> base.relativize(p).toString().replace('\\', '/')).filter(n -> LANG_FILE.matcher(n).matches()).forEach(files::add);
				}
			} catch (URISyntaxException e) {
				throw new IOException(e);
			}
		}
	}
}
