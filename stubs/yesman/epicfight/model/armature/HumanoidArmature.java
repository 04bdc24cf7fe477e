// Stand-in for Epic Fight's HumanoidArmature: the biped skeleton (Root, Torso, Chest, Head, arms with hands and tool joints, legs).
package yesman.epicfight.model.armature;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class HumanoidArmature extends Armature {
	public final Joint handR, toolR, toolL, legR;

	/**
	 * Epic Fight reads the biped's joints and bind pose from its armature asset, but this stub
	 * fixes them in code.
	 */
	public HumanoidArmature(String name) {
		this(name, new Joint[18]);
	}

	private HumanoidArmature(String name, Joint[] joints) {
		super(name, build(joints));
		this.handR = joints[7]; this.toolR = joints[8]; this.toolL = joints[13]; this.legR = joints[15];
	}

	// Bind pose in model space units (blocks): the model faces -Z (its right is +X), arms hang at the sides, tools sit in front of the hands.
	private static Joint build(Joint[] joints) {
		String[] names = {"Root", "Torso", "Chest", "Head", "Shoulder_R", "Arm_R", "Elbow_R", "Hand_R", "Tool_R",
				"Shoulder_L", "Arm_L", "Elbow_L", "Hand_L", "Tool_L", "Thigh_R", "Leg_R", "Thigh_L", "Leg_L"};
		float[][] offsets = {{0, 0, 0}, {0, 0.75F, 0}, {0, 0.35F, 0}, {0, 0.35F, 0}, {0.3F, 0.3F, 0}, {0.05F, -0.05F, 0},
				{0, -0.25F, 0}, {0, -0.25F, 0}, {0, -0.1F, -0.1F}, {-0.3F, 0.3F, 0}, {-0.05F, -0.05F, 0}, {0, -0.25F, 0},
				{0, -0.25F, 0}, {0, -0.1F, -0.1F}, {0.12F, 0, 0}, {0, -0.375F, 0}, {-0.12F, 0, 0}, {0, -0.375F, 0}};
		for (int i = 0; i < names.length; i++) {
			joints[i] = new Joint(names[i], i, OpenMatrix4f.createTranslation(offsets[i][0], offsets[i][1], offsets[i][2]));
		}
		joints[0].addSubJoints(joints[1], joints[14], joints[16]);
		joints[1].addSubJoints(joints[2]);
		joints[2].addSubJoints(joints[3], joints[4], joints[9]);
		joints[4].addSubJoints(joints[5]);
		joints[5].addSubJoints(joints[6]);
		joints[6].addSubJoints(joints[7]);
		joints[7].addSubJoints(joints[8]);
		joints[9].addSubJoints(joints[10]);
		joints[10].addSubJoints(joints[11]);
		joints[11].addSubJoints(joints[12]);
		joints[12].addSubJoints(joints[13]);
		joints[14].addSubJoints(joints[15]);
		joints[16].addSubJoints(joints[17]);
		return joints[0];
	}
}
