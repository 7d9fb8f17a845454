/*
 * Shows one ship or buoy observation as a card of labelled rows. Each constructor inflates the
 * same layout and caches its text views and row containers through initViews. A setParameters
 * overload then hides every row and shows only those whose field on the given feature is non-null.
 * The Ship overload also fills the issue-time row from the shared dateFormat. The Buoy overload
 * never shows that row.
 */
package com.bradanor.velocityweather.UI.Observation;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Core.Models.Observation.Ship;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ObservationInfoLayout extends RelativeLayout {
  private TextView titleText;
  private RelativeLayout infoLayout;
  private TextView coordinateValue;
  private TextView temperatureValue;
  private TextView windValue;
  private TextView waveHeightValue;
  private TextView waveDomPeriodValue;
  private TextView waterTemperatureValue;
  private TextView pressureValue;
  private TextView issueTimeValue;

  private LinearLayout coordinateRow;
  private LinearLayout temperatureRow;
  private LinearLayout windRow;
  private LinearLayout waveHeightRow;
  private LinearLayout waveDomPeriodRow;
  private LinearLayout waterTemperatureRow;
  private LinearLayout pressureRow;
  private LinearLayout issueTimeRow;

  /**
   * Formats an issue time as a short weekday plus a 12-hour clock, for example "Tue, 3:05 PM". The
   * Locale.US setting keeps English day names and AM/PM markers whatever the device language.
   * SimpleDateFormat is not synchronized, so this one instance should only be used from the thread
   * that calls setParameters.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, h:mm aa", Locale.US);


  public ObservationInfoLayout(Context context) {
    super(context);
    // Every constructor calls initViews, so the cached views are set no matter how the view is
    // created.
    this.initViews();
  }

  /**
   * Inflates the row layout into this view and stores a reference to each text view and row. The
   * lookups must come after the inflate call, because findViewById returns null for ids that are
   * not yet in the hierarchy. setParameters relies on every one of these fields being set.
   */
  private void initViews() {
    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot true, the inflated children are added straight under this RelativeLayout,
    // so the findViewById calls below search this view's own subtree.
    inflater.inflate(R.layout.wm_observation_info_view, this, true);

    this.titleText = (TextView)  this.findViewById(R.id.wm_observationInfo_TextView_title);
    this.infoLayout = this.findViewById(R.id.wm_observationInfo_RelativeLayout_info);
    this.coordinateValue = this.findViewById(R.id.wm_observationInfo_TextView_coordinateValue);
    this.temperatureValue = this.findViewById(R.id.wm_observationInfo_TextView_temperatureValue);
    this.windValue = this.findViewById(R.id.wm_observationInfo_TextView_windValue);
    this.waveHeightValue = this.findViewById(R.id.wm_observationInfo_TextView_wavesHeightValue);
    this.waveDomPeriodValue = this.findViewById(R.id.wm_observationInfo_TextView_waveDomPeriodValue);
    this.waterTemperatureValue = this.findViewById(R.id.wm_observationInfo_TextView_waterTemperatureValue);
    this.pressureValue = this.findViewById(R.id.wm_observationInfo_TextView_pressureValue);
    this.issueTimeValue = this.findViewById(R.id.wm_observationInfo_TextView_issueTimeValue);


    this.coordinateRow = findViewById(R.id.wm_observationInfo_LinearLayout_coordinate);
    this.temperatureRow = findViewById(R.id.wm_observationInfo_LinearLayout_temperature);
    this.windRow = findViewById(R.id.wm_observationInfo_LinearLayout_wind);
    this.waveHeightRow = findViewById(R.id.wm_observationInfo_LinearLayout_wavesHeight);
    this.waveDomPeriodRow = findViewById(R.id.wm_observationInfo_LinearLayout_waveDomPeriod);
    this.waterTemperatureRow = findViewById(R.id.wm_observationInfo_LinearLayout_waterTemperature);
    this.pressureRow = findViewById(R.id.wm_observationInfo_LinearLayout_pressure);
    this.issueTimeRow = findViewById(R.id.wm_observationInfo_LinearLayout_issueTime);
  }

  /**
   * Shows a buoy's data. Only fields that are non-null get a visible row. The title is the fixed
   * text "Buoy".
   */
  public void setParameters(Buoy feature){

    this.titleText.setText("Buoy");

    // Every row is hidden first so that a reused view does not keep rows from an earlier feature.
    // For example, a ship with pressure shown before a buoy without pressure would otherwise still
    // show the ship's pressure.
    coordinateRow.setVisibility(View.GONE);
    temperatureRow.setVisibility(View.GONE);
    windRow.setVisibility(View.GONE);
    waveHeightRow.setVisibility(View.GONE);
    waveDomPeriodRow.setVisibility(View.GONE);
    waterTemperatureRow.setVisibility(View.GONE);
    pressureRow.setVisibility(View.GONE);
    issueTimeRow.setVisibility(View.GONE);

    // On null input every row stays hidden, and infoLayout keeps whatever visibility it had
    // before.
    if (feature != null){
      infoLayout.setVisibility(View.VISIBLE);
      if(feature.coordinate != null) {
        coordinateRow.setVisibility(View.VISIBLE);
        // Rounds to two decimals with a dot separator. A latitude of 47.6062 and a longitude of
        // -122.3321 give "[47.61, -122.33]".
        coordinateValue.setText(String.format(Locale.US, "[%.2f, %.2f]", feature.coordinate.latitude, feature.coordinate.longitude));
      }
      if(feature.temperature != null){
        temperatureRow.setVisibility(View.VISIBLE);
        // Passes a metric unit and an imperial unit to getDescription. Wind and wave height below
        // follow the same pattern.
        temperatureValue.setText(feature.temperature.getDescription(Units.Celsius, Units.Fahrenheit));
      }
      if(feature.windSpeed != null){
        windRow.setVisibility(View.VISIBLE);
        windValue.setText(feature.windSpeed.getDescription(Units.MeterPerSecond, Units.MilePerHour));
      }
      if(feature.waveHeight != null){
        waveHeightRow.setVisibility(View.VISIBLE);
        waveHeightValue.setText(feature.waveHeight.getDescription(Units.Meter, Units.Foot));
      }
      if(feature.waveDomPeriod != null){
        waveDomPeriodRow.setVisibility(View.VISIBLE);
        // The dominant wave period and the pressure call getDescription with no units.
        waveDomPeriodValue.setText(feature.waveDomPeriod.getDescription());
      }
      if(feature.waterTemperature!= null){
        waterTemperatureRow.setVisibility(View.VISIBLE);
        waterTemperatureValue.setText(feature.waterTemperature.getDescription(Units.Celsius, Units.Fahrenheit));
      }
      if(feature.pressure != null){
        pressureRow.setVisibility(View.VISIBLE);
        pressureValue.setText(feature.pressure.getDescription());
      }
    }
  }

  public ObservationInfoLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initViews();
  }

  public ObservationInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.initViews();
  }

  /**
   * The four-argument View constructor exists only from API 21, so this annotation limits its use
   * to those devices.
   */
  @TargetApi(21)
  public ObservationInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.initViews();
  }

  /**
   * Works like the Buoy overload but sets the title "Ship". It can also show the issue-time row,
   * which the Buoy overload leaves hidden.
   */
  public void setParameters(Ship feature){

    this.titleText.setText("Ship");

    coordinateRow.setVisibility(View.GONE);
    temperatureRow.setVisibility(View.GONE);
    windRow.setVisibility(View.GONE);
    waveHeightRow.setVisibility(View.GONE);
    waveDomPeriodRow.setVisibility(View.GONE);
    waterTemperatureRow.setVisibility(View.GONE);
    pressureRow.setVisibility(View.GONE);
    issueTimeRow.setVisibility(View.GONE);

    if (feature != null){
      infoLayout.setVisibility(View.VISIBLE);
      if(feature.coordinate != null) {
        coordinateRow.setVisibility(View.VISIBLE);
        coordinateValue.setText(String.format(Locale.US, "[%.2f, %.2f]", feature.coordinate.latitude, feature.coordinate.longitude));
      }
      if(feature.temperature != null){
        temperatureRow.setVisibility(View.VISIBLE);
        temperatureValue.setText(feature.temperature.getDescription(Units.Celsius, Units.Fahrenheit));
      }
      if(feature.windSpeed != null){
        windRow.setVisibility(View.VISIBLE);
        windValue.setText(feature.windSpeed.getDescription(Units.MeterPerSecond, Units.MilePerHour));
      }
      if(feature.waveHeight != null){
        waveHeightRow.setVisibility(View.VISIBLE);
        waveHeightValue.setText(feature.waveHeight.getDescription(Units.Meter, Units.Foot));
      }
      if(feature.waveDomPeriod != null){
        waveDomPeriodRow.setVisibility(View.VISIBLE);
        waveDomPeriodValue.setText(feature.waveDomPeriod.getDescription());
      }
      if(feature.waterTemperature!= null){
        waterTemperatureRow.setVisibility(View.VISIBLE);
        waterTemperatureValue.setText(feature.waterTemperature.getDescription(Units.Celsius, Units.Fahrenheit));
      }
      if(feature.pressure != null){
        pressureRow.setVisibility(View.VISIBLE);
        pressureValue.setText(feature.pressure.getDescription());
      }
      // The issue time is formatted through the shared dateFormat, so its text follows the pattern
      // set on that field.
      if(feature.issueTime != null){
        issueTimeRow.setVisibility(View.VISIBLE);
        issueTimeValue.setText(dateFormat.format(feature.issueTime));
      }
    }
  }
}
