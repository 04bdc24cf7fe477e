// Stand-in for Forge's CapabilityToken (net.minecraftforge.common.capabilities.CapabilityToken): an anonymous subclass
// (new CapabilityToken<>(){}) names the capability's type.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
	protected final String getType() {
		Type type = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		if (type instanceof ParameterizedType parameterized) {
			type = parameterized.getRawType();
		}
		return type instanceof Class<?> c ? c.getName() : type.getTypeName();
	}
}
