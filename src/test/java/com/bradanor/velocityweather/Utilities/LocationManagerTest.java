/*
 * Robolectric tests of the app's LocationManager, taken from getInstance, against shadowed Android
 * location and sensor services. Tests set providers, last known locations and fixes on the shadow
 * kept in setUp, then check what the listener recorded. fix drains the main looper, so delivery
 * has happened before any assertion. tearDown removes every heading and location listener
 * registered for the activity, so none outlives its test.
 */
package com.bradanor.velocityweather.Utilities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {
    private Activity activity;
    /**
     * Shadow of the system service: it enables or disables providers, stores last known locations,
     * injects fixes and lists the update listeners registered with the OS.
     */
    private ShadowLocationManager locations;
    /**
     * Callbacks in arrival order: a fix as "lat,lng" and a disabled-provider report as "gps off".
     */
    private final List<String> events = new ArrayList<>();
    private final LocationManager.OnLocationUpdateListener listener = new LocationManager.OnLocationUpdateListener() {
        // Double concatenation: 35.0 and -87.0 become "35.0,-87.0", the form the assertions
        // compare against.
        @Override public void onLocationUpdate(LatLng coordinate) { events.add(coordinate.latitude + "," + coordinate.longitude); }
        @Override public void gpsNotEnabled() { events.add("gps off"); }
    };

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fully qualified because the class under test has the same simple name, LocationManager,
        // in this package.
        locations = shadowOf((android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        LocationManager.getInstance().removeAllHeadingListeners(activity);
        LocationManager.getInstance().removeAllLocationListeners(activity);
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        locations.simulateLocation(location);
        // Runs what the simulated fix posted to the main looper; without it the listener may not
        // have been called yet.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void headingListenersGetTheRoundedAzimuth() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager starts with no sensors, so an orientation sensor is added for
        // the code under test to register with.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        List<Float> headings = new ArrayList<>();
        LocationManager.OnHeadingUpdateListener headingListener = headings::add;
        LocationManager.getInstance().addHeadingListener(activity, headingListener);

        // For an orientation event values[0] is the azimuth: 123.6 arrives as 124, so it is
        // rounded to nearest, not truncated to 123.
        shadowOf(sensors).sendSensorEventToListeners(new SensorEvent(orientation, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, new float[]{123.6f, 0, 0}));
        assertEquals(List.of(124f), headings);
        LocationManager.getInstance().removeHeadingListener(activity, headingListener);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void locationListenersFollowPauseAndResume() {
        // With providers disabled, adding a listener reports "gps off" and registers nothing, as
        // the last test shows, so GPS is enabled first.
        locations.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        LocationManager.getInstance().addLocationListener(activity, listener);
        fix(34.5, -86.5);
        assertEquals(List.of("34.5,-86.5"), events);

        // onPause unregisters from the OS, but the app listener stays with the manager: after
        // onResume the next fix reaches it without adding it again.
        LocationManager.getInstance().onPause(activity);
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        LocationManager.getInstance().onResume(activity);
        fix(35.0, -87.0);
        assertEquals(List.of("34.5,-86.5", "35.0,-87.0"), events);

        LocationManager.getInstance().removeLocationListener(activity, listener);
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void lastKnownLocationPrefersGpsAndDisabledProvidersAreReported() {
        Location network = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        network.setLatitude(40);
        network.setLongitude(-74);
        locations.setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, network);
        assertEquals(new LatLng(40, -74), LocationManager.getInstance().getLastKnownLocation(activity));

        Location gps = new Location(android.location.LocationManager.GPS_PROVIDER);
        gps.setLatitude(41);
        gps.setLongitude(-75);
        locations.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, gps);
        // With both providers holding a last location, GPS (41, -75) is returned over network (40,
        // -74).
        assertEquals(new LatLng(41, -75), LocationManager.getInstance().getLastKnownLocation(activity));

        locations.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        LocationManager.getInstance().addLocationListener(activity, listener);
        // With both providers off, the listener gets one "gps off" and no coordinate, and no OS
        // update listener is registered.
        assertEquals(List.of("gps off"), events);
        assertFalse(locations.getLocationUpdateListeners().size() > 0);
    }
}
