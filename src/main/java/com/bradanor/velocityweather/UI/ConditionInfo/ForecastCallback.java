/*
 * Receives the asynchronous daily forecast for a ConditionInfoLayout and appends its days to the
 * layout's forecastItems. On the first response it creates the adapter; on later ones it refreshes
 * it. onError is empty, so a failed request leaves the list unchanged.
 */
package com.bradanor.velocityweather.UI.ConditionInfo;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecastArray;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;

class ForecastCallback implements UIThreadAPICallback {

    final ConditionInfoLayout layout;

    ForecastCallback(final ConditionInfoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResponse(@NonNull Object result) {
        final DailyForecastArray forecasts = (DailyForecastArray) result;

        // The result is cast to DailyForecastArray, and all of its days are appended after any
        // already in the list.
        this.layout.forecastItems.addAll(forecasts);

        // Whether an adapter exists is checked on the ListView itself. The adapter is created
        // once, over the shared forecastItems list, so later appends need only a notify.
        if(this.layout.forecastList.getAdapter() == null) {
            this.layout.forecastAdapter = this.layout.new ForecastAdapter(this.layout.getContext(), this.layout.forecastItems, this.layout.dayFormat);
            this.layout.forecastList.setAdapter(this.layout.forecastAdapter);
        } else {
            this.layout.forecastAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(@NonNull Error error) {}
}
