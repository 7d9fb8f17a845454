/*
 * Static entry points that turn a text query or a coordinate into a geocoding request, start it
 * asynchronously, and deliver the outcome to a two-method callback. The query text picks the
 * request: three or more digits go to the zip lookup, and any text with a non-digit goes to the
 * city-name lookup. Empty input, or one or two digits, reports no data at once and returns null. A
 * started request is returned to the caller before its response arrives. Errors map to
 * onDataNotAvailable, and a response is cast to PlacemarkArray and passed to onComplete.
 */
package com.bradanor.velocityweather.Utilities;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.google.android.gms.maps.model.LatLng;

public final class Geocoder {

    private Geocoder() {}

    public static TextProductRequest<PlacemarkArray> geocodeAddressString(@NonNull final String cityInquery, @NonNull final OnGeocodeCompletionCallback callback) {
        Preconditions.checkNotNull(cityInquery, "coordinate cannot be null");
        Preconditions.checkNotNull(callback, "OnRequestLocationNameCallback cannot be null");

        // An empty query is rejected before any request is built. The callback fires
        // synchronously, and the method returns null, which callers must handle.
        if (TextUtils.isEmpty(cityInquery)) {
            callback.onDataNotAvailable();
            return null;
        }

        // Digit-only input of three or more characters is treated as a zip code. parseInt drops
        // leading zeros ("01234" becomes 1234). Values above Integer.MAX_VALUE report no data.
        if (TextUtils.isDigitsOnly(cityInquery) && cityInquery.length() > 2) {
            final TextProductRequest<PlacemarkArray> request;
            try {
                request = VelocityWeatherAPI.geocode().getGeocodeByZip(Integer.parseInt(cityInquery));
            } catch (NumberFormatException e) {
                callback.onDataNotAvailable();
                return null;
            }
            // executeAsync returns at once, so the request is handed back to the caller while the
            // lookup is still running.
            request.executeAsync(new UIThreadAPICallback() {
                @Override
                public void onError(@NonNull Error error) {
                    callback.onDataNotAvailable();
                }

                @Override
                public void onResponse(@NonNull Object object) {
                    // The response object is cast without a check, so it must be a PlacemarkArray.
                    PlacemarkArray result = (PlacemarkArray) object;
                    callback.onComplete(result);
                }
            });

            return request;
        }
        else if (!TextUtils.isDigitsOnly(cityInquery)) {
            final TextProductRequest<PlacemarkArray> request = VelocityWeatherAPI.geocode().getGeocodeByCityName(cityInquery);
            request.executeAsync(new UIThreadAPICallback() {
                @Override
                public void onError(@NonNull Error error) {
                    callback.onDataNotAvailable();
                }

                @Override
                public void onResponse(@NonNull Object object) {
                    PlacemarkArray result = (PlacemarkArray) object;
                    callback.onComplete(result);
                }
            });

            return request;
        }

        // One or two digits match neither branch: no data is reported and null is returned.
        callback.onDataNotAvailable();
        return null;
    }

    /**
     * Unlike the text lookup, nothing is rejected up front. Every call builds and starts a
     * getCities request for the coordinate and maps its outcome the same way.
     */
    public static TextProductRequest<PlacemarkArray> reverseGeocodeCoordinate(@NonNull LatLng coordinate, @NonNull final OnGeocodeCompletionCallback callback) {
        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");
        Preconditions.checkNotNull(callback, "OnRequestLocationNameCallback cannot be null");

        final TextProductRequest<PlacemarkArray> request = VelocityWeatherAPI.geocode().getCities(coordinate);
        request.executeAsync(new UIThreadAPICallback() {
            @Override
            public void onError(@NonNull Error error) {
                callback.onDataNotAvailable();
            }

            @Override
            public void onResponse(@NonNull Object object) {
                PlacemarkArray result = (PlacemarkArray) object;
                callback.onComplete(result);
            }
        });

        return request;
    }

    /**
     * Both rejected input and failed requests end in onDataNotAvailable, so implementations cannot
     * tell the two apart.
     */
    public interface OnGeocodeCompletionCallback {
        void onComplete(@NonNull PlacemarkArray placemarks);
        void onDataNotAvailable();
    }

}
