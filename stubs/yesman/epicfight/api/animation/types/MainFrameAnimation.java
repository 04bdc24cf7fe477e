// Stand-in for Epic Fight's MainFrameAnimation: an animation that takes over the whole body (base layer).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class MainFrameAnimation extends StaticAnimation {
	public MainFrameAnimation(float transitionTime, AnimationAccessor<? extends MainFrameAnimation> accessor, AssetAccessor<? extends Armature> armature) {
		super(transitionTime, false, accessor, armature);
	}

	public MainFrameAnimation(float transitionTime, String path, AssetAccessor<? extends Armature> armature) {
		super(transitionTime, false, path, armature);
	}

	@Override
	public boolean isMainFrameAnimation() {
		return true;
	}
}
