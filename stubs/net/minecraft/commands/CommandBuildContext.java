// Stand-in for Minecraft's CommandBuildContext (net.minecraft.commands.CommandBuildContext): the registry view commands are
// built against (no argument here needs one).
package net.minecraft.commands;

public interface CommandBuildContext {
}
