package com.bradanor.velocityweather.UI.StormVectors;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

import java.util.List;

/**
 * Loads the places near a storm vector from the weather data service.
 */
class StormVectorInfoLoader {

    interface CityLoadCallback {
        void onCitiesLoaded(List<Placemark> placemarks);
    }

    /**
     * Hands the places near the vector's coordinate to the callback on the main thread. A failed
     * request hands on nothing.
     */
    void requestCities(StormVector stormVector, final CityLoadCallback callback) {
        VelocityWeatherAPI.geocode().getCities(stormVector.coordinate).executeAsync(new UIThreadAPICallback() {
            @Override
            public void onResponse(@NonNull Object result) {
                callback.onCitiesLoaded((PlacemarkArray) result);
            }

            @Override
            public void onError(@NonNull Error error) {
            }
        });
    }
}
