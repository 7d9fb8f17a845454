/*
 * Adapts the point-query component's callback to the map's public PointQueriesCallback by
 * forwarding the loaded list or the no-data signal unchanged to the wrapped callback.
 * WeatherMap.getPointQueries creates a new wrapper for each request it makes.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Map.PointQuery.WeatherMapPointQuery;

import java.util.List;

/**
 * Passes point query results through to a {@link WeatherMap.PointQueriesCallback}.
 */
class PointQueriesCallbackWrapper implements WeatherMapPointQuery.WeatherMapPointQueryCallback {
    final WeatherMap.PointQueriesCallback callback;


    PointQueriesCallbackWrapper(WeatherMap.PointQueriesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDataNotAvailable() {
        this.callback.onDataNotAvailable();
    }

    @Override
    public void onPointQueriesLoaded(List<PointQuery> pointQueries) {
        this.callback.onPointQueriesLoaded(pointQueries);
    }
}
