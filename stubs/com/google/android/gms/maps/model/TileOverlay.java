/*
 * Stand-in for the Google Maps Android API: the real map lives in Google Play services on a device.
 * Only the members that the library calls are here. Nothing is drawn.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/** A tile overlay kept by its GoogleMap until removed. */
public final class TileOverlay {
    private final GoogleMap map;
    private final UrlTileProvider tileProvider;
    private final float zIndex;
    private float transparency;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        this.tileProvider = options.tileProvider;
        this.zIndex = options.zIndex;
        this.transparency = options.transparency;
    }

    public UrlTileProvider getTileProvider() { return tileProvider; }

    public float getZIndex() { return zIndex; }

    public float getTransparency() { return transparency; }

    public void setTransparency(float transparency) { this.transparency = transparency; }

    public void remove() { map.tileOverlays.remove(this); }
}
