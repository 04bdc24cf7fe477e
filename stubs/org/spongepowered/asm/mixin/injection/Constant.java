// Stand-in for SpongePowered Mixin's @Constant: a literal that an injector targets.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Constant {
	int intValue() default 0;

	String stringValue() default "";

	int ordinal() default -1;
}
