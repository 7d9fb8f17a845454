/*
 * A RelativeLayout that inflates a storm-information panel and fills its text rows from one
 * cyclone forecast point. Each constructor calls initViews, which inflates the layout into this
 * view and caches the child views in fields. setParameters and setTitle then only change text and
 * visibility on those cached views, so they rely on construction having finished.
 */
package com.bradanor.velocityweather.UI.TropicalCyclone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecast;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.R;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TropicalCycloneInfoLayout extends RelativeLayout {

    private TextView titleView;
    private TextView categoryView;
    private TextView locationView;
    private TextView gustView;
    private TextView pressureView;
    private TextView movementView;
    private TextView dateView;
    private TextView windSpeedView;
    private LinearLayout pressureLayout;
    private LinearLayout movementLayout;

    public TropicalCycloneInfoLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflating with attachToRoot set to true adds the inflated views as children of this layout,
     * which is why the findViewById calls below can find them on this.
     */
    private void initViews() {
        final String inflater = Context.LAYOUT_INFLATER_SERVICE;
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(inflater);

        layoutInflater.inflate(R.layout.wm_hurricane_info_view, this, true);

        this.titleView = findViewById(R.id.wm_hurricaneInfo_TextView_title);
        this.categoryView = findViewById(R.id.wm_hurricaneInfo_TextView_categoryValue);
        this.locationView = findViewById(R.id.wm_hurricaneInfo_TextView_locationValue);
        this.windSpeedView = findViewById(R.id.wm_hurricaneInfo_TextView_windSpeedValue);
        this.gustView = findViewById(R.id.wm_hurricaneInfo_TextView_gustValue);
        this.pressureView = findViewById(R.id.wm_hurricaneInfo_TextView_pressureValue);
        this.movementView = findViewById(R.id.wm_hurricaneInfo_TextView_movementValue);
        this.dateView = findViewById(R.id.wm_hurricaneInfo_TextView_dateValue);

        this.pressureLayout = findViewById(R.id.wm_hurricaneInfo_LinearLayout_pressure);
        this.movementLayout = findViewById(R.id.wm_hurricaneInfo_LinearLayout_movement);
    }

    /**
     * A null coordinate, wind, gust or time leaves that view's previous text unchanged. storm is
     * read only for points of type 1, whose pressure and movement rows are shown again.
     */
    public void setParameters(TropicalConeForecast storm, TropicalCyclonePoint point) {

        this.categoryView.setText(point.classificationText);
        LatLng position = point.coordinate;

        if (position != null) {
            // Coordinates are rounded to whole degrees with hemisphere letters: latitude 25.6 and
            // longitude -80.2 give "26N 80W". The tests are strictly greater than zero, so a
            // latitude of exactly 0 shows "S" and a longitude of exactly 0 shows "W".
            this.locationView.setText(String.format(Locale.US, "%.0f%s %.0f%s",
                    Math.abs(position.latitude),
                    position.latitude > 0 ? "N" : "S",
                    Math.abs(position.longitude),
                    position.longitude > 0 ? "E" : "W"));
        }

        if (point.windMaxSustained != null) {
            // Sustained wind and gust pass the same two units to getDescription, so both rows are
            // formatted alike.
            this.windSpeedView.setText(point.windMaxSustained.getDescription(Units.MeterPerSecond, Units.MilePerHour));
        }

        if (point.windGust != null) {
            this.gustView.setText(point.windGust.getDescription(Units.MeterPerSecond, Units.MilePerHour));
        }

        if (point.time != null) {
            // The pattern gives a short weekday and a 12-hour clock, such as "Tue 3:05 PM". It is
            // formatted in the device's default time zone.
            final String dateFmt = "EEE h:mm aa";
            SimpleDateFormat timeFormat = new SimpleDateFormat(dateFmt, Locale.US);
            this.dateView.setText(timeFormat.format(point.time));
        }

        // Pressure and movement are only shown for points of type 1
        if (point.type == 1) {
            this.pressureLayout.setVisibility(View.VISIBLE);
            this.movementLayout.setVisibility(View.VISIBLE);

            // Only this branch reads storm, so storm and its pressure and speed must be non-null
            // for type 1 points. The movement text is the direction description, a hyphen, then
            // the speed description.
            this.pressureView.setText(storm.pressure.getDescription());
            this.movementView.setText(storm.getWindDirectionDescription() + "-" + storm.speed.getDescription(Units.MeterPerSecond, Units.MilePerHour));
        }
        else {
            // GONE removes the rows from the layout, so no empty space is left where they were.
            this.pressureLayout.setVisibility(View.GONE);
            this.movementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null title keeps whatever title was set before.
     */
    public void setTitle(String title)
    {
        if (title != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * This constructor and the next are the ones used when the view is inflated from XML. Like the
     * first one, they call initViews.
     */
    public TropicalCycloneInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TropicalCycloneInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
}
