/*
 * Converts values between named units, maps a bearing in degrees to one of sixteen compass points,
 * and picks the unit description for the configured measurement system.
 */
package com.bradanor.velocityweather.Utilities;

import android.text.TextUtils;

import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Core.Units;

import java.util.HashMap;
import java.util.Map;

public final class UnitConverter {
  
  /**
   * Keys are tenths of a degree in steps of 22.5°, boxed as Integer.
   */
  private static Map<Number, String> compassDirections = new HashMap<Number, String>() {{
    put(0,    "N");
    put(225,  "NNE");
    put(450,  "NE");
    put(675,  "ENE");
    put(900,  "E");
    put(1125, "ESE");
    put(1350, "SE");
    put(1575, "SSE");
    put(1800, "S");
    put(2025, "SSW");
    put(2250, "SW");
    put(2475, "WSW");
    put(2700, "W");
    put(2925, "WNW");
    put(3150, "NW");
    put(3375, "NNW");
  }};
  
  private UnitConverter() {
  }
  
  public static double convertValue(double value, final String fromUnits, final String toUnits) {
    // Empty or null unit names throw; identical names return the value unchanged without
    // consulting Units.
    if (TextUtils.isEmpty(fromUnits) || TextUtils.isEmpty(toUnits))
      throw new RuntimeException("TextUtils.isEmpty(fromUnits) || TextUtils.isEmpty(toUnits)");
    
    if (TextUtils.equals(fromUnits, toUnits))
      return value;
    
    final Units fromValue = Units.get(fromUnits);
    final Units toValue = Units.get(toUnits);
    
    return fromValue.convertTo(value, toValue);
  }
  
  public static String degreesToCompass(final double degrees) {
    // Rounds to the nearest 22.5° step in tenths: 350° gives 3500 / 225 ≈ 15.56, rounded to 16,
    // times 225 is 3600; 100° gives 4 steps, which is 900, "E".
    final long roundedDegrees = Math.round(degrees * 10f / 225f) * 225;
    // The modulo turns 3600 into 0, "N". The int cast matters for the lookup, because a Long key
    // would not equal the Integer keys.
    int normalizedDegrees = (int) roundedDegrees % 3600;
  
    return compassDirections.get(normalizedDegrees);
  }
  
  /**
   * @param metricUnits units used when the measurement system is metric.
   * @param imperialUnits units used otherwise.
   * @return the description of the units for the current measurement system.
   */
  public static String getUnits(final Units metricUnits, final Units imperialUnits) {
    return SDKConfiguration.measurementSystem == SDKConfiguration.Measurement.Metric ? metricUnits.getDescription() : imperialUnits.getDescription();
  }
  
}
