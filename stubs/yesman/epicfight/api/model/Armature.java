// Stand-in for Epic Fight's Armature: a joint hierarchy; a joint's model-space transform is the product of bind and pose transforms from the root.
package yesman.epicfight.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
	private final String name;
	private final Map<String, Joint> jointByName = new HashMap<>();
	private final Map<Integer, Joint> jointById = new HashMap<>();

	public Armature(String name, Joint rootJoint) {
		this.name = name;
		this.index(rootJoint);
	}

	private void index(Joint joint) {
		this.jointByName.put(joint.getName(), joint);
		this.jointById.put(joint.getId(), joint);
		joint.getSubJoints().forEach(this::index);
	}

	public Joint searchJointByName(String name) {
		return this.jointByName.get(name);
	}

	public Joint searchJointById(int id) {
		return this.jointById.get(id);
	}

	public int getJointNumber() {
		return this.jointById.size();
	}

	/** The joint's transform in model space for the given pose. */
	public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
		List<Joint> chain = new ArrayList<>();
		for (Joint current = joint; current != null; current = current.getParent()) {
			chain.add(0, current);
		}
		OpenMatrix4f result = new OpenMatrix4f();
		for (Joint current : chain) {
			result.mulBack(current.getLocalTransform());
			JointTransform animated = pose.getJointTransformData().get(current.getName());
			if (animated != null) {
				result.mulBack(animated.toMatrix());
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
