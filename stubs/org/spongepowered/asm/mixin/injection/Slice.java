// Stand-in for SpongePowered Mixin's @Slice: a range of a method that an injector searches.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Slice {
	String id() default "";

	At from() default @At("HEAD");

	At to() default @At("TAIL");
}
