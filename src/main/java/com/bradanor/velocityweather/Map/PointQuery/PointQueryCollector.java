/*
 * Gathers point queries from one or more asynchronous loads into a shared list. Each callback,
 * with or without data, counts the latch down once, so a thread awaiting the latch can continue
 * after the expected number of replies.
 */
package com.bradanor.velocityweather.Map.PointQuery;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class PointQueryCollector implements PointQueryContract.Callback {

    final List results;
    final CountDownLatch latch;

    PointQueryCollector(List results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }


    @Override
    public void onDataNotAvailable() {
        this.latch.countDown();
    }

    @Override
    public void onPointQueriesLoaded(@NonNull List<PointQuery> pointQueries) {
        this.results.addAll(pointQueries);
        this.latch.countDown();
    }
}
