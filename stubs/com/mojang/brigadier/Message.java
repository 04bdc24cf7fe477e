// Stand-in for Brigadier's Message (com.mojang.brigadier.Message): text that a command result or error carries.
package com.mojang.brigadier;

public interface Message {
	String getString();
}
