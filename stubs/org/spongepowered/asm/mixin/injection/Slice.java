// Stand-in for SpongePowered Mixin's @Slice: a range of a method that an injector searches (named by MixinExtras' injectors).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Slice {
}
