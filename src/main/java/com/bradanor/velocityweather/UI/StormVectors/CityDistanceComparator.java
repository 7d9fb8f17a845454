package com.bradanor.velocityweather.UI.StormVectors;

import java.util.Comparator;

/**
 * Orders cities nearest first. Equal distances return -1, never 0. As a raw Comparator, any
 * element that isn't a CityInfo fails the cast.
 */
class CityDistanceComparator implements Comparator {
    int compare(StormVectorInfoLayout.CityInfo first, StormVectorInfoLayout.CityInfo second) {
        return first.distance > second.distance ? 1 : -1;
    }

    @Override
    public int compare(Object first, Object second) {
        StormVectorInfoLayout.CityInfo firstCity = (StormVectorInfoLayout.CityInfo)first;
        StormVectorInfoLayout.CityInfo secondCity = (StormVectorInfoLayout.CityInfo)second;
        return this.compare(firstCity, secondCity);
    }
}
