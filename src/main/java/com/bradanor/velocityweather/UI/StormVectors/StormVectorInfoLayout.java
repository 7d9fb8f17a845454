/*
 * Shows the details of one storm vector: measured values, track figures and a list of nearby
 * places filtered by a population step. setStormVector resets the panel and fills the rows that
 * have data. It then starts a StormVectorInfoLoader request, whose callback runs loadCities and
 * then filterCitiesByPopulation with the seek bar's current step. Filtering rebuilds
 * displayedCities from cities, sorts it by distance and pads it to at least six rows. The city
 * list scrolls on its own inside the outer ScrollView only when more than eight cities pass the
 * filter.
 */
package com.bradanor.velocityweather.UI.StormVectors;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.UnitConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StormVectorInfoLayout extends RelativeLayout {
	/**
	 * Package-visible so that StormVectorInfoCallback can pass the vector back into loadCities.
	 */
	StormVector stormVector;
	private RelativeLayout infoLayout;
	private LinearLayout maxLayout;
	private LinearLayout atLayout;
	private LinearLayout topLayout;
	private LinearLayout vilLayout;
	private LinearLayout hailLayout;
	private LinearLayout sizeLayout;
	private LinearLayout severeHailLayout;
	private LinearLayout btiLayout;
	private LinearLayout shearRateLayout;
	private TextView titleText;
	private TextView maxValueText;
	private TextView atValueText;
	private TextView topValueText;
	private TextView vilValueText;
	private TextView hailValueText;
	private TextView severeHailValueText;
	private TextView sizeValueText;
	private TextView btiValueText;
	private TextView shearRateValueText;
	private TextView speedValueText;
	private TextView lengthValueText;
	private TextView durationValueText;
	private TextView widthValueText;
	private TextView directionValueText;
	private TextView fanoutValueText;
	private ScrollView scrollView;
	private ListView citiesList;
	private CityListAdapter cityAdapter;
    /**
     * Holds every place from the last load. displayedCities is the filtered, sorted and padded
     * view of it, and it is the list the adapter holds, so it is cleared and refilled in place
     * rather than replaced.
     */
    private final List<CityInfo> cities = new ArrayList<>();
    private final List<CityInfo> displayedCities = new ArrayList<>();
	/**
	 * True when at most eight cities pass the filter; onCityListTouch uses it to decide whether
	 * the list takes over scrolling.
	 */
	private boolean listFits = true;
	private TextView populationValueText;
	/**
	 * Package-visible so that the load callback can read the current step.
	 */
	SeekBar populationSeekBar;

	public StormVectorInfoLayout(Context context) {
        super(context);
        // Every constructor inflates the same layout, so all view fields are set before any other
        // method runs.
        this.initViews();
    }

    public StormVectorInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

	public StormVectorInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

	@SuppressWarnings("PointlessBooleanExpression")
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this view, so the findViewById calls below find the inflated children.
		inflater.inflate(R.layout.wm_vector_info_view, this, true);
		this.titleText = this.findViewById(R.id.wm_vectorInfo_TextView_title);
		this.scrollView = this.findViewById(R.id.wm_vectorInfo_ScrollView);
		this.infoLayout = this.findViewById(R.id.wm_vectorInfo_RelativeLayout_info);
		this.maxValueText = this.findViewById(R.id.wm_vectorInfo_TextView_maxValue);
		this.topValueText = this.findViewById(R.id.wm_vectorInfo_TextView_topValue);
		this.hailValueText = this.findViewById(R.id.wm_vectorInfo_TextView_hailValue);
		this.atValueText = this.findViewById(R.id.wm_vectorInfo_TextView_atValue);
		this.vilValueText = this.findViewById(R.id.wm_vectorInfo_TextView_vilValue);
		this.sizeValueText = this.findViewById(R.id.wm_vectorInfo_TextView_sizeValue);
		this.severeHailValueText = this.findViewById(R.id.wm_vectorInfo_TextView_severeHailValue);
		this.btiValueText = this.findViewById(R.id.wm_vectorInfo_TextView_btiValue);
		this.shearRateValueText = this.findViewById(R.id.wm_vectorInfo_TextView_shearRateValue);
		this.maxLayout = this.findViewById(R.id.wm_vectorInfo_LinearLayout_max);
		this.atLayout = this.findViewById(R.id.wm_vectorInfo_LinearLayout_at);
		this.topLayout = this.findViewById(R.id.wm_vectorInfo_LinearLayout_top);
		this.vilLayout = this.findViewById(R.id.wm_vectorInfo_LinearLayout_vil);
		this.hailLayout = this.findViewById(R.id.wm_vectorInfo_LinearLayout_hail);
		this.sizeLayout = this.findViewById(R.id.wm_vectorInfo_LinearLayout_size);
		this.severeHailLayout = this.findViewById(R.id.wm_vectorInfo_LinearLayout_severeHail);
		this.btiLayout = this.findViewById(R.id.wm_vectorInfo_LinearLayout_bti);
		this.shearRateLayout = this.findViewById(R.id.wm_vectorInfo_LinearLayout_shearRate);
		this.lengthValueText = this.findViewById(R.id.wm_vectorInfo_TextView_lengthValue);
		this.speedValueText = this.findViewById(R.id.wm_vectorInfo_TextView_speedValue);
		this.widthValueText = this.findViewById(R.id.wm_vectorInfo_TextView_widthValue);
		this.durationValueText = this.findViewById(R.id.wm_vectorInfo_TextView_durationValue);
		this.directionValueText = this.findViewById(R.id.wm_vectorInfo_TextView_directionValue);
		this.fanoutValueText = this.findViewById(R.id.wm_vectorInfo_TextView_fanoutValue);
		this.citiesList = this.findViewById(R.id.wm_vectorInfo_ListView_cities);
		this.populationValueText = this.findViewById(R.id.wm_vectorInfo_TextView_populationValue);
		this.populationSeekBar = this.findViewById(R.id.wm_vectorInfo_SeekBar_population);
		this.populationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags refilter here; the setProgress call in setStormVector is
				// followed by its own filter call.
				if (fromUser)
					filterCitiesByPopulation(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
		});

		this.scrollView.setOnTouchListener((view, motionEvent) -> {
            // A touch on the outer scroll view hands interception back to the parent, so the page
            // scrolls again after the list has claimed it.
            citiesList.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        });

		// Routes touches on the list through onCityListTouch, which lets the list keep the drag
		// only when its contents don't fit.
		this.citiesList.setOnTouchListener((view, motionEvent) -> onCityListTouch(view, motionEvent));
	}

	public void setStormVector(@NonNull StormVector stormVector) {
	    this.stormVector = stormVector;

        String type = stormVector.type;
		// Starts each new vector at the top of the panel.
		this.scrollView.scrollTo(0, 0);
		// Step 4 is the default, shown as >2000(town).
		this.populationSeekBar.setProgress(4);
		// Passing null clears the previous places at once, so no stale cities show while the new
		// request is pending.
		this.loadCities(stormVector, null);
		this.filterCitiesByPopulation(this.populationSeekBar.getProgress());
		// All optional rows are hidden first and only rows with data are shown below, so nothing
		// from the previous vector stays visible.
		this.maxLayout.setVisibility(GONE);
		this.atLayout.setVisibility(GONE);
		this.topLayout.setVisibility(GONE);
		this.vilLayout.setVisibility(GONE);
		this.hailLayout.setVisibility(GONE);
		this.sizeLayout.setVisibility(GONE);
		this.severeHailLayout.setVisibility(GONE);
		this.btiLayout.setVisibility(GONE);
		this.shearRateLayout.setVisibility(GONE);

		// These five types show reflectivity, VIL, BTI and shear rate; every other type shows
		// reflectivity, height, top, VIL and the hail rows.
		if (TextUtils.equals(type, "Tornado High") ||
				TextUtils.equals(type, "Tornado Low") ||
				TextUtils.equals(type, "High winds") ||
				TextUtils.equals(type, "Extreme Hail") ||
				TextUtils.equals(type, "Hail")) {
			this.infoLayout.setVisibility(VISIBLE);

			if (stormVector.maxReflectivity != null) {
				this.maxLayout.setVisibility(VISIBLE);
				this.maxValueText.setText(stormVector.maxReflectivity.getDescription());
			}
			if (stormVector.vil != null) {
				this.vilLayout.setVisibility(VISIBLE);
				this.vilValueText.setText(stormVector.vil.getDescription());
			}
			// BTI is a plain number, and 0 counts as no value, which leaves the row hidden.
			if (stormVector.bti != 0) {
				this.btiLayout.setVisibility(VISIBLE);
				this.btiValueText.setText(String.format(Locale.US, "%.1f", stormVector.bti));
			}
			if (stormVector.shearRate != null) {
				this.shearRateLayout.setVisibility(VISIBLE);
				this.shearRateValueText.setText(stormVector.shearRate.getDescription(Units.MeterPerSecond, Units.MilePerHour));
			}
		} else {
			this.infoLayout.setVisibility(VISIBLE);

			if (stormVector.maxReflectivity != null) {
				this.maxLayout.setVisibility(VISIBLE);
				this.maxValueText.setText(stormVector.maxReflectivity.getDescription());
			}
			if (stormVector.height != null) {
				this.atLayout.setVisibility(VISIBLE);
				this.atValueText.setText(stormVector.height.getDescription(Units.Meter, Units.Foot));
			}
			if (stormVector.top != null) {
				this.topLayout.setVisibility(VISIBLE);
				this.topValueText.setText(stormVector.top.getDescription(Units.Meter, Units.Foot));
			}
			if (stormVector.vil != null) {
				this.vilLayout.setVisibility(VISIBLE);
				this.vilValueText.setText(stormVector.vil.getDescription());
			}
			// Each hail row also stays hidden when its source value is 0.
			if (stormVector.hail != null && stormVector.hail.getSourceValue() != 0) {
				this.hailLayout.setVisibility(VISIBLE);
				this.hailValueText.setText(stormVector.hail.getDescription());
			}
			if (stormVector.severeHail != null && stormVector.severeHail.getSourceValue() != 0) {
				this.severeHailLayout.setVisibility(VISIBLE);
				this.severeHailValueText.setText(stormVector.severeHail.getDescription());
			}
			if (stormVector.hailSize != null && stormVector.hailSize.getSourceValue() != 0) {
				this.sizeLayout.setVisibility(VISIBLE);
				this.sizeValueText.setText(stormVector.hailSize.getDescription(Units.Centimeter, Units.Inch));
			}
		}

		Locale locale = Locale.US;
		String speedDescription = stormVector.speed.getDescription(Units.KilometerPerHour, Units.MilePerHour);
		// The same number is shown as the length with a distance unit, which is the distance
		// covered in the 60 minutes shown as the duration.
		double speed = stormVector.speed.getValue(Units.KilometerPerHour, Units.MilePerHour);
		double speedValue = speed;
		String speedUnit = UnitConverter.getUnits(Units.Kilometer, Units.Mile);
		// The cast drops the fraction, so the direction is shown as whole degrees.
		int heading = (int)stormVector.heading.getSourceValue();
		double scaledWidth = 0.15 * speed;
		// width is 15% of the speed, capped at 3.218688
		double widthValue = 3.218688 > scaledWidth ? scaledWidth : 3.218688;
		// Truncated for display. Example: speed 20 gives 3.0, shown as 3; speed 30 gives 4.5,
		// capped at 3.218688, shown as 3; speed 6 gives 0.9, shown as 0.
		int width = (int)widthValue;
		this.speedValueText.setText(speedDescription);
		this.lengthValueText.setText(String.format(locale, "%.0f %s", speedValue, speedUnit));
		this.durationValueText.setText("60 min");
		this.directionValueText.setText(String.format(locale, "%d\u00B0", heading));
		this.widthValueText.setText(String.format(locale, "%d %s", width, speedUnit));
		this.fanoutValueText.setText("30 deg");

		StormVectorInfoLoader loader = new StormVectorInfoLoader();
		// The callback reloads cities from the result and refilters them with the seek bar's
		// current step.
		loader.requestCities(stormVector, new StormVectorInfoCallback(this));
	}

    @SuppressWarnings("WeakerAccess")
    public void setTitle(String title){
        if (title != null)
            this.titleText.setText(title);
    }

    /**
     * The argument is a seek bar step, not a head count. Cities pass when their stored population
     * (the placemark rank) is at least the step, and the label shows the threshold for that step.
     * Steps outside 1–11, including 0, get the fallback label.
     */
    final void filterCitiesByPopulation(int population) {
		switch (population) {
		case 1:
			this.populationValueText.setText(">50(hamlet)");
			break;
		case 2:
			this.populationValueText.setText(">200(village)");
			break;
		case 3:
			this.populationValueText.setText(">500");
			break;
		case 4:
			this.populationValueText.setText(">2000(town)");
			break;
		case 5:
			this.populationValueText.setText(">5000");
			break;
		case 6:
			this.populationValueText.setText(">20000(city)");
			break;
		case 7:
			this.populationValueText.setText(">50000");
			break;
		case 8:
			this.populationValueText.setText(">200000");
			break;
		case 9:
			this.populationValueText.setText(">500000");
			break;
		case 10:
			this.populationValueText.setText(">1000000");
			break;
		case 11:
			this.populationValueText.setText(">2000000");
			break;
		default:
			this.populationValueText.setText("undefined or < 50");
		}

		this.displayedCities.clear();
        for (CityInfo city : this.cities) {
            if (city.population >= population)
                this.displayedCities.add(city);
        }
		// Sorting before padding keeps the blank rows at the end.
		Collections.sort(this.displayedCities, new CityDistanceComparator());
		int count = this.displayedCities.size();

		// Counts real cities only, before any padding rows are added.
		this.listFits = count <= 8;
        // Pads with blank rows so the list always has at least six rows. Example: 4 matches get 2
        // blanks, and 6 or more get none.
        for(int i = 0; i < 6 - count; i++)
            this.displayedCities.add(new CityInfo());

		// The first call creates the adapter over displayedCities; later calls only notify it,
		// because the same list object was changed in place.
		if(this.citiesList.getAdapter() == null) {
			this.cityAdapter = new CityListAdapter(this.getContext(), this.displayedCities);
			this.citiesList.setAdapter(this.cityAdapter);
			return;
		}

		this.cityAdapter.notifyDataSetChanged();
	}

	void loadCities(StormVector stormVector, List<Placemark> placemarks) {
        this.cities.clear();
		if (placemarks != null)
            for (Placemark placemark : placemarks) {
                CityInfo city = new CityInfo();
                city.name = placemark.fullName;
                city.population = placemark.rank;
                city.distance = MapHelper.distanceBetween(stormVector.coordinate, placemark.coordinate);
                // Distance divided by source speed and then by 60 gives the minutes text. Example:
                // 12000 / 10 / 60 = 20, shown as "20 min". A source speed of 0 makes the float
                // quotient infinite.
                city.timeText = String.format(Locale.US, "%.0f min", city.distance / stormVector.speed.getSourceValue() / 60.0);
                this.cities.add(city);
            }
	}

	private boolean onCityListTouch(View view, MotionEvent motionEvent) {
		// When more than eight cities pass the filter, the list asks its parent not to intercept,
		// so drags scroll the list instead of the page.
		if (!this.listFits)
			view.getParent().requestDisallowInterceptTouchEvent(true);
		// Returning false lets the ListView still handle the touch itself.
		return false;
	}

	/**
	 * A default instance, with null texts and distance 0, serves as a blank padding row.
	 */
	class CityInfo {
		public String name;
		public int population;
		public float distance;
		public String timeText;
	}

	class CityListAdapter extends ArrayAdapter<CityInfo> {
		private final Context context;

		public CityListAdapter(Context context, List<CityInfo> objects) {
			super(context, R.layout.wm_vector_city_layout, objects);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			CityInfo city = this.getItem(position);
			// Rows are built in code; a recycled view is only rebound.
			if (convertView == null)
				convertView = new CityItemView(this.context);

			((CityItemView)convertView).bind(city.name, city.timeText);
			return convertView;
		}
	}

	/**
	 * One city row, showing the place name and the travel-time text.
	 */
	class CityItemView extends LinearLayout {
		private TextView titleText;
		private TextView valueText;

		public CityItemView(Context context) {
			super(context);

			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.wm_vector_city_layout, this, true);

			this.titleText = this.findViewById(R.id.wm_vectorCity_TextView_cityTitle);
			this.valueText = this.findViewById(R.id.wm_vectorCity_TextView_cityValue);
		}

		public void bind(String title, String value) {
			this.titleText.setText(title);
			this.valueText.setText(value);
		}
	}
}
