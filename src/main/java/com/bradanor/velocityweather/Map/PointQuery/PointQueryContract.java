package com.bradanor.velocityweather.Map.PointQuery;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Implemented by a layer that answers point queries.
 */
public interface PointQueryContract {

    /**
     * Finds the layer's data at the coordinate and answers the callback once, from any thread.
     */
    void getPointQuery(@NonNull LatLng coordinate, @NonNull Callback callback);

    interface Callback {
        void onDataNotAvailable();

        void onPointQueriesLoaded(@NonNull List<PointQuery> pointQueries);
    }
}
