// Stand-in for Smart Key Prompts' PromptUtils (com.mafuyu404.smartkeyprompts.util): starts a prompt chain for a description.
package com.mafuyu404.smartkeyprompts.util;

import com.mafuyu404.smartkeyprompts.init.KeyPrompt;

public final class PromptUtils {
	private PromptUtils() {
	}

	/** The key is set later with forKey (no key mapping is looked up by description here). */
	public static KeyPrompt addDesc(String desc) {
		return new KeyPrompt("", "", desc);
	}
}
