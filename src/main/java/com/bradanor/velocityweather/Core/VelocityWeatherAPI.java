/*
 * Builds typed requests for the weather data service. pointForecast and geocode return small
 * builders whose methods format a path with Locale.US and pair it with a parser; the parsers turn
 * the JSON answer into model lists. Nothing is fetched here: the caller runs the returned
 * TextProductRequest. A missing key or mistyped value makes a parser throw, which the request then
 * reports through onError.
 */
package com.bradanor.velocityweather.Core;

import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecastArray;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Builds the requests to the weather data service at SDKConfiguration.serviceUrl.
 */
public final class VelocityWeatherAPI {

    private VelocityWeatherAPI() {}

    public static PointForecast pointForecast() {
        return new PointForecast();
    }

    public static Geocode geocode() {
        return new Geocode();
    }

    public static final class PointForecast {
        /**
         * The daily forecasts of the forecast point nearest the coordinate, first day first.
         */
        public TextProductRequest<DailyForecastArray> getPointForecastBasic(LatLng coordinate, int days) {
            // Locale.US keeps the decimal separator a dot in every device locale; %f prints six
            // decimals, so latitude 51.5 is sent as 51.500000.
            return new TextProductRequest<>(String.format(Locale.US, "/forecast/daily?lat=%f&lon=%f&days=%d",
                    coordinate.latitude, coordinate.longitude, days), VelocityWeatherAPI::parseForecasts);
        }
    }

    public static final class Geocode {
        public TextProductRequest<PlacemarkArray> getGeocodeByZip(int zip) {
            // %05d pads with leading zeros, so zip 501 is sent as 00501; a number with more digits
            // is sent in full.
            return new TextProductRequest<>(String.format(Locale.US, "/geocode/zip?zip=%05d", zip), VelocityWeatherAPI::parsePlacemarks);
        }

        public TextProductRequest<PlacemarkArray> getGeocodeByCityName(String name) {
            try {
                // The name is form-encoded, so a space becomes + and characters such as & or =
                // cannot split the query string.
                return new TextProductRequest<>("/geocode/city?name=" + URLEncoder.encode(name, "UTF-8"), VelocityWeatherAPI::parsePlacemarks);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by the platform, so this only satisfies the checked
                // exception.
                throw new IllegalStateException(e);
            }
        }

        /**
         * The places nearest the coordinate, nearest first.
         */
        public TextProductRequest<PlacemarkArray> getCities(LatLng coordinate) {
            return new TextProductRequest<>(String.format(Locale.US, "/geocode/nearby?lat=%f&lon=%f",
                    coordinate.latitude, coordinate.longitude), VelocityWeatherAPI::parsePlacemarks);
        }
    }

    private static DailyForecastArray parseForecasts(JSONObject json) throws JSONException, ParseException {
        // A new format on each call because SimpleDateFormat is not thread-safe; dates have no
        // time part, so validBegin is midnight of that day in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DailyForecastArray forecasts = new DailyForecastArray();
        // getJSONArray throws when the key is absent, so an answer without forecasts fails the
        // request, while an empty array gives an empty list.
        JSONArray items = json.getJSONArray("forecasts");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            DailyForecast forecast = new DailyForecast();
            forecast.daytimeForecast = new DailyForecast.Forecast();
            forecast.daytimeForecast.validBegin = dateFormat.parse(item.getString("date"));
            forecast.daytimeForecast.weatherCodeValue = item.getString("weatherCode");
            // max and min are objects holding a value and its units, turned into DataValue by
            // dataValue.
            forecast.temperatureMax = dataValue(item.getJSONObject("max"));
            forecast.temperatureMin = dataValue(item.getJSONObject("min"));
            forecasts.add(forecast);
        }
        return forecasts;
    }

    private static PlacemarkArray parsePlacemarks(JSONObject json) throws JSONException {
        PlacemarkArray placemarks = new PlacemarkArray();
        // Items are added in the order of the JSON array, so the service's ordering is kept.
        JSONArray items = json.getJSONArray("placemarks");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Placemark placemark = new Placemark();
            placemark.fullName = item.getString("name");
            placemark.rank = item.getInt("rank");
            // The service sends lat and lon as separate keys; they are combined here into one
            // LatLng.
            placemark.coordinate = new LatLng(item.getDouble("lat"), item.getDouble("lon"));
            placemarks.add(placemark);
        }
        return placemarks;
    }

    private static DataValue dataValue(JSONObject json) throws JSONException {
        // Reads a pair such as {"value": 21.5, "units": "C"} and hands the number and unit text to
        // DataValue.build.
        return DataValue.build(json.getDouble("value"), json.getString("units"));
    }
}
