// Stand-in for VIX's TearRenderMode (com.guhao.vix.api.tear): how a tear is blended.
package com.guhao.vix.api.tear;

public enum TearRenderMode {
	TRANSLUCENT
}
