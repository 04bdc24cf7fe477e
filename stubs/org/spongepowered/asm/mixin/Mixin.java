// Stand-in for SpongePowered Mixin's @Mixin: names the classes a mixin is applied to. No Mixin runtime runs here.
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Mixin {
	Class<?>[] value() default {};

	String[] targets() default {};

	boolean remap() default true;
}
