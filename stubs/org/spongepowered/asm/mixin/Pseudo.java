// Stand-in for SpongePowered Mixin's @Pseudo: the target class may be absent at run time.
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Pseudo {
}
