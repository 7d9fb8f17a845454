/*
 * Stand-in for the Google Maps Android API: the real map lives in Google Play services on a device.
 * Only the members that the library calls are here. Nothing is drawn.
 */
package com.google.android.gms.maps;

/** Keeps the flags; public so that a test can read what the renderer would obey. */
public final class UiSettings {
    public boolean zoomControlsEnabled = true, tiltGesturesEnabled = true, rotateGesturesEnabled = true,
            compassEnabled = true, myLocationButtonEnabled = true, scrollGesturesEnabled = true, zoomGesturesEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
}
