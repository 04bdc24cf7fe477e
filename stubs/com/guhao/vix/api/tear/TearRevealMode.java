// Stand-in for VIX's TearRevealMode (com.guhao.vix.api.tear): how a tear opens during its reveal ticks.
package com.guhao.vix.api.tear;

public enum TearRevealMode {
	FROM_CENTER
}
