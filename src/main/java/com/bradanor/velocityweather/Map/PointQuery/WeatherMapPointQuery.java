/*
 * Gathers point query answers from the layers that implement PointQueryContract. getPointQueries
 * hands each such layer a collector built on one synchronized result list and a latch sized to the
 * number of those layers. A new thread then waits up to ten seconds and reports whatever has
 * arrived. The callback runs on that thread, not on the main thread.
 */
package com.bradanor.velocityweather.Map.PointQuery;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Map.Layer;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks every layer that implements PointQueryContract about a coordinate and hands on all the
 * answers together, from a background thread.
 */
public class WeatherMapPointQuery {

    /**
     * How long the layers have to answer; later answers are left out.
     */
    private static final long TIMEOUT_SECONDS = 10;

    public void getPointQueries(LatLng coordinate, List<Layer> layers, final WeatherMapPointQueryCallback callback) {
        List<PointQueryContract> queried = new ArrayList<>();
        for (Layer layer : layers) {
            if (layer instanceof PointQueryContract) queried.add((PointQueryContract) layer);
        }

        final List<PointQuery> results = Collections.synchronizedList(new ArrayList<>());
        // With no querying layers the count is zero, so the wait returns at once and
        // onDataNotAvailable follows.
        final CountDownLatch latch = new CountDownLatch(queried.size());
        for (PointQueryContract layer : queried) {
            layer.getPointQuery(coordinate, new PointQueryCollector(results, latch));
        }

        new Thread(() -> {
            try {
                // The boolean result is ignored, so a timeout and a full set of answers are
                // handled alike.
                latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the answers gathered so far are still reported.
                Thread.currentThread().interrupt();
            }
            // Holding the list's lock keeps late answers from changing it between the empty check
            // and the copy; the copy given to the callback does not change afterwards.
            synchronized (results) {
                if (results.isEmpty()) callback.onDataNotAvailable();
                else callback.onPointQueriesLoaded(new ArrayList<>(results));
            }
        }, "WeatherMapPointQuery").start();
    }

    public interface WeatherMapPointQueryCallback {
        void onDataNotAvailable();

        void onPointQueriesLoaded(List<PointQuery> pointQueries);
    }
}
