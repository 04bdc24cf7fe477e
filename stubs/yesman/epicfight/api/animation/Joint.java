// Stand-in for Epic Fight's Joint: a named bone with an id, a local (bind) transform and child joints.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.List;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Joint {
	private final String name;
	private final int jointId;
	private final OpenMatrix4f localTransform;
	private final List<Joint> subJoints = new ArrayList<>();
	private Joint parent;

	public Joint(String name, int jointId, OpenMatrix4f localTransform) {
		this.name = name;
		this.jointId = jointId;
		this.localTransform = localTransform;
	}

	public void addSubJoints(Joint... joints) {
		for (Joint joint : joints) {
			joint.parent = this;
			this.subJoints.add(joint);
		}
	}

	public List<Joint> getSubJoints() {
		return this.subJoints;
	}

	public Joint getParent() {
		return this.parent;
	}

	public String getName() {
		return this.name;
	}

	public int getId() {
		return this.jointId;
	}

	/** A copy of the joint's transform relative to its parent in the bind pose. */
	public OpenMatrix4f getLocalTransform() {
		return new OpenMatrix4f(this.localTransform);
	}

	@Override
	public String toString() {
		return "Joint " + this.name + "[" + this.jointId + "]";
	}
}
