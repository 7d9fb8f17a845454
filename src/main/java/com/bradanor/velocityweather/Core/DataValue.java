package com.bradanor.velocityweather.Core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Utilities.Preconditions;
import android.text.TextUtils;
import com.bradanor.velocityweather.Utilities.UnitConverter;

import java.util.Locale;
import java.util.Objects;

/**
 * Class used to describe a value and a set of units.
 *<p>
 * This class contains methods for converting the value between measurement systems.
 *<p>
 */
public final class DataValue {

    /**
     * Builds a new instance containing the parameters provided
     * @param value The value used in the point
     * @param units The units used by the value. This object will store this string for later
     * @return An instance containing the parameters provided. Will return null if units is null or an empty string.
     */
    public static @Nullable DataValue build(double value, @Nullable String units) {
        // Only build and the private constructor create instances, so rejecting null and empty
        // units here means every DataValue holds non-empty units.
        if (units == null || units.isEmpty())
            return null;
        return new DataValue(value, units);
    }

    /**
     * Used to determine if the provided object is equal to this object
     * @param obj Object to compare
     * @return True if the DataValue values are equivalent. False otherwise.
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DataValue that = (DataValue) obj;
        // Objects.equals boxes both doubles, so NaN equals NaN while 0.0 and -0.0 differ. hashCode
        // boxes the same way, which keeps the two methods consistent.
        return Objects.equals(value, that.value) &&
            Objects.equals(units, that.units);
    }

    /**
     * Method used to retrieve a string description of this datavalue.
     * @return A description in String format.
     */
    public String getDescription() {
        // Temperatures put the degree sign before the unit with no space, e.g. 72.6 with "F" gives
        // "73°F". Math.round returns a long, which %d accepts.
        if(units.equals("C") || units.equals("F")) {
            return String.format(Locale.US, "%d°", Math.round(value)) + units;
        }
        else {
            // Other units get a space and superscript powers, e.g. 4.4 with "m^2" gives "4 m²".
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d %s", Math.round(value), units.replace("^2", "²").replace("^3", "³"));
        }
    }

    /**
     * The unconverted value of this object.
     * @return A double describing the value of this object.
     */
    public double getSourceValue() { return this.value; }

    /**
     * Returns the units that were provided when building this datavalue
     * @return The units that were provided. For example, "fthg"
     */
    public String getUnits() { return this.units; }

    /**
     * Method used to retrieve a double value converted to the units specified.
     *<p>
     * Note: This method uses the current SDK configuration to determine the correct units to use and value to return.
     * @param convertedUnitMetric The units to convert the value to. These are used if the SDK is in Metric mode
     * @param convertedUnitImperial The units to convert the value to. These are used if the SDK is not in Metric mode
     * @return A double value that represents the "value" given a different set of units.
     */
    public double getValue(final Units convertedUnitMetric, final Units convertedUnitImperial) {
        // The measurement system is read on every call, so the same instance converts differently
        // after the SDK setting changes. Any mode other than Metric uses the imperial unit.
        if (SDKConfiguration.measurementSystem == SDKConfiguration.Measurement.Metric)
            return UnitConverter.convertValue(this.value, this.units, convertedUnitMetric.getDescription());
        return UnitConverter.convertValue(this.value, this.units, convertedUnitImperial.getDescription());
    }
    /**
     * Creates a hashcode for this object
     * @return An integer hashcode.
     */
    @Override public int hashCode() {
        return Objects.hash(value, units);
    }

    /**
     * Creates a string representation of this object
     * @return A string describing this object
     */
    @Override public String toString() {
        if(!TextUtils.isEmpty(units)) return String.valueOf(value) + " " + units;
        else
            return String.valueOf(value);
    }

    private double value;
    private String units;

    private DataValue(double value, @NonNull String units) {
        Preconditions.checkNotNull(units, "units cannot be null");
        this.value = value;
        this.units = units;
    }

    /**
     * Formats the converted value with the unit chosen for the current measurement system, using
     * the same degree, space and superscript rules as getDescription().
     */
    public String getDescription(final Units convertedUnitMetric, final Units convertedUnitImperial) {
        try {
            final double value = getValue(convertedUnitMetric, convertedUnitImperial);
            final String convertedUnits = UnitConverter.getUnits(convertedUnitMetric, convertedUnitImperial);
            String units = (convertedUnits.equals("C") || convertedUnits.equals("F")) ? "°" + convertedUnits : " " + convertedUnits;

            return String.format(Locale.US, "%d", Math.round(value)) + units.replace("^2", "²").replace("^3", "³");
        }
        catch (Exception e) {
            e.printStackTrace();
            // If conversion or unit lookup throws, this falls back to the unconverted value and
            // the units given at build time, placed straight after the number.
            return String.format(Locale.US, "%d", Math.round(this.value)) + this.units.replace("^2", "²").replace("^3", "³");
        }
    }
}
