/*
 * Displays a station's current weather conditions together with any active alerts, an optional
 * extra button and a daily forecast list. setParameters fills the text fields, adds one tinted
 * button per alert and starts an asynchronous forecast request for the station's coordinate.
 * ForecastCallback appends the returned days to the shared forecastItems list and creates or
 * refreshes ForecastAdapter, which turns each day into a ForecastRowView. Tapping an alert
 * replaces the scroll view with AlertDescriptionLayout, and onBackPressed switches back.
 */
package com.bradanor.velocityweather.UI.ConditionInfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecastArray;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Station;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.UnitConverter;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConditionInfoLayout extends RelativeLayout {

    //<editor-fold desc="Listeners/Observers">
    public interface OnConditionButtonClickListener {
        void onClick();
    }
    //</editor-fold>

    final List<DailyForecast> forecastItems = new ArrayList<>();
    /**
     * Formats the full weekday name, e.g. "Monday", used as the label of each forecast row.
     */
    final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);
    /**
     * Kept so a later setParameters call can cancel a request that is still running before
     * starting a new one.
     */
    private TextProductRequest<DailyForecastArray> forecastRequest;


    private ScrollView scrollView;
    private TextView locationText, temperatureText, dewPointText, windText, skyConditionsText, visibilityText, rawMetarText;
    private ImageView weatherIcon;
    private RelativeLayout alertsContainer;
    private LinearLayout alertsList;
    private AlertDescriptionLayout alertDescription;
    private Button actionButton;

    /**
     * Left null here. ForecastCallback creates the adapter on the first forecast response and
     * reuses it for later ones.
     */
    ForecastAdapter forecastAdapter;
    ListView forecastList;

    //<editor-fold desc="Constructors">
    public ConditionInfoLayout(Context context) {
        super(context);
        initViews();
    }

    public ConditionInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConditionInfoLayout(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        initViews();
    }
    //</editor-fold>

    /** To be called when the user presses the Back button. */
    public void onBackPressed() {
        // Undoes an alert tap: the condition details are shown again and the description is
        // hidden. When no alert is open, nothing changes.
        if(alertDescription.getVisibility() == VISIBLE) {
            scrollView.setVisibility(VISIBLE);
            alertDescription.setVisibility(GONE);
        }
    }

    /**
     * A short form that shows no alerts and no extra button.
     */
    public void setParameters(Condition currentCondition) {
        setParameters(currentCondition, null, null, null);
    }

    public void setTitle(String title) {
        if(title != null) {
            locationText.setText(title);
        }
    }

    private void initViews() {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
        li.inflate(R.layout.wm_condition_info_view, this, true);

        scrollView = findViewById(R.id.wm_conditionInfo_ScrollView);
        locationText = findViewById(R.id.wm_conditionInfo_TextView_location);
        temperatureText = findViewById(R.id.wm_conditionInfo_TextView_temperatureValue);
        dewPointText = findViewById(R.id.wm_conditionInfo_TextView_devPointValue);
        windText = findViewById(R.id.wm_conditionInfo_TextView_windValue);
        skyConditionsText = findViewById(R.id.wm_conditionInfo_TextView_skyConditionsValue);
        visibilityText = findViewById(R.id.wm_conditionInfo_TextView_visibilityValue);
        rawMetarText = findViewById(R.id.wm_conditionInfo_TextView_rawMetarValue);
        weatherIcon = findViewById(R.id.wm_conditionInfo_ImageView_weatherIcon);
        alertsContainer = findViewById(R.id.wm_conditionInfo_RelativeLayout_alerts);
        alertsList = findViewById(R.id.wm_conditionInfo_LinearLayout_alerts);
        actionButton = findViewById(R.id.wm_conditionInfo_Button);
        alertDescription = findViewById(R.id.wm_conditionInfo_alertDescription);
        forecastList = findViewById(R.id.wm_conditionInfo_ListView_forecast);
    }

    public void setParameters(Condition conditionInfo, List<Alert> alerts) {
        setParameters(conditionInfo, alerts, null, null);
    }

    /**
     * Gets condition parameters and displays them.
     *
     * @param conditionInfo
     * 		Condition information that will be shown in the detailed conditions layout.
     * @param alerts
     * 		A list of alerts that should be displayed.
     * @param extraButtonText
     * 		The custom text to show for an extra button below all the other displayed elements.
     * @param onExtraButtonClickListener
     * 		An observer called when the extra button is clicked.
     */
    public void setParameters(Condition conditionInfo, List<Alert> alerts, String extraButtonText, OnConditionButtonClickListener onExtraButtonClickListener) {
        // Resets the scroll position and removes the alert buttons from any earlier call before
        // the new ones are built.
        scrollView.scrollTo(0, 0);
        alertsList.removeAllViews();

        Station station = conditionInfo.station;
        if(station != null) {
            LatLng stationCoordinate = station.coordinate;
            // Old forecast days are cleared, and the adapter is told, before the new request, so
            // rows from the previous station do not remain on screen.
            forecastItems.clear();
            if(forecastAdapter != null) forecastAdapter.notifyDataSetChanged();

            // Cancels a forecast request still in flight, so its late result cannot be appended to
            // the list for this station.
            if(forecastRequest != null) {
                forecastRequest.cancel();
                forecastRequest = null;
            }

            // The response goes to ForecastCallback, which adds the days to forecastItems.
            forecastRequest = VelocityWeatherAPI.pointForecast().getPointForecastBasic(stationCoordinate, 8);
            forecastRequest.executeAsync(new ForecastCallback(this));
        }

        DataValue temperature = conditionInfo.temperature;
        if(temperature != null) temperatureText.setText(temperature.getDescription(Units.Celsius, Units.Fahrenheit));

        DataValue dewPoint = conditionInfo.dewPoint;
        if(dewPoint != null) dewPointText.setText(dewPoint.getDescription(Units.Celsius, Units.Fahrenheit));

        DataValue windSpeed = conditionInfo.windSpeed;
        if(windSpeed != null) {
            DataValue windDirection = conditionInfo.windDirection;
            if(windDirection != null) {
                // The compass direction comes from the direction's source value and is placed
                // before the speed. Without a direction, only the speed is shown.
                String compass = UnitConverter.degreesToCompass(windDirection.getSourceValue());
                windText.setText(compass + " " + conditionInfo.windSpeed.getDescription(Units.MeterPerSecond, Units.MilePerHour));
            } else {
                windText.setText(windSpeed.getDescription(Units.MeterPerSecond, Units.MilePerHour));
            }
        }

        String cloudCoverText = conditionInfo.cloudCoverText;
        if(cloudCoverText != null) skyConditionsText.setText(cloudCoverText);

        DataValue visibility = conditionInfo.visibility;
        if(visibility != null) visibilityText.setText(visibility.getDescription(Units.Kilometer, Units.Mile));

        String rawMetar = conditionInfo.rawMetar;
        if(rawMetar != null) rawMetarText.setText(rawMetar);

        // The icon is chosen from the condition's weather code and its daylight flag.
        weatherIcon.setImageBitmap(MediaManager.getInstance().getBitmap(getContext(), Resources.getConditionImageId(conditionInfo.weatherCodeValue, conditionInfo.daylight)));

        if(alerts != null && !alerts.isEmpty()) {
            alertsContainer.setVisibility(VISIBLE);

            // Sizes are given in dp and converted to pixels. At density 2, each alert button is 86
            // px tall with a 20 px bottom margin. All buttons share one LayoutParams instance.
            float scale = getContext().getResources().getDisplayMetrics().density;

            Typeface robotoThin = Typeface.create("sans-serif-thin", Typeface.NORMAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int)(43 * scale));
            layoutParams.bottomMargin = (int)(10 * scale);

            for (final Alert alert : alerts) {
                Button alertLayout = new Button(getContext());
                alertLayout.setLayoutParams(layoutParams);


                GradientDrawable background = (GradientDrawable) getResources().getDrawable(R.drawable.wm_rounded_info_alert_bg);
                // The cast requires the drawable resource to be a GradientDrawable. The color
                // keeps the alert's RGB and replaces its alpha with 0x80; for example, 0xFFFF0000
                // becomes 0x80FF0000.
                if (background != null) {
                    // Mutated first, so each button keeps its own color instead of the shared state.
                    background.mutate();
                    // Alert color at half opacity
                    background.setColor(Resources.alertColors.get(alert.code).intValue() & 0xffffff | 0x80000000);
                    alertLayout.setBackgroundDrawable(background);
                }

                alertLayout.setText(alert.type);

                // setTextAppearance(int) exists only from API 23. Older versions use the overload
                // that also takes a Context.
                if(Build.VERSION.SDK_INT >= 23) {
                    alertLayout.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_Medium);
                } else {
                    alertLayout.setTextAppearance(getContext(), android.R.style.TextAppearance_DeviceDefault_Medium);
                }
                alertLayout.setTextColor(Color.WHITE);
                alertLayout.setTypeface(robotoThin);
                // Shows this alert's type and text full-size and hides the details. onBackPressed
                // reverses this.
                alertLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDescription.setParameters(alert.type, alert.text);
                        scrollView.setVisibility(GONE);
                        alertDescription.setVisibility(VISIBLE);
                    }
                });

                alertsList.addView(alertLayout);
            }
        } else {
            alertsContainer.setVisibility(GONE);
        }

        // The extra button is shown only when a listener is given. Its text is whatever
        // extraButtonText holds.
        if(onExtraButtonClickListener == null) {
            actionButton.setVisibility(GONE);
        } else {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(extraButtonText);
            actionButton.setOnClickListener(new ConditionButtonClickWrapper(onExtraButtonClickListener));
        }
    }

    /**
     * Builds one row per DailyForecast, pairing each day's maximum with the minimum of the
     * following entry.
     */
    class ForecastAdapter extends ArrayAdapter<DailyForecast> {

        private final Context context;
        private final SimpleDateFormat dateFormat;

        public ForecastAdapter(Context context, List<DailyForecast> values, SimpleDateFormat dateFormat) {
            super(context, R.layout.wm_forecast_layout, values);
            this.context = context;
            this.dateFormat = dateFormat;
        }

        @Override
        public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {

            DailyForecast day = getItem(position);

            DailyForecast nextDay = null;
            // On the last position, getItem(position + 1) throws, so the exception is caught and
            // nextDay stays null, which leaves that row's minimum empty.
            try { nextDay = getItem(position + 1); } catch(Error | Exception e) { /* last one is off the list */ }

            if(day == null) return convertView;

            String dayText = null, iconUrl = null, maxText = null, minText = null;

            // Recycled rows are reused; a new row is inflated only when no view is offered.
            if (convertView == null) convertView = new ForecastRowView(this.context);

            DailyForecast.Forecast daytimeForecast = day.daytimeForecast;
            if(daytimeForecast != null) {
                // validBegin of the daytime forecast is formatted with dayFormat, giving the
                // weekday name.
                dayText = dateFormat.format(daytimeForecast.validBegin);
                iconUrl = day.daytimeForecast.weatherCodeValue;
            }

            if(day.temperatureMax != null) {
                maxText = day.temperatureMax.getDescription(Units.Celsius, Units.Fahrenheit);
            }

            if(nextDay != null) {
                if(nextDay.temperatureMin != null) minText = nextDay.temperatureMin.getDescription(Units.Celsius, Units.Fahrenheit);
            }

            // With no field available, a blank row is returned, not a recycled one showing another day.
            if(dayText == null && iconUrl == null && maxText == null && minText == null) return new ForecastRowView(this.context);

            ((ForecastRowView)convertView).bind(dayText, iconUrl, maxText, minText);
            return convertView;
        }
    }

    /**
     * A single forecast row with a day label, a condition icon and max/min temperatures.
     */
    class ForecastRowView extends LinearLayout {
        private TextView dayText, maxText, minText;
        private ImageView iconView;

        public ForecastRowView(Context context) {
            super(context);

            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(R.layout.wm_forecast_layout, this, true);

            dayText = findViewById(R.id.wm_forecast_TextView_day);
            iconView = findViewById(R.id.wm_forecast_ImageView);
            maxText = findViewById(R.id.wm_forecast_TextView_temperatureMax);
            minText = findViewById(R.id.wm_forecast_TextView_temperatureMin);
        }

        public void bind(String dayText, String iconUrl, String maxText, String minText) {
            this.dayText.setText(dayText);
            // The icon is always looked up with daylight set to true, so every row shows the
            // daytime image.
            iconView.setImageBitmap(MediaManager.getInstance().getBitmap(getContext(), Resources.getConditionImageId(iconUrl, true)));
            // A missing temperature shows an em dash instead of empty text.
            this.maxText.setText((maxText != null) ? maxText : "—");
            this.minText.setText((minText != null) ? minText : "—");
        }
    }
}
