package com.bradanor.velocityweather.Utilities;

/**
 * The library's log lines, all under one tag.
 */
public final class Log {

    private static final String TAG = "VelocityWeather";

    private Log() {}

    public static void v(String message) {
        android.util.Log.v(TAG, message);
    }
}
