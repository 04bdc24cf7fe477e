// Stand-in for Minecraft's ComponentContents (net.minecraft.network.chat.ComponentContents): what a component says before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
	/** EMPTY */
	ComponentContents f_237124_ = new ComponentContents() {
		@Override
		public String text() {
			return "";
		}
	};

	/** The plain text these contents resolve to (Minecraft visits them; this is the same result). */
	String text();
}
