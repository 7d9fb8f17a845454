package com.bradanor.velocityweather.UI.StormVectors;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;

import java.util.List;

/**
 * Handed to the loader with the layout that made the request. The loaded places fill the layout's
 * city list, filtered by its current population step.
 */
class StormVectorInfoCallback implements StormVectorInfoLoader.CityLoadCallback {
    final StormVectorInfoLayout layout;

    StormVectorInfoCallback(StormVectorInfoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCitiesLoaded(List<Placemark> placemarks) {
        layout.loadCities(layout.stormVector, placemarks);
        layout.filterCitiesByPopulation(layout.populationSeekBar.getProgress());
    }
}
