// Stand-in for Epic Fight's EpicFightKeyMappings: Epic Fight's key mappings (registered on its client mod bus).
package yesman.epicfight.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

public final class EpicFightKeyMappings {
	public static final KeyMapping WEAPON_INNATE_SKILL = new CombatKeyMapping("key.epicfight.weapon_innate_skill", InputConstants.Type.MOUSE, 1, "key.epicfight.combat");
	public static final KeyMapping WEAPON_INNATE_SKILL_TOOLTIP = new KeyMapping("key.epicfight.show_tooltip", InputConstants.Type.KEYSYM, 340, "key.epicfight.gui");
	public static final KeyMapping SWITCH_MODE = new KeyMapping("key.epicfight.switch_mode", InputConstants.Type.KEYSYM, 82, "key.epicfight.combat");

	private EpicFightKeyMappings() {
	}

	public static void registerKeys(RegisterKeyMappingsEvent event) {
		event.register(WEAPON_INNATE_SKILL);
		event.register(WEAPON_INNATE_SKILL_TOOLTIP);
		event.register(SWITCH_MODE);
	}
}
