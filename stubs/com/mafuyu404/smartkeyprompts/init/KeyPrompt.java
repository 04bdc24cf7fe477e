// Stand-in for Smart Key Prompts' KeyPrompt (com.mafuyu404.smartkeyprompts.init): one prompt (key, description, group) built by a chain.
package com.mafuyu404.smartkeyprompts.init;

public class KeyPrompt {
	public String key;
	public String desc;
	public String group;

	public KeyPrompt(String group, String key, String desc) {
		this.group = group;
		this.key = key;
		this.desc = desc;
	}

	public KeyPrompt forKey(String key) {
		this.key = key;
		return this;
	}

	/** Custom prompts show the given key name as it is instead of looking up a key mapping (as every prompt does here). */
	public KeyPrompt withCustom(boolean isCustom) {
		return this;
	}

	/** Files the prompt under the group and hands it to the HUD for this tick. */
	public void toGroup(String group) {
		this.group = group;
		HUD.addCache(this);
	}

	public String getString() {
		return this.group + ":" + this.desc + "/" + this.key;
	}
}
