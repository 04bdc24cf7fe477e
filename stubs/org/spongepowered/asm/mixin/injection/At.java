// Stand-in for SpongePowered Mixin's @At: where in the target method an injector is placed.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface At {
	String id() default "";

	String value();

	String slice() default "";

	Shift shift() default Shift.NONE;

	int by() default 0;

	String[] args() default {};

	String target() default "";

	int ordinal() default -1;

	int opcode() default -1;

	boolean remap() default true;

	enum Shift {
		NONE, BEFORE, AFTER, BY
	}
}
