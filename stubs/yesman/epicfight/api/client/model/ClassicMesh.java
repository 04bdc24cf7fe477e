// Stand-in for Epic Fight's ClassicMesh: a static (unskinned) mesh.
package yesman.epicfight.api.client.model;

public class ClassicMesh extends Mesh {
	public ClassicMesh(float[] positions, float[] uvs, float[] normals, int[] indices) {
		super(positions, uvs, normals, indices);
	}
}
