// Stand-in for Epic Fight's JsonAssetLoader: reads a mesh JSON ("positions", "uvs", "normals", "indices", "joints" arrays).
package yesman.epicfight.api.asset;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import yesman.epicfight.api.client.model.Mesh;

/**
 * Passes positions, uvs and normals as float arrays (absent keys left out) and indices and joints
 * as int arrays (empty if absent) to the constructor, with a null parent mesh.
 */
public class JsonAssetLoader {
	private final JsonObject json;

	public JsonAssetLoader(JsonObject json) {
		this.json = json;
	}

	public <M extends Mesh> M loadSkinnedMesh(MeshConstructor<M> constructor) {
		Map<String, float[]> arrays = new HashMap<>();
		for (String key : new String[] {"positions", "uvs", "normals"}) {
			if (this.json.has(key)) {
				JsonArray array = this.json.getAsJsonArray(key);
				float[] values = new float[array.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = array.get(i).getAsFloat();
				}
				arrays.put(key, values);
			}
		}
		return constructor.invoke(arrays, this.ints("indices"), null, this.ints("joints"));
	}

	private int[] ints(String key) {
		if (!this.json.has(key)) {
			return new int[0];
		}
		JsonArray array = this.json.getAsJsonArray(key);
		int[] values = new int[array.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.get(i).getAsInt();
		}
		return values;
	}

	@FunctionalInterface
	public interface MeshConstructor<M extends Mesh> {
		M invoke(Map<String, float[]> arrays, int[] indices, Mesh parentMesh, int[] jointIds);
	}
}
