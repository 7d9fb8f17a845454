/*
 * A process-wide singleton that routes compass heading and location events through one shared
 * SensorLocationListener to lists of listeners. The first heading listener registers the
 * orientation sensor, and the first location listener starts platform location updates; later
 * listeners only join the lists. onPause stops both sources but keeps the lists, and onResume
 * restarts whichever lists are non-empty, so the two calls are meant to be paired with the host's
 * lifecycle. Every location path casts the context to Activity for permission checks.
 */
package com.bradanor.velocityweather.Utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"MissingPermission", "FieldCanBeLocal"})
public final class LocationManager {

    public interface OnHeadingUpdateListener {
        void onHeadingUpdate(float heading);
    }

    public interface OnLocationUpdateListener {
        void onLocationUpdate(LatLng coordinate);
        void gpsNotEnabled();
    }

    // There is a single instance, so unregisterListener and removeUpdates with it stop everything
    // it was registered for.
    private class SensorLocationListener implements SensorEventListener, LocationListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // For the orientation sensor, values[0] is the azimuth in degrees, rounded here to
            // whole degrees (123.6 becomes 124.0). This list is iterated directly, so a heading
            // listener must not add or remove heading listeners from inside onHeadingUpdate.
            float direction = Math.round(event.values[0]);
            for (OnHeadingUpdateListener listener : headingListeners) {
                listener.onHeadingUpdate(direction);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            // Iterate over a copy, listeners may remove themselves while being notified
            for (OnLocationUpdateListener listener : new ArrayList<>(locationListeners)) {
                listener.onLocationUpdate(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    private static volatile LocationManager instance = null;

    private List<OnHeadingUpdateListener> headingListeners = new ArrayList<>();
    private List<OnLocationUpdateListener> locationListeners = new ArrayList<>();

    private SensorLocationListener sensorLocationListener = new SensorLocationListener();

    private LocationManager() { }

    // The instance is created on the first call and then reused. All listener state lives in this
    // one object.
    public static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    // Compass Information
    public void addHeadingListener(@NonNull Context context, OnHeadingUpdateListener listener) {
        if (headingListeners.isEmpty()) {

            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

            sensorManager.registerListener(sensorLocationListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }

        // Adding the same listener twice stores it twice, so it is notified twice, and one
        // removeHeadingListener call removes only one copy.
        headingListeners.add(listener);
    }

    public void addLocationListener(@NonNull Context context, OnLocationUpdateListener listener) {

        // The cast throws unless the context is an Activity. Nothing here catches that.
        Activity activity = (Activity) context;

        // Request the location permission and only continue if it is granted.
        PermissionsManager.requestPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION, 239);
        // If the check fails, the listener is dropped without any report, and the caller has to
        // add it again later.
        if (PermissionsManager.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {

            // We don't have any listeners yet. setup for location updates
            if (locationListeners.isEmpty()) {
                // Only the first listener is passed to startLocationUpdates, so only it hears
                // gpsNotEnabled when both providers are off.
                startLocationUpdates(context, listener);
            }

            locationListeners.add(listener);
        }
    }

    // A GPS fix is preferred over a network fix whatever its age. If neither exists, a
    // SingleUpdateListener is registered, which also starts updates when the list was empty, and
    // null is returned; the later fix then reaches every location listener. Any exception,
    // including a failed Activity cast, is printed and null is returned.
    public LatLng getLastKnownLocation(@NonNull Context context) {

        try {

            // Request the location permission and only continue if it is granted.
            PermissionsManager.requestPermissions((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION, 239);
            if (PermissionsManager.hasPermissions((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {

                android.location.LocationManager manager = (android.location.LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                if (manager != null) {

                    // Last known locations from the gps and network providers
                    Location currentLocation = manager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                    Location networkLocation = manager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);

                    if (currentLocation != null) {
                        return new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    }
                    else if (networkLocation != null){
                        return new LatLng(networkLocation.getLatitude(), networkLocation.getLongitude());
                    }
                    else {
                        // Request a location update instead
                        LocationManager.getInstance().addLocationListener(context, new SingleUpdateListener(context));
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public void onPause(@NonNull Context context) {

        try {

            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // The sensor is unregistered whatever the permission state. Both listener lists are
            // left intact, so onResume can restart them.
            sensorManager.unregisterListener(sensorLocationListener);

            // Only touch location updates when the location permission is granted.
            if (PermissionsManager.hasPermissions((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                android.location.LocationManager locationManager = (android.location.LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                locationManager.removeUpdates(sensorLocationListener);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void onResume(@NonNull Context context) {
        if (!headingListeners.isEmpty()) {
            SensorManager senserManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor mSensor = senserManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            senserManager.registerListener(sensorLocationListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }

        if (!locationListeners.isEmpty()) {
            Activity activity = (Activity) context;

            // Request the location permission and only continue if it is granted.
            PermissionsManager.requestPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION, 239);
            if (PermissionsManager.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Restart location updates for the registered listeners
                startLocationUpdates(context, new OnLocationUpdateListener() {
                    @Override
                    public void onLocationUpdate(LatLng coordinate) { }

                    @Override
                    public void gpsNotEnabled() {
                        for (OnLocationUpdateListener listener : locationListeners) {
                            listener.gpsNotEnabled();
                        }
                    }
                });
            }
        }
    }

    public void removeAllHeadingListeners(@NonNull Context context) {
        // The list is cleared before the unregister call, so it ends up empty even if the
        // unregister throws.
        headingListeners.clear();

        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(sensorLocationListener);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeAllLocationListeners(@NonNull Context context) {
        // The list is cleared even when the permission is missing, and in that case location
        // updates are not removed.
        locationListeners.clear();

        try {
            // Only touch location updates when the location permission is granted.
            if (PermissionsManager.hasPermissions((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                android.location.LocationManager locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                locationManager.removeUpdates(sensorLocationListener);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeHeadingListener(@NonNull Context context, OnHeadingUpdateListener listener) {
        // The sensor is unregistered only when this removal empties the list. Removing a listener
        // that is not registered changes nothing.
        if (headingListeners.remove(listener) && headingListeners.isEmpty()) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(sensorLocationListener);
        }
    }

    public void removeLocationListener(@NonNull Context context, OnLocationUpdateListener listener) {
        if (locationListeners.remove(listener) && locationListeners.isEmpty()) {
            // Only touch location updates when the location permission is granted.
            if (PermissionsManager.hasPermissions((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                android.location.LocationManager locationManager = (android.location.LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                locationManager.removeUpdates(sensorLocationListener);
            }
        }
    }

    private void startLocationUpdates(@NonNull Context context, OnLocationUpdateListener listener) {
        android.location.LocationManager locationManager = (android.location.LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        boolean gpsIsEnabled = false;
        boolean networkIsEnabled = false;

        // A provider whose check throws counts as disabled.
        try{ gpsIsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER); }
        catch(Exception ex) { }

        try{ networkIsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER); }
        catch(Exception ex) { }

        if (gpsIsEnabled && networkIsEnabled) {
            // With both providers on, GPS reports continuously and the network provider supplies
            // one extra fix. A minimum time and distance of 0 mean every update is delivered. The
            // null looper means callbacks arrive on the calling thread's looper.
            locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 0, 0, sensorLocationListener);
            locationManager.requestSingleUpdate(android.location.LocationManager.NETWORK_PROVIDER, sensorLocationListener, null);
        }
        else if (gpsIsEnabled){
            locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 0, 0, sensorLocationListener);
        }
        else if (networkIsEnabled){
            locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 0, 0, sensorLocationListener);
        }
        else {

            // With no enabled provider, nothing is registered, and only the listener passed in is
            // told.
            if (listener != null) {
                listener.gpsNotEnabled();
            }

        }

    }
}
