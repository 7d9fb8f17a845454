package com.bradanor.velocityweather.UI.StormVectors;

import java.util.Comparator;

/**
 * Orders cities nearest first; equal distances compare as 0. As a raw Comparator, any element that
 * isn't a CityInfo fails the cast.
 */
class CityDistanceComparator implements Comparator {
    int compare(StormVectorInfoLayout.CityInfo first, StormVectorInfoLayout.CityInfo second) {
        return Float.compare(first.distance, second.distance);
    }

    @Override
    public int compare(Object first, Object second) {
        StormVectorInfoLayout.CityInfo firstCity = (StormVectorInfoLayout.CityInfo)first;
        StormVectorInfoLayout.CityInfo secondCity = (StormVectorInfoLayout.CityInfo)second;
        return this.compare(firstCity, secondCity);
    }
}
