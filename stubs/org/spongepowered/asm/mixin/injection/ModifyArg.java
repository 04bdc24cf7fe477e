// Stand-in for SpongePowered Mixin's @ModifyArg: a handler that replaces one argument of the method call its @At names.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ModifyArg {
	String[] method() default {};

	At at();

	int index() default -1;
}
