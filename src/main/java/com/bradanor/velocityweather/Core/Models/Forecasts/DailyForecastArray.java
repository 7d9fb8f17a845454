package com.bradanor.velocityweather.Core.Models.Forecasts;

import java.util.ArrayList;
/**
 * The days of a point forecast, in date order.
 */
public class DailyForecastArray extends ArrayList<DailyForecast> {
}
