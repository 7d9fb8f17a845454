package com.bradanor.velocityweather.Core;

/**
 * Units that values are converted between. Each unit is a linear map onto the base unit of its
 * kind: Celsius for temperature, meters per second for speed, meters for length.
 */
public enum Units {
    Celsius("C", "temperature", 1, 0),
    Fahrenheit("F", "temperature", 5d / 9, -160d / 9),
    MeterPerSecond("m/s", "speed", 1, 0),
    MilePerHour("mph", "speed", 0.44704, 0),
    KilometerPerHour("km/h", "speed", 1 / 3.6, 0),
    Meter("m", "length", 1, 0),
    Kilometer("km", "length", 1000, 0),
    Foot("ft", "length", 0.3048, 0),
    Mile("mi", "length", 1609.344, 0),
    Centimeter("cm", "length", 0.01, 0),
    Inch("in", "length", 0.0254, 0);

    private final String description;
    private final String kind;
    private final double scale;
    private final double offset;

    Units(String description, String kind, double scale, double offset) {
        this.description = description;
        this.kind = kind;
        this.scale = scale;
        this.offset = offset;
    }

    /**
     * The unit text, such as "C" or "km/h".
     */
    public String getDescription() {
        return description;
    }

    /**
     * The unit whose description is given.
     *
     * @throws IllegalArgumentException for an unknown description.
     */
    public static Units get(String description) {
        for (Units units : values()) {
            if (units.description.equals(description)) return units;
        }
        throw new IllegalArgumentException("Unknown units: " + description);
    }

    /**
     * Converts a value in these units into the given units.
     *
     * @throws IllegalArgumentException when the two units measure different kinds.
     */
    public double convertTo(double value, Units units) {
        if (!kind.equals(units.kind))
            throw new IllegalArgumentException("Cannot convert " + kind + " in " + description + " to " + units.kind + " in " + units.description);
        return (value * scale + offset - units.offset) / units.scale;
    }
}
