package com.bradanor.velocityweather.Core.Models.StormVectors;

import com.bradanor.velocityweather.Core.DataValue;
import com.google.android.gms.maps.model.LatLng;
/**
 * A storm cell's figures and its track. type is a key of Resources.vectorColors.
 */
public class StormVector {
    public String type;
    public DataValue maxReflectivity;
    public DataValue vil;
    public double bti;
    public DataValue shearRate;
    public DataValue height;
    public DataValue top;
    public DataValue hail;
    public DataValue severeHail;
    public DataValue hailSize;
    public DataValue speed;
    public DataValue heading;
    public LatLng coordinate;
}
