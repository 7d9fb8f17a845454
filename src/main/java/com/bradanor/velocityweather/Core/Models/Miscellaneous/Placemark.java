package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import com.google.android.gms.maps.model.LatLng;
/**
 * A named place. A higher rank is a larger population.
 */
public class Placemark {
    public String fullName;
    public int rank;
    public LatLng coordinate;
}
