// Stand-in for Minecraft's ResourceLocation (net.minecraft.resources.ResourceLocation): a validated `namespace:path` id.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

import javax.annotation.Nullable;

public class ResourceLocation {
	private static final char NAMESPACE_SEPARATOR = ':';
	private static final String DEFAULT_NAMESPACE = "minecraft";
	private final String namespace;
	private final String path;

	public ResourceLocation(String namespace, String path) {
		this.namespace = assertValidNamespace(namespace, path);
		this.path = assertValidPath(namespace, path);
	}

	public ResourceLocation(String location) {
		this(decompose(location, NAMESPACE_SEPARATOR));
	}

	private ResourceLocation(String[] parts) {
		this(parts[0], parts[1]);
	}

	public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
		return new ResourceLocation(namespace, path);
	}

	public static ResourceLocation parse(String location) {
		return new ResourceLocation(location);
	}

	/** tryParse: null when the text is not a valid id. */
	@Nullable
	public static ResourceLocation m_135820_(String location) {
		try {
			return new ResourceLocation(location);
		} catch (ResourceLocationException e) {
			return null;
		}
	}

	private static String[] decompose(String location, char separator) {
		String[] parts = new String[] {DEFAULT_NAMESPACE, location};
		int i = location.indexOf(separator);
		if (i >= 0) {
			parts[1] = location.substring(i + 1);
			if (i >= 1) {
				parts[0] = location.substring(0, i);
			}
		}
		return parts;
	}

	/** getPath */
	public String m_135815_() {
		return this.path;
	}

	/** getNamespace */
	public String m_135827_() {
		return this.namespace;
	}

	@Override
	public String toString() {
		return this.namespace + NAMESPACE_SEPARATOR + this.path;
	}

	@Override
	public boolean equals(Object other) {
		return this == other || other instanceof ResourceLocation loc && this.namespace.equals(loc.namespace) && this.path.equals(loc.path);
	}

	@Override
	public int hashCode() {
		return 31 * this.namespace.hashCode() + this.path.hashCode();
	}

	private static boolean isValidPath(String path) {
		for (int i = 0; i < path.length(); i++) {
			if (!validPathChar(path.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private static boolean isValidNamespace(String namespace) {
		for (int i = 0; i < namespace.length(); i++) {
			if (!validNamespaceChar(namespace.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private static boolean validPathChar(char c) {
		return c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '/' || c == '.';
	}

	private static boolean validNamespaceChar(char c) {
		return c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.';
	}

	private static String assertValidNamespace(String namespace, String path) {
		if (!isValidNamespace(namespace)) {
			throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + namespace + NAMESPACE_SEPARATOR + path);
		}
		return namespace;
	}

	private static String assertValidPath(String namespace, String path) {
		if (!isValidPath(path)) {
			throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + namespace + NAMESPACE_SEPARATOR + path);
		}
		return path;
	}
}
