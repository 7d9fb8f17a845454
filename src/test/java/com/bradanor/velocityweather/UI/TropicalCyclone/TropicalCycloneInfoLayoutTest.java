/*
 * Tests the tropical cyclone info panel with imperial units and UTC time. A point of type 1 shown
 * with a storm forecast displays pressure and movement, while a point of type 2 with a null storm
 * has both rows hidden. The expected strings show the conversion to mph, the rounding of
 * coordinates to whole degrees, and the compass name given to a heading.
 */
package com.bradanor.velocityweather.UI.TropicalCyclone;

import static com.bradanor.velocityweather.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecast;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TropicalCycloneInfoLayoutTest {
    private TropicalCycloneInfoLayout layout;

    @Before
    public void setUp() {
        // Imperial turns m/s into mph: 50 × 2.23694 = 111.8 gives "112 mph", 60 gives 134.2 and so
        // "134 mph", and the storm's 5 m/s gives 11.2 and so "11 mph".
        SDKConfiguration.measurementSystem = SDKConfiguration.Measurement.Imperial;
        // The point time is formatted in the default zone, so UTC makes "Wed 3:00 PM" stable.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        layout = new TropicalCycloneInfoLayout(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a point whose type is the only thing that differs between the tests.
     */
    private static TropicalCyclonePoint point(int type) {
        TropicalCyclonePoint point = new TropicalCyclonePoint();
        point.type = type;
        point.classificationText = "Hurricane";
        point.coordinate = new LatLng(25.6, -80.3);
        point.windMaxSustained = DataValue.build(50, "m/s");
        point.windGust = DataValue.build(60, "m/s");
        point.time = new Date(1797433200000L); // Wed 2026-12-16 15:00 UTC
        return point;
    }

    @Test
    public void currentPointShowsPressureAndMovement() {
        TropicalConeForecast storm = new TropicalConeForecast();
        storm.pressure = DataValue.build(962, "mb");
        storm.speed = DataValue.build(5, "m/s");
        storm.direction = DataValue.build(315, "deg");
        layout.setTitle("Ida");
        layout.setParameters(storm, point(1));

        assertEquals("Ida", text(layout, R.id.wm_hurricaneInfo_TextView_title));
        assertEquals("Hurricane", text(layout, R.id.wm_hurricaneInfo_TextView_categoryValue));
        // Latitude 25.6 rounds to "26N" and longitude -80.3 to "80W": the sign becomes a
        // hemisphere letter.
        assertEquals("26N 80W", text(layout, R.id.wm_hurricaneInfo_TextView_locationValue));
        assertEquals("112 mph", text(layout, R.id.wm_hurricaneInfo_TextView_windSpeedValue));
        assertEquals("134 mph", text(layout, R.id.wm_hurricaneInfo_TextView_gustValue));
        assertEquals("Wed 3:00 PM", text(layout, R.id.wm_hurricaneInfo_TextView_dateValue));
        assertEquals("962 mb", text(layout, R.id.wm_hurricaneInfo_TextView_pressureValue));
        // Direction 315° becomes "NW", joined by a dash to the converted speed.
        assertEquals("NW-11 mph", text(layout, R.id.wm_hurricaneInfo_TextView_movementValue));
    }

    @Test
    public void otherPointsHidePressureAndMovement() {
        // With type 2 the layout accepts a null storm here and hides both storm-level rows.
        layout.setParameters(null, point(2));
        assertEquals(View.GONE, layout.findViewById(R.id.wm_hurricaneInfo_LinearLayout_pressure).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.wm_hurricaneInfo_LinearLayout_movement).getVisibility());
    }
}
