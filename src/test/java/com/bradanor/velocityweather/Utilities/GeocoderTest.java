/*
 * Runs Geocoder forward and reverse lookups against a local server that is started before and
 * stopped after each test. Each callback result is stored as one string in answers, either the
 * place names joined with "; " or "none" when onDataNotAvailable fires. Callbacks arrive later on
 * the main thread, so each request waits in awaitMain until answers grows, which keeps the results
 * in request order. The last test points SDKConfiguration.serviceUrl at a port with no listener to
 * check both failure paths.
 */
package com.bradanor.velocityweather.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.TestSupport;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import weatherservice.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GeocoderTest {
    private StandInServer server;
    private final List<String> answers = new ArrayList<>();
    private final Geocoder.OnGeocodeCompletionCallback callback = new Geocoder.OnGeocodeCompletionCallback() {
        @Override public void onComplete(@NonNull PlacemarkArray placemarks) {
            List<String> names = new ArrayList<>();
            for (Placemark placemark : placemarks) names.add(placemark.fullName);
            answers.add(String.join("; ", names));
        }
        @Override public void onDataNotAvailable() { answers.add("none"); }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void zipsAndCityNamesAreLookedUp() throws Exception {
        // A five-digit zip, a city name and a zip with a leading zero are each awaited before the
        // next request is sent.
        Geocoder.geocodeAddressString("35801", callback);
        TestSupport.awaitMain(() -> answers.size() == 1);
        Geocoder.geocodeAddressString("athens", callback);
        TestSupport.awaitMain(() -> answers.size() == 2);
        Geocoder.geocodeAddressString("01002", callback);
        TestSupport.awaitMain(() -> answers.size() == 3);
        assertEquals(List.of("Huntsville, AL", "Athens, AL; Athens, GA", "Amherst, MA"), answers);
    }

    @Test
    public void emptyInputAndNumbersThatCannotBeZipsReportNoDataWithoutARequest() {
        // These return null and call onDataNotAvailable at once, so answers fills without waiting.
        // "12" has too few digits and the 11-digit string too many.
        assertNull(Geocoder.geocodeAddressString("", callback));
        assertNull(Geocoder.geocodeAddressString("12", callback));
        assertNull(Geocoder.geocodeAddressString("12565550100", callback));
        assertEquals(List.of("none", "none", "none"), answers);
    }

    @Test
    public void reverseGeocodeListsTheNearestPlaceFirst() throws Exception {
        Geocoder.reverseGeocodeCoordinate(new LatLng(40.7, -74.0), callback);
        TestSupport.awaitMain(() -> answers.size() == 1);
        // Only the start is checked, because further places may follow the two nearest.
        assertTrue(answers.get(0).startsWith("New York, NY; Amherst, MA"));
    }

    @Test
    public void aServerThatIsDownEndsInOnError() throws Exception {
        // Binding port 0 takes a free loopback port, and closing the socket when the try block
        // ends leaves that port with nothing listening, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SDKConfiguration.serviceUrl = "http://127.0.0.1:" + socket.getLocalPort();
        }
        List<Object> outcomes = new ArrayList<>();
        // A point forecast request to the dead port must end in onError with an Error, not in
        // onResponse.
        VelocityWeatherAPI.pointForecast().getPointForecastBasic(new LatLng(34.7, -86.6), 3).executeAsync(new UIThreadAPICallback() {
            @Override public void onResponse(@NonNull Object result) { outcomes.add(result); }
            @Override public void onError(@NonNull Error error) { outcomes.add(error); }
        });
        TestSupport.awaitMain(() -> !outcomes.isEmpty());
        assertTrue(outcomes.get(0) instanceof Error);

        // The geocoder reports the same connection failure as onDataNotAvailable, which is
        // recorded as "none".
        Geocoder.geocodeAddressString("Huntsville", callback);
        TestSupport.awaitMain(() -> !answers.isEmpty());
        assertEquals(List.of("none"), answers);
    }
}
