/*
 * Holds one buoy observation: the buoy's map position and its readings, each a DataValue; Ship
 * adds an issue time to these fields.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.DataValue;
import com.google.android.gms.maps.model.LatLng;
/**
 * A buoy observation.
 */
public class Buoy {
    public LatLng coordinate;
    public DataValue temperature;
    public DataValue windSpeed;
    public DataValue waveHeight;
    public DataValue waveDomPeriod;
    public DataValue waterTemperature;
    public DataValue pressure;
}
