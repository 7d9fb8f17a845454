package com.bradanor.velocityweather.Core.Models.Forecasts;

import com.bradanor.velocityweather.Core.DataValue;

import java.util.Date;
/**
 * One day of a point forecast.
 */
public class DailyForecast {
    public Forecast daytimeForecast;
    public DataValue temperatureMax;
    public DataValue temperatureMin;

    /**
     * The daytime part of the day.
     */
    public static class Forecast {
        public Date validBegin;
        public String weatherCodeValue;
    }
}
