/*
 * Stand-in for the Google Maps Android API: the real map lives in Google Play services on a device.
 * Only the members that the library calls are here. Nothing is drawn.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator from the camera and the map view's size: the world is 256 dp wide at zoom 0 and
 * doubles with each level; the camera target sits at the centre of the padded view.
 */
public final class Projection {
    private final double worldSize, centerX, centerY;
    private final int width, height;
    private final float originX, originY;

    Projection(LatLng target, float zoom, int width, int height, int[] padding, float density) {
        this.worldSize = 256 * density * Math.pow(2, zoom);
        this.centerX = (target.longitude + 180) / 360 * worldSize;
        this.centerY = mercatorY(target.latitude) * worldSize;
        this.width = width;
        this.height = height;
        this.originX = padding[0] + (width - padding[0] - padding[2]) / 2f;
        this.originY = padding[1] + (height - padding[1] - padding[3]) / 2f;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng location) {
        double x = (location.longitude + 180) / 360 * worldSize - centerX + originX;
        double y = mercatorY(location.latitude) * worldSize - centerY + originY;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x - originX + centerX) / worldSize;
        double y = (point.y - originY + centerY) / worldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
