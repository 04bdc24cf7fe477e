// Stand-in for Minecraft's CommandSource (net.minecraft.commands.CommandSource): who receives a command's output.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
	/** sendSystemMessage */
	void m_213846_(Component message);

	/** acceptsSuccess, acceptsFailure */
	default boolean m_6999_() {
		return true;
	}

	default boolean m_7028_() {
		return true;
	}
}
