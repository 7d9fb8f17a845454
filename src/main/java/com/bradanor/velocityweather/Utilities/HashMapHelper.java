package com.bradanor.velocityweather.Utilities;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class HashMapHelper {

    private HashMapHelper() {}

    //Returned Set will be empty if there are no keys with the input value.
    public static <T, E> Set<T> getKeysByValue(Map<T, E> map, E value) {
        Set<T> keys = new HashSet<T>();
        // A null value matches nothing, not even keys mapped to null. Every entry is scanned.
        if (value != null) {
            for (Map.Entry<T, E> entry : map.entrySet()) {
                if (value.equals(entry.getValue())) {
                    keys.add(entry.getKey());
                }
            }
        }
        return keys;
    }
}
