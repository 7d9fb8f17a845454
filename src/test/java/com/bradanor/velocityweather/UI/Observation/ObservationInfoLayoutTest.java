/*
 * Checks that the observation info layout fills its value text views from a Buoy or Ship model and
 * hides the rows whose data is absent. Before each test, setUp forces metric units and a UTC
 * default time zone and then builds a fresh layout, so numbers and times format the same on any
 * machine. The expected strings show how the layout rounds: 20.4 °C appears as "20°C" and 2.2 m as
 * "2 m". The second test calls setParameters twice on one layout to check that the later model
 * resets rows the earlier one showed.
 */
package com.bradanor.velocityweather.UI.Observation;

import static com.bradanor.velocityweather.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Core.Models.Observation.Ship;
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
public class ObservationInfoLayoutTest {
    private ObservationInfoLayout layout;

    @Before
    public void setUp() {
        // measurementSystem is static state shared by every test class, and
        // TropicalCycloneInfoLayoutTest sets it to Imperial, so it must be set here before the
        // layout is built.
        SDKConfiguration.measurementSystem = SDKConfiguration.Measurement.Metric;
        // The issue time is formatted in the default zone, so pinning UTC keeps the expected "Wed,
        // 3:05 PM" stable.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        layout = new ObservationInfoLayout(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the visibility of the row or view with this id, looked up inside the layout under
     * test.
     */
    private int visibility(int id) {
        return layout.findViewById(id).getVisibility();
    }

    /**
     * Sets every field the buoy test checks, but leaves pressure and issue time null so their rows
     * are expected to be GONE.
     */
    private static void fill(Buoy buoy) {
        buoy.coordinate = new LatLng(35.1234, -86.5678);
        buoy.temperature = DataValue.build(20.4, "C");
        buoy.windSpeed = DataValue.build(5, "m/s");
        buoy.waveHeight = DataValue.build(2.2, "m");
        buoy.waveDomPeriod = DataValue.build(8, "s");
        buoy.waterTemperature = DataValue.build(18, "C");
    }

    @Test
    public void buoyShowsItsFieldsAndHidesAMissingOne() {
        Buoy buoy = new Buoy();
        fill(buoy);
        layout.setParameters(buoy);

        assertEquals("Buoy", text(layout, R.id.wm_observationInfo_TextView_title));
        // The coordinate is bracketed and cut to two decimals: 35.1234 becomes 35.12 and -86.5678
        // becomes -86.57.
        assertEquals("[35.12, -86.57]", text(layout, R.id.wm_observationInfo_TextView_coordinateValue));
        assertEquals("20°C", text(layout, R.id.wm_observationInfo_TextView_temperatureValue));
        assertEquals("5 m/s", text(layout, R.id.wm_observationInfo_TextView_windValue));
        assertEquals("2 m", text(layout, R.id.wm_observationInfo_TextView_wavesHeightValue));
        assertEquals("8 s", text(layout, R.id.wm_observationInfo_TextView_waveDomPeriodValue));
        assertEquals("18°C", text(layout, R.id.wm_observationInfo_TextView_waterTemperatureValue));
        assertEquals(View.GONE, visibility(R.id.wm_observationInfo_LinearLayout_pressure));
        assertEquals(View.GONE, visibility(R.id.wm_observationInfo_LinearLayout_issueTime));
    }

    @Test
    public void shipShowsItsIssueTimeAndARefillHidesOldRows() {
        Ship ship = new Ship();
        ship.pressure = DataValue.build(1012, "mb");
        ship.issueTime = new Date(1797433500000L); // Wed 2026-12-16 15:05 UTC
        layout.setParameters(ship);
        assertEquals("Ship", text(layout, R.id.wm_observationInfo_TextView_title));
        assertEquals("1012 mb", text(layout, R.id.wm_observationInfo_TextView_pressureValue));
        assertEquals("Wed, 3:05 PM", text(layout, R.id.wm_observationInfo_TextView_issueTimeValue));
        // The ship has no temperature set, so its row must be hidden.
        assertEquals(View.GONE, visibility(R.id.wm_observationInfo_LinearLayout_temperature));

        // An empty Buoy must hide the pressure and issue time rows the ship had made visible, so
        // setParameters has to reset visibility and not only set it for fields that are present.
        layout.setParameters(new Buoy());
        assertEquals(View.GONE, visibility(R.id.wm_observationInfo_LinearLayout_pressure));
        assertEquals(View.GONE, visibility(R.id.wm_observationInfo_LinearLayout_issueTime));
    }
}
