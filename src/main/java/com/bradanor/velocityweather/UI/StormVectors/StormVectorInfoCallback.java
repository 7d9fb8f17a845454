package com.bradanor.velocityweather.UI.StormVectors;

/**
 * Handed to the loader with the layout that made the request. Load notifications change nothing
 * here.
 */
class StormVectorInfoCallback implements StormVectorInfoLoader.CityLoadCallback {
    final StormVectorInfoLayout layout;

    StormVectorInfoCallback(StormVectorInfoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCitiesLoaded() {
    }
}
