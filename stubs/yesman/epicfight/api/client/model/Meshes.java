// Stand-in for Epic Fight's Meshes: mesh assets. A mesh is read from assets/<ns>/animmodels/<path>.json on first use (none: absent);
// the laser beam is Epic Fight's own, built here as a unit box along -Z.
package yesman.epicfight.api.client.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.asset.JsonAssetLoader;

public final class Meshes {
	public static final AssetAccessor<ClassicMesh> LASER = new MeshAccessor<>(ResourceLocation.fromNamespaceAndPath("epicfight", "particle/laser"), loader -> beam());

	private Meshes() {
	}

	private static ClassicMesh beam() {
		float h = 0.05F;
		float[] positions = {-h, -h, 0, h, -h, 0, h, h, 0, -h, h, 0, -h, -h, -1, h, -h, -1, h, h, -1, -h, h, -1};
		int[] indices = {0, 1, 5, 0, 5, 4, 1, 2, 6, 1, 6, 5, 2, 3, 7, 2, 7, 6, 3, 0, 4, 3, 4, 7, 0, 2, 1, 0, 3, 2, 4, 5, 6, 4, 6, 7};
		return new ClassicMesh(positions, new float[0], new float[0], indices);
	}

	public static class MeshAccessor<M extends Mesh> implements AssetAccessor<M> {
		private final ResourceLocation registryName;
		private final Function<JsonAssetLoader, M> onLoad;
		private M mesh;
		private boolean loaded;

		private MeshAccessor(ResourceLocation registryName, Function<JsonAssetLoader, M> onLoad) {
			this.registryName = registryName;
			this.onLoad = onLoad;
		}

		public static <M extends Mesh> MeshAccessor<M> create(String namespace, String path, Function<JsonAssetLoader, M> onLoad) {
			return new MeshAccessor<>(ResourceLocation.fromNamespaceAndPath(namespace, path), onLoad);
		}

		@Override
		public synchronized M get() {
			if (!this.loaded) {
				this.loaded = true;
				this.mesh = this.load();
			}
			return this.mesh;
		}

		private M load() {
			// Each epicfight mesh comes from its onLoad with a null loader, not from the JSON
			// asset, which Epic Fight reads for its own meshes too.
			if (this.registryName.m_135827_().equals("epicfight")) {
				return this.onLoad.apply(null);
			}
			String path = "assets/" + this.registryName.m_135827_() + "/animmodels/" + this.registryName.m_135815_() + ".json";
			// Reads from the classpath, so resource packs cannot replace a mesh, unlike Epic
			// Fight, which loads meshes through the game's resource manager.
			try (InputStream stream = Meshes.class.getClassLoader().getResourceAsStream(path)) {
				return stream == null ? null : this.onLoad.apply(new JsonAssetLoader(JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject()));
			} catch (java.io.IOException exception) {
				throw new IllegalStateException("Cannot read " + path, exception);
			}
		}

		@Override
		public ResourceLocation registryName() {
			return this.registryName;
		}
	}
}
