// Stand-in for Epic Fight's SkillBuildEvent: mod-bus event in which mods build their skills through a registry worker.
package yesman.epicfight.api.forgeevent;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;

public class SkillBuildEvent extends Event implements IModBusEvent {
	public ModRegistryWorker createRegistryWorker(String modid) {
		return new ModRegistryWorker(modid);
	}

	public static class ModRegistryWorker {
		private final String modid;

		ModRegistryWorker(String modid) {
			this.modid = modid;
		}

		/** Names the builder modid:name, builds the skill and registers it. */
		public <T extends Skill, B extends SkillBuilder<T>> T build(String name, Function<B, T> constructor, B builder) {
			builder.setRegistryName(ResourceLocation.fromNamespaceAndPath(this.modid, name));
			T skill = constructor.apply(builder);
			SkillManager.register(skill);
			return skill;
		}
	}
}
