/*
 * Checks how DataValue and UnitConverter turn a value and its unit into the number and text shown
 * for the measurement system chosen in the static SDKConfiguration.measurementSystem. Also checks
 * what happens when a conversion fails and how bearings become compass points. Because that
 * setting is shared static state, each test may change it freely and tearDown puts it back.
 */
package com.bradanor.velocityweather.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.bradanor.velocityweather.Utilities.UnitConverter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataValueTest {
    @After
    public void tearDown() {
        // Without this reset, the Imperial setting made in the first test would still be in force
        // in every later test that runs in the same JVM.
        SDKConfiguration.measurementSystem = SDKConfiguration.Measurement.Metric;
    }

    @Test
    public void valuesAreShownInTheUnitsOfTheMeasurementSystem() {
        DataValue temperature = DataValue.build(20.4, "C");
        DataValue wind = DataValue.build(10, "m/s");
        DataValue hail = DataValue.build(1, "in");
        // Under Metric the first unit of the pair is used: 20.4 rounds to 20; 10 m/s × 3.6 = 36
        // km/h; 1 in = 2.54 cm, which rounds to 3.
        assertEquals("20°C", temperature.getDescription(Units.Celsius, Units.Fahrenheit));
        assertEquals("36 km/h", wind.getDescription(Units.KilometerPerHour, Units.MilePerHour));
        assertEquals("3 cm", hail.getDescription(Units.Centimeter, Units.Inch));

        SDKConfiguration.measurementSystem = SDKConfiguration.Measurement.Imperial;
        // Under Imperial the second unit is used: 20.4 × 9/5 + 32 = 68.72, shown as 69; 10 m/s ≈
        // 22.37 mph, shown as 22.
        assertEquals("69°F", temperature.getDescription(Units.Celsius, Units.Fahrenheit));
        assertEquals("22 mph", wind.getDescription(Units.KilometerPerHour, Units.MilePerHour));
        // getValue returns the converted number without rounding; -40 is the same on both scales.
        assertEquals(-40, DataValue.build(-40, "C").getValue(Units.Celsius, Units.Fahrenheit), 1e-9);
        assertEquals("mi", UnitConverter.getUnits(Units.Kilometer, Units.Mile));
        // With no unit pair the value keeps its own unit, even under Imperial, and "m^2" is
        // written as "m²".
        assertEquals("4 m²", DataValue.build(4.4, "m^2").getDescription());
    }

    @Test
    public void failedConversionsFallBackToTheGivenUnits() {
        // Neither kg nor m converts to a temperature, so the given unit is kept; this fallback
        // text has no space before the unit, unlike the converted texts.
        assertEquals("5kg", DataValue.build(5, "kg").getDescription(Units.Celsius, Units.Fahrenheit));
        assertEquals("7m", DataValue.build(7, "m").getDescription(Units.Celsius, Units.Fahrenheit));
        assertThrows(IllegalArgumentException.class, () -> Units.Meter.convertTo(1, Units.Celsius));
        assertThrows(RuntimeException.class, () -> UnitConverter.convertValue(1, "", "m"));
        assertNull(DataValue.build(1, ""));
    }

    @Test
    public void degreesRoundToTheNearestCompassPoint() {
        // The compass has 16 points, each 22.5° wide. 350 lies within 11.25° of 0, so it is N. 100
        // is nearer 90 (E) than 112.5. 200 is nearer 202.5 (SSW) than 180. A negative bearing
        // gives null.
        assertEquals("N", UnitConverter.degreesToCompass(350));
        assertEquals("E", UnitConverter.degreesToCompass(100));
        assertEquals("SSW", UnitConverter.degreesToCompass(200));
        assertNull(UnitConverter.degreesToCompass(-30));
    }
}
