/*
 * Draws a named map style as 256-pixel tiles from the weather data service. initialize builds a
 * tile provider that forms each tile address from SDKConfiguration.serviceUrl, the style name,
 * zoom and tile indexes. It then adds that provider as an overlay at the layer's z-index and
 * applies the map's opacity. setOpacity and release both use the overlay that initialize creates,
 * so initialize must run first.
 */
package com.bradanor.velocityweather.Map.Layers.StyleLayer;

import android.content.Context;

import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.WeatherMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * A map style drawn from the weather data service's tiles, as a tile overlay at the layer's
 * z-index. WeatherMap adds these for its own map types.
 */
public class MapStyleLayer extends Layer {
    private TileOverlay tileOverlay;

    @Override
    public void initialize(Context context, WeatherMap weatherMap, LayerOptions options) {
        super.initialize(context, weatherMap, options);
        // The cast needs a MapStyleLayerOptions; any other options class throws ClassCastException
        // here.
        final String styleName = ((MapStyleLayerOptions) options).styleName;
        UrlTileProvider tileProvider = new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                try {
                    // serviceUrl is read on every tile request; style "dark" at zoom 3, x 2, y 5
                    // gives serviceUrl + "/tiles/dark/3/2/5.png", with zoom before x and y.
                    return new URL(String.format(Locale.US, "%s/tiles/%s/%d/%d/%d.png", SDKConfiguration.serviceUrl, styleName, zoom, x, y));
                } catch (MalformedURLException e) {
                    // A null URL tells the map there is no tile at these coordinates.
                    return null;
                }
            }
        };
        tileOverlay = getGoogleMap().addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider).zIndex(options.getZIndex()));
        // Must follow addTileOverlay, because setOpacity works on the overlay.
        updateOpacity();
    }

    @Override
    protected void setOpacity(float opacity) {
        // Transparency is the inverse of opacity: opacity 0.8 gives transparency 0.2.
        tileOverlay.setTransparency(1 - opacity);
    }

    @Override
    public void release() {
        tileOverlay.remove();
    }
}
