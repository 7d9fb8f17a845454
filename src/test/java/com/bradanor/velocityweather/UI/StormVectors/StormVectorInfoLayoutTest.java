/*
 * Checks the storm vector info panel. Which rows it shows depends on the vector's type string,
 * values are rounded and given unit symbols, and it loads a city list from the server that
 * TestSupport starts, then filters that list with a population SeekBar. Metric units are forced
 * before each layout is built. The city test drives the SeekBar's listener through its Robolectric
 * shadow instead of dragging the bar.
 */
package com.bradanor.velocityweather.UI.StormVectors;

import static com.bradanor.velocityweather.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.TestSupport;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import weatherservice.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StormVectorInfoLayoutTest {
    private StormVectorInfoLayout layout;

    @Before
    public void setUp() {
        // The unit setting is static and shared, and TropicalCycloneInfoLayoutTest sets Imperial,
        // so it is reset before the layout exists.
        SDKConfiguration.measurementSystem = SDKConfiguration.Measurement.Metric;
        layout = new StormVectorInfoLayout(RuntimeEnvironment.getApplication());
    }

    private int visibility(int id) {
        return layout.findViewById(id).getVisibility();
    }

    /**
     * Fills the fields common to every type; each test then adds the fields its type needs.
     */
    private static StormVector vector(String type) {
        StormVector vector = new StormVector();
        vector.type = type;
        vector.coordinate = new LatLng(34.7304, -86.5861);
        vector.maxReflectivity = DataValue.build(65, "dBZ");
        vector.vil = DataValue.build(45, "kg/m^2");
        vector.speed = DataValue.build(40, "km/h");
        vector.heading = DataValue.build(271.8, "deg");
        return vector;
    }

    @Test
    public void tornadoGroupShowsBtiAndShear() {
        StormVector vector = vector("Tornado High");
        vector.bti = 2.5;
        vector.shearRate = DataValue.build(20, "m/s");
        vector.height = DataValue.build(3000, "m");
        layout.setStormVector(vector);

        assertEquals("65 dBZ", text(layout, R.id.wm_vectorInfo_TextView_maxValue));
        // The caret unit "kg/m^2" is shown with a superscript as "kg/m²".
        assertEquals("45 kg/m²", text(layout, R.id.wm_vectorInfo_TextView_vilValue));
        assertEquals("2.5", text(layout, R.id.wm_vectorInfo_TextView_btiValue));
        assertEquals("20 m/s", text(layout, R.id.wm_vectorInfo_TextView_shearRateValue));
        // In the tornado group the "at" height row is hidden even though height is set, and the
        // 3000 m height shows up as the 3 km width.
        assertEquals(View.GONE, visibility(R.id.wm_vectorInfo_LinearLayout_at));
        assertEquals("40 km/h", text(layout, R.id.wm_vectorInfo_TextView_speedValue));
        assertEquals("40 km", text(layout, R.id.wm_vectorInfo_TextView_lengthValue));
        assertEquals("3 km", text(layout, R.id.wm_vectorInfo_TextView_widthValue));
        // Heading 271.8 is shown as "271°", so it is truncated rather than rounded up to 272.
        assertEquals("271°", text(layout, R.id.wm_vectorInfo_TextView_directionValue));
        // This is the population label before the SeekBar is touched.
        assertEquals(">2000(town)", text(layout, R.id.wm_vectorInfo_TextView_populationValue));
    }

    @Test
    public void otherTypesShowHeightsAndNonZeroHail() {
        StormVector vector = vector("Storm");
        vector.bti = 2.5;
        vector.height = DataValue.build(3000, "m");
        vector.top = DataValue.build(9000, "m");
        vector.hail = DataValue.build(70, "%");
        vector.severeHail = DataValue.build(0, "%");
        vector.hailSize = DataValue.build(2.5, "cm");
        // A severe hail value of 0 hides its row, and hail size 2.5 cm is rounded to "3 cm", while
        // the BTI row is hidden for this type even though bti is set.
        layout.setStormVector(vector);

        assertEquals("3000 m", text(layout, R.id.wm_vectorInfo_TextView_atValue));
        assertEquals("9000 m", text(layout, R.id.wm_vectorInfo_TextView_topValue));
        assertEquals("70 %", text(layout, R.id.wm_vectorInfo_TextView_hailValue));
        assertEquals("3 cm", text(layout, R.id.wm_vectorInfo_TextView_sizeValue));
        assertEquals(View.GONE, visibility(R.id.wm_vectorInfo_LinearLayout_severeHail));
        assertEquals(View.GONE, visibility(R.id.wm_vectorInfo_LinearLayout_bti));

        // A filter value of 0 gives the label "undefined or < 50".
        layout.filterCitiesByPopulation(0);
        assertEquals("undefined or < 50", text(layout, R.id.wm_vectorInfo_TextView_populationValue));
    }

    /**
     * Reads the names straight from the adapter; an entry may be null, as the last test shows.
     */
    private List<String> cityNames() {
        ListAdapter adapter = ((ListView) layout.findViewById(R.id.wm_vectorInfo_ListView_cities)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((StormVectorInfoLayout.CityInfo) adapter.getItem(i)).name);
        return names;
    }

    @Test
    public void citiesNearTheVectorAreListedNearestFirstAndFilteredByPopulation() throws Exception {
        StandInServer server = TestSupport.startServer();
        try {
            layout.setStormVector(vector("Hail"));
            // The cities arrive asynchronously, so awaitMain runs the main looper until the first
            // adapter entry has a name.
            TestSupport.awaitMain(() -> cityNames().get(0) != null);
            assertEquals(List.of("Huntsville, AL", "Madison, AL", "Harvest, AL", "Athens, AL", "Decatur, AL",
                    "Nashville, TN", "Athens, GA"), cityNames());

            // A progress of 7 with fromUser true sets the label to ">50000". Only Huntsville and
            // Nashville stay at the front, while the adapter still reports six rows and the third
            // one is null.
            shadowOf(layout.populationSeekBar).getOnSeekBarChangeListener().onProgressChanged(layout.populationSeekBar, 7, true);
            assertEquals(">50000", text(layout, R.id.wm_vectorInfo_TextView_populationValue));
            assertEquals(List.of("Huntsville, AL", "Nashville, TN"), cityNames().subList(0, 2));
            assertEquals(6, cityNames().size());
            assertEquals(null, cityNames().get(2));
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave it
            // running for later tests.
            server.stop();
        }
    }
}
