// Stand-in for SpongePowered Mixin's @At: where in the target method an injector is placed.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface At {
	String value();

	Shift shift() default Shift.NONE;

	String target() default "";

	int ordinal() default -1;

	boolean remap() default true;

	enum Shift {
		NONE, AFTER
	}
}
