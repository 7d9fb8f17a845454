/*
 * Holds the current conditions at one station: measured values as DataValue objects, cloud cover
 * and raw METAR as text, a weather code string, and whether it is daylight.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Station;
/**
 * The current conditions at a station.
 */
public class Condition {
    public Station station;
    public DataValue temperature;
    public DataValue dewPoint;
    public DataValue windSpeed;
    public DataValue windDirection;
    public DataValue visibility;
    public String cloudCoverText;
    public String rawMetar;
    public String weatherCodeValue;
    public boolean daylight;
}
