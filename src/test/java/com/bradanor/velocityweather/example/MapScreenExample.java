/*
 * MapActivity builds its layout in code: a WeatherMapView fills a RelativeLayout, with an
 * AnimationToolbar pinned to the bottom. It forwards each lifecycle call it overrides to the map
 * view and, in the ready callback, sets the map type and camera. printTheScreen runs the activity
 * to resumed and idles the main looper so posted work runs. It then reads the WeatherMap that the
 * callback stored, prints its type, style layers, camera and toolbar state, and drives the
 * activity to destroyed.
 */
package com.bradanor.velocityweather.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layers.StyleLayer.MapStyleLayer;
import com.bradanor.velocityweather.Map.WeatherMap;
import com.bradanor.velocityweather.Map.WeatherMapView;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.UI.AnimationToolbar;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's example: an app's screen with a weather map and its animation toolbar, run under
 * Robolectric. It prints what the screen holds once the map is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreenExample {

    public static class MapActivity extends Activity {
        /**
         * Package-private so printTheScreen can read them; weatherMap is set only by the ready
         * callback and is null until it runs.
         */
        WeatherMapView mapView;
        AnimationToolbar toolbar;
        WeatherMap weatherMap;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set first in onCreate, before any SDK view is made; it points the SDK at a local
            // address.
            SDKConfiguration.serviceUrl = "http://127.0.0.1:8080";

            RelativeLayout root = new RelativeLayout(this);
            mapView = new WeatherMapView(this);
            root.addView(mapView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            toolbar = new AnimationToolbar(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            root.addView(toolbar, params);
            setContentView(root);

            // Passes the saved state on before the map is requested.
            mapView.onCreate(savedInstanceState);
            mapView.getWeatherMapAsync(new WeatherMapView.OnWeatherMapReadyCallback() {
                @Override
                public void onWeatherMapLoaded(WeatherMap map) {
                    weatherMap = map;
                    map.setMapType(WeatherMap.MAP_TYPE_BARON_LIGHT);
                    // Camera at 34.73, -86.59, zoom 7; the test prints these back.
                    map.moveCamera(new LatLng(34.73, -86.59), 7);
                }

                @Override
                public void onWeatherMapFailedLoading(Error error) {
                }
            });
        }

        @Override protected void onResume() { super.onResume(); mapView.onResume(); }
        /**
         * Pause and destroy reach the map view before super and resume after it, so the map view
         * starts after the activity and stops before it.
         */
        @Override protected void onPause() { mapView.onPause(); super.onPause(); }
        @Override protected void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); mapView.onSaveInstanceState(outState); }
        @Override public void onLowMemory() { super.onLowMemory(); mapView.onLowMemory(); }
        @Override protected void onDestroy() { mapView.onDestroy(); super.onDestroy(); }
    }

    @Test
    public void printTheScreen() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        MapActivity activity = controller.get();
        WeatherMap map = activity.weatherMap;

        // Prints the constant's name when the type matches, otherwise the raw int.
        System.out.println("map type: " + (map.getMapType() == WeatherMap.MAP_TYPE_BARON_LIGHT ? "MAP_TYPE_BARON_LIGHT" : map.getMapType()));
        for (MapStyleLayer layer : map.getLayersByType(MapStyleLayer.class)) {
            System.out.println("layer: MapStyleLayer, z-index " + layer.getZIndex());
        }
        CameraPosition camera = map.getCameraPosition();
        System.out.println("camera: " + camera.target.latitude + ", " + camera.target.longitude + ", zoom " + camera.zoom);
        // The toolbar counts as off when its Now button is not visible.
        boolean off = activity.toolbar.findViewById(R.id.wm_AnimationToolbar_Button_now).getVisibility() != View.VISIBLE;
        System.out.println("toolbar: " + (off ? "off, play button only" : "on, with the scrubber and Now") + ", animation "
                + (map.getAnimationState() == WeatherMap.STOPPED ? "stopped" : "running"));
        // Drives onPause, onStop and onDestroy, so the map view gets its pause and destroy calls.
        controller.pause().stop().destroy();
    }
}
