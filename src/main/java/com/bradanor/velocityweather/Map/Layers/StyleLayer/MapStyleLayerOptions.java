package com.bradanor.velocityweather.Map.Layers.StyleLayer;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * Options of a MapStyleLayer: the name of the map style on the weather data service.
 */
public class MapStyleLayerOptions extends LayerOptions {
    final String styleName;

    public MapStyleLayerOptions(String styleName) {
        this.styleName = styleName;
    }
}
