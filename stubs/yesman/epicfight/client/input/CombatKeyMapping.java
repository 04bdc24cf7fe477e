// Stand-in for Epic Fight's CombatKeyMapping: a key mapping used in battle mode.
package yesman.epicfight.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public class CombatKeyMapping extends KeyMapping {
	public CombatKeyMapping(String description, InputConstants.Type type, int code, String category) {
		super(description, type, code, category);
	}
}
