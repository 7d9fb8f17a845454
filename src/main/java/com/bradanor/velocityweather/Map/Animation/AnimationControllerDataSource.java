package com.bradanor.velocityweather.Map.Animation;

import java.util.List;

/**
 * Provides the animations an AnimationController plays.
 */
public interface AnimationControllerDataSource {
    List<Animation> getAnimations(AnimationController controller);
}
