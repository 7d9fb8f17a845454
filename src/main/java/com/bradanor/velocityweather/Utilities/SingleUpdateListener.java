/*
 * A one-shot location listener: on its first fix it removes itself from the LocationManager
 * singleton, using the context it was built with.
 */
package com.bradanor.velocityweather.Utilities;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

class SingleUpdateListener implements LocationManager.OnLocationUpdateListener {

    final Context context;

    SingleUpdateListener(Context context) {
        this.context = context;
    }

    @Override public void onLocationUpdate(LatLng coordinate) {
        LocationManager.getInstance().removeLocationListener(context, this);
    }

    @Override public void gpsNotEnabled() { }
}
