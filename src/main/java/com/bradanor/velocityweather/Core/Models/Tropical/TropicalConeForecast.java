package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.UnitConverter;
/**
 * The storm of a forecast cone: its pressure and its movement.
 */
public class TropicalConeForecast {
    public DataValue pressure;
    public DataValue speed;
    /**
     * The heading of the movement, in degrees.
     */
    public DataValue direction;

    /**
     * The compass point of the movement, such as "NNW".
     */
    public String getWindDirectionDescription() {
        return UnitConverter.degreesToCompass(direction.getSourceValue());
    }
}
