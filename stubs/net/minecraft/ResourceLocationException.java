// Stand-in for Minecraft's ResourceLocationException (net.minecraft.ResourceLocationException): a malformed id.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
	public ResourceLocationException(String message) {
		super(message);
	}
}
