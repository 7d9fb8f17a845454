package com.bradanor.velocityweather.Map;

/**
 * Options a Layer is created with. Layers with a higher z-index are drawn above.
 */
public class LayerOptions {
    private float zIndex;

    public float getZIndex() {
        return zIndex;
    }

    public LayerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
