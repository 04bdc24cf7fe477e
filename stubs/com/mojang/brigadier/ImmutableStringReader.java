// Stand-in for Brigadier's ImmutableStringReader (com.mojang.brigadier.ImmutableStringReader): read-only view of a StringReader.
package com.mojang.brigadier;

public interface ImmutableStringReader {
	String getString();

	int getCursor();

	boolean canRead();
}
