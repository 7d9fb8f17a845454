/*
 * An observing station, described here only by its map coordinate.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import com.google.android.gms.maps.model.LatLng;
/**
 * An observing station.
 */
public class Station {
    public LatLng coordinate;
}
