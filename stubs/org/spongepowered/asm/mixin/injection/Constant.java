// Stand-in for SpongePowered Mixin's @Constant: a literal that an injector targets (named by MixinExtras' injectors).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Constant {
}
