// Stand-in for Minecraft's GsonHelper (net.minecraft.util.GsonHelper): typed reads from JSON objects with Minecraft's errors.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
	/** getAsString(object, member) */
	public static String m_13906_(JsonObject json, String member) {
		if (json.has(member)) {
			JsonElement element = json.get(member);
			if (element.isJsonPrimitive()) {
				return element.getAsString();
			}
			throw new JsonSyntaxException("Expected " + member + " to be a string, was " + (element.isJsonNull() ? "null (json)" : element.isJsonArray() ? "an array" : "an object"));
		}
		throw new JsonSyntaxException("Missing " + member + ", expected to find a string");
	}

}
