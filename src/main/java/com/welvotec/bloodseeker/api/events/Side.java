package com.welvotec.bloodseeker.api.events;

/**
 * The logical side a combo-node condition is checked on; BOTH marks one checked on either side.
 */
public enum Side {
	SERVER,
	CLIENT,
	/**
	 * Side filtering is exact: BOTH conditions come back only when BOTH is requested.
	 */
	BOTH
}
