// Stand-in for Epic Fight's TransformSheet: a joint's keyframe track. Keyframes are art and are not shipped, so a sheet here holds none.
package yesman.epicfight.api.animation;

public class TransformSheet {
}
