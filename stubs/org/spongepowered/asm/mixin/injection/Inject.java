// Stand-in for SpongePowered Mixin's @Inject: a handler called at the points of the target method that its @At names.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Inject {
	String[] method() default {};

	At[] at();

	boolean cancellable() default false;

	int require() default -1;
}
