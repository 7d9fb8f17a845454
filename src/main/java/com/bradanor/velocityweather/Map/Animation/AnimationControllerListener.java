package com.bradanor.velocityweather.Map.Animation;

import java.util.Date;

/**
 * Told of each step of an AnimationController, in this order: loading start, loading progress,
 * loading finish, prepare, start, then progress for each frame shown, and stop.
 */
public interface AnimationControllerListener {
    void onAnimationLoadingStart(AnimationController controller);

    void onAnimationLoadingProgressChanged(AnimationController controller, int progress, int max);

    void onAnimationLoadingFinish(AnimationController controller);

    void onAnimationPrepare(AnimationController controller);

    void onAnimationStart(AnimationController controller);

    void onAnimationStop(AnimationController controller);

    void onAnimationProgressChanged(AnimationController controller, Date date, int frameIndex);
}
