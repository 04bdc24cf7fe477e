// Stand-in for Minecraft's CameraType (net.minecraft.client.CameraType): first or third person.
package net.minecraft.client;

public enum CameraType {
	/**
	 * Vanilla also has THIRD_PERSON_FRONT.
	 */
	FIRST_PERSON(true), THIRD_PERSON_BACK(false);

	private final boolean firstPerson;

	CameraType(boolean firstPerson) {
		this.firstPerson = firstPerson;
	}

	// isFirstPerson
	public boolean m_90612_() {
		return this.firstPerson;
	}
}
