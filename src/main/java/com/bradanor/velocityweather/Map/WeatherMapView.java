package com.bradanor.velocityweather.Map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.MapView;

/**
 * The WeatherMap is a wrapper to GoogleMap, allows layering and animation of Layer's.
 */
public class WeatherMapView extends RelativeLayout {

    private MapView mapView;

    public WeatherMapView(Context context) {
        super(context);
        initView(context);
    }

    public WeatherMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, so the MapView can be found among its
        // children.
        li.inflate(R.layout.wm_weather_map_view, this, true);

        mapView = findViewById(R.id.mapview_weathermapview);
        // Throws if the layout lacks the expected MapView id.
        Preconditions.checkNotNull(mapView, "findViewById did not find mapView");
    }


    /**
     * This should be called when the WeatherMap may be used. The WeatherMap is a wrapper
     * around the GoogleMap and handles Layer interactions and animation.
     *
     * @param callback The callback called when the map is ready and construction of the {@link WeatherMap}
     *                 object finishes.
     */
    public void getWeatherMapAsync(@NonNull final OnWeatherMapReadyCallback callback) {
        // Each call builds a new WeatherMap with its own listeners on the same GoogleMap. The
        // later one replaces the listeners of the earlier one. This path only calls
        // onWeatherMapLoaded.
        mapView.getMapAsync(googleMap -> {
            // Uses the view's own context; WeatherMap casts it to Activity when tracking mode is
            // enabled.
            WeatherMap weatherMap = new WeatherMap(googleMap, getContext());
            callback.onWeatherMapLoaded(weatherMap);
        });
    }


    public interface OnWeatherMapReadyCallback {

        /**
         * Called when the map object is ready to be loaded with Layers and is ready for animation.
         *
         * @param map A valid instance of a WeatherMap wrapping the GoogleMap.
         */
        public void onWeatherMapLoaded(WeatherMap map);

        /**
         * By no fault of your own, the weatherMap may never be loaded.
         *
         * @param error The error that prevented loading.
         */
        public void onWeatherMapFailedLoading(Error error);
    }

    ///////////////////////////////////////////////////////////////////////////
    // MapView Methods
    //////////////////////////////////////////////////////////////////////////

    public void onCreate(Bundle savedInstanceState) {
        // The host must forward each lifecycle event to this view so the inner MapView follows it.
        mapView.onCreate(savedInstanceState);
    }

    public void onDestroy() {
        mapView.onDestroy();

        // After this every lifecycle method and getWeatherMapAsync throws NullPointerException, so
        // onDestroy must be the last call.
        mapView = null;
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }
}
