/*
 * Checks how ConditionInfoLayout fills its views from a Condition, a list of alerts and an
 * optional extra button. When the condition has a station, it fetches a forecast from the weather
 * service that TestSupport starts and shows it in forecastList. The tests set Metric units and UTC
 * so the values and day names come out the same on every machine. The station tests wait for the
 * background work with TestSupport.awaitMain and stop the server in finally blocks.
 */
package com.bradanor.velocityweather.UI.ConditionInfo;

import static com.bradanor.velocityweather.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Station;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Resources;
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
import java.util.TimeZone;

import weatherservice.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConditionInfoLayoutTest {
    private ConditionInfoLayout layout;

    @Before
    public void setUp() {
        SDKConfiguration.measurementSystem = SDKConfiguration.Measurement.Metric;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        layout = new ConditionInfoLayout(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an Alert with only the three fields the layout reads in these tests.
     */
    private static Alert alert(String code, String type, String text) {
        Alert alert = new Alert();
        alert.code = code;
        alert.type = type;
        alert.text = text;
        return alert;
    }

    @Test
    public void conditionsAlertsAndExtraButtonWithoutAStation() {
        Condition condition = new Condition();
        // 20.4 shows as "20°C". The 90° direction becomes the compass point E and comes before the
        // speed, which keeps its own unit, giving "E 5 m/s".
        condition.temperature = DataValue.build(20.4, "C");
        condition.dewPoint = DataValue.build(12, "C");
        condition.windSpeed = DataValue.build(5, "m/s");
        condition.windDirection = DataValue.build(90, "deg");
        condition.visibility = DataValue.build(10, "km");
        condition.cloudCoverText = "Overcast";
        condition.rawMetar = "KHSV 161505Z";
        List<String> clicks = new ArrayList<>();
        // Passes the alerts in order, a title for the extra button and the action it runs.
        layout.setParameters(condition, List.of(alert("TO.W", "Tornado Warning", "Take cover."),
                alert("FF.W", "Flash Flood Warning", "Move to higher ground.")), "Radar", () -> clicks.add("extra"));

        assertEquals("20°C", text(layout, R.id.wm_conditionInfo_TextView_temperatureValue));
        assertEquals("12°C", text(layout, R.id.wm_conditionInfo_TextView_devPointValue));
        assertEquals("E 5 m/s", text(layout, R.id.wm_conditionInfo_TextView_windValue));
        assertEquals("10 km", text(layout, R.id.wm_conditionInfo_TextView_visibilityValue));
        assertEquals("Overcast", text(layout, R.id.wm_conditionInfo_TextView_skyConditionsValue));

        LinearLayout alerts = layout.findViewById(R.id.wm_conditionInfo_LinearLayout_alerts);
        // There is one button per alert, in the given order, each titled with its type. The
        // background takes the alert's colour from alertColors, keeps its RGB (& 0xffffff) and
        // sets the alpha to 0x80 (| 0x80000000), which makes it half transparent.
        assertEquals(2, alerts.getChildCount());
        assertEquals("Flash Flood Warning", ((Button) alerts.getChildAt(1)).getText().toString());
        assertEquals(Resources.alertColors.get("TO.W") & 0xffffff | 0x80000000,
                ((GradientDrawable) alerts.getChildAt(0).getBackground()).getColor().getDefaultColor());
        // Clicking an alert hides the scroll view and shows a panel with that alert's type and
        // text; onBackPressed swaps them back.
        alerts.getChildAt(0).performClick();
        View description = layout.findViewById(R.id.wm_conditionInfo_alertDescription);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("Tornado Warning", text(description, R.id.wm_alertDescription_TextView_title));
        assertEquals("Take cover.", text(description, R.id.wm_alertDescription_TextView_text));
        assertEquals(View.GONE, layout.findViewById(R.id.wm_conditionInfo_ScrollView).getVisibility());
        layout.onBackPressed();
        assertEquals(View.GONE, description.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.wm_conditionInfo_ScrollView).getVisibility());

        // The extra button shows the given title and runs the given action when clicked.
        Button extra = layout.findViewById(R.id.wm_conditionInfo_Button);
        assertEquals("Radar", extra.getText().toString());
        extra.performClick();
        assertEquals(List.of("extra"), clicks);

        // The one-argument overload passes no alerts and no button, so both sections are hidden,
        // replacing what the earlier call showed.
        layout.setParameters(condition);
        assertEquals(View.GONE, extra.getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.wm_conditionInfo_RelativeLayout_alerts).getVisibility());
    }

    @Test
    public void stationFillsTheForecastAndASecondCallCancelsTheFirst() throws Exception {
        StandInServer server = TestSupport.startServer();
        try {
            Condition condition = new Condition();
            condition.station = new Station();
            condition.station.coordinate = new LatLng(34.7, -86.6);
            // The same station is requested twice. After the list gets an adapter, the 300 ms
            // sleep and another idle give any late result of the first request time to arrive, and
            // the list still holds eight rows.
            layout.setParameters(condition);
            layout.setParameters(condition);
            TestSupport.awaitMain(() -> layout.forecastList.getAdapter() != null);
            Thread.sleep(300);
            TestSupport.awaitMain(() -> true);

            ListAdapter adapter = layout.forecastList.getAdapter();
            // The first and last rows are both Monday. The last has no minimum temperature and
            // shows "—". Temperatures are in °C because the measurement system is Metric.
            assertEquals(8, adapter.getCount());
            View first = adapter.getView(0, null, layout.forecastList);
            assertEquals("Monday", text(first, R.id.wm_forecast_TextView_day));
            assertEquals("8°C", text(first, R.id.wm_forecast_TextView_temperatureMax));
            assertEquals("6°C", text(first, R.id.wm_forecast_TextView_temperatureMin));
            View last = adapter.getView(7, null, layout.forecastList);
            assertEquals("Monday", text(last, R.id.wm_forecast_TextView_day));
            assertEquals("12°C", text(last, R.id.wm_forecast_TextView_temperatureMax));
            assertEquals("—", text(last, R.id.wm_forecast_TextView_temperatureMin));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSecondStationWhileTheServiceIsDownEmptiesTheShownForecast() throws Exception {
        Condition condition = new Condition();
        condition.station = new Station();
        condition.station.coordinate = new LatLng(34.7, -86.6);
        StandInServer server = TestSupport.startServer();
        try {
            layout.setParameters(condition);
            // The first forecast loads while the server is running; the server is stopped before
            // the second station is set.
            TestSupport.awaitMain(() -> layout.forecastList.getAdapter() != null);
        } finally {
            server.stop();
        }

        int exactly = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        // Measuring and laying out at exactly 480×480 makes the ListView create its row views.
        // getChildCount counts those views, not the adapter's rows, and all eight fit.
        layout.measure(exactly, exactly);
        layout.layout(0, 0, 480, 480);
        assertEquals(8, layout.forecastList.getChildCount());
        condition.station = new Station();
        condition.station.coordinate = new LatLng(40.7, -74.0);
        // The second station's request cannot reach the stopped server. The old rows are already
        // gone at the next layout, with no waiting on the looper, so the forecast is cleared when
        // setParameters is called.
        layout.setParameters(condition);
        layout.measure(exactly, exactly);
        layout.layout(0, 0, 480, 480);
        assertEquals(0, layout.forecastList.getChildCount());
    }
}
