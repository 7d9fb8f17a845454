package com.bradanor.velocityweather.Map;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

/**
 * The base of every layer of a WeatherMap. WeatherMap.addLayer creates a layer with its public
 * no-argument constructor and initializes it. The event hooks do nothing unless a layer overrides
 * them.
 */
public abstract class Layer {
    protected Context context;
    protected WeatherMap weatherMap;
    protected LayerOptions options;

    public void initialize(Context context, WeatherMap weatherMap, LayerOptions options) {
        this.context = context;
        this.weatherMap = weatherMap;
        this.options = options;
    }

    /**
     * The GoogleMap that the layer draws on.
     */
    protected GoogleMap getGoogleMap() {
        return weatherMap.googleMap;
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    /**
     * Called when the layer leaves the map; a layer frees what it put on the map here.
     */
    public void release() {
    }

    /**
     * Passes the WeatherMap's overall opacity on to setOpacity.
     */
    public void updateOpacity() {
        setOpacity(weatherMap.getLayersOpacity());
    }

    /**
     * @param opacity The overall opacity of the layers, from 0 to 1.
     */
    protected void setOpacity(float opacity) {
    }

    public void onCameraChange(CameraPosition position, Projection projection) {
    }

    public void onMapClick(LatLng position) {
    }

    public void onMapLongClick(LatLng position) {
    }

    public void onMarkerDragEnd(Marker marker) {
    }

    /**
     * @return True when the marker belongs to this layer.
     */
    public boolean matchesMarker(Marker marker) {
        return false;
    }

    /**
     * @return True when the layer handled the click; false passes it on as a map click.
     */
    public boolean handleMarkerClick(Marker marker) {
        return false;
    }

    public View getInfoWindow(Context context, Marker marker) {
        return null;
    }

    public View getInfoContents(Context context, Marker marker) {
        return null;
    }

    public void onInfoWindowClick(Marker marker) {
    }

    public void onSelectPolygon(Polygon polygon) {
    }

    public void onSelectPolyline(Polyline polyline) {
    }

    public boolean isSelected() {
        return false;
    }

    public void deselect() {
    }
}
