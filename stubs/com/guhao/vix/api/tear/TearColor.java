// Stand-in for VIX's TearColor (com.guhao.vix.api.tear): an RGBA colour of a tear (0-1 channels).
package com.guhao.vix.api.tear;

public record TearColor(float red, float green, float blue, float alpha) {
}
