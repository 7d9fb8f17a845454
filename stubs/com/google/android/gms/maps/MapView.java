/*
 * Stand-in for the Google Maps Android API: the real map lives in Google Play services on a device.
 * Only the members that the library calls are here. Nothing is drawn.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap googleMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Delivers this view's one GoogleMap on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (googleMap == null) googleMap = new GoogleMap(this);
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
    }

    // The lifecycle calls have no renderer to pass on to.
    public void onCreate(Bundle savedInstanceState) {}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}
    public void onLowMemory() {}
    public void onSaveInstanceState(Bundle outState) {}
}
