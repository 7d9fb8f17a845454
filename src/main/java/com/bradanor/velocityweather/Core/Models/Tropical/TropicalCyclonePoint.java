package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.DataValue;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
/**
 * One point of a tropical cyclone's track. Type 1 is the storm's current position.
 */
public class TropicalCyclonePoint {
    public String classificationText;
    public LatLng coordinate;
    public DataValue windMaxSustained;
    public DataValue windGust;
    public Date time;
    public int type;
}
