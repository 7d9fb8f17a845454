package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Map.Animation.Animation;

/**
 * A layer whose animation the WeatherMap plays.
 */
public abstract class AnimationLayer extends Layer {
    /**
     * @return The layer's animation, or null when it has none now.
     */
    public abstract Animation getAnimation();
}
