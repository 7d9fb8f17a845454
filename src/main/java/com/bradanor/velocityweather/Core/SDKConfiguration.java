package com.bradanor.velocityweather.Core;

/**
 * Settings that the whole library reads.
 */
public final class SDKConfiguration {

    public enum Measurement {
        Metric,
        Imperial
    }

    /**
     * The measurement system that values are shown in.
     */
    public static Measurement measurementSystem = Measurement.Metric;

    /**
     * Base address of the weather data service, for example "http://127.0.0.1:8080". No address
     * is built in: an application sets it before making requests.
     */
    public static String serviceUrl;

    private SDKConfiguration() {}
}
