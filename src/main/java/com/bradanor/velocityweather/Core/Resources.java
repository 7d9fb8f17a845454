/*
 * Turns weather codes, report types and intensities into drawable resource IDs, and holds fixed
 * color tables for alerts, storm categories, hazards and vector categories. It has no mutable
 * state: the four maps are built once when the class loads and wrapped read-only, and every method
 * is static. Condition and tropical image lookups build a resource name and resolve it by
 * reflection through findDrawableId, using a fixed default image when no drawable has that name.
 * The other image lookups are constant returns or switch tables whose default branch always yields
 * an image, so no public method hands the -1 sentinel to callers.
 */
package com.bradanor.velocityweather.Core;

import android.graphics.Color;
import android.text.TextUtils;

import com.bradanor.velocityweather.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class has the same simple name as android.content.res.Resources, so inside it the bare name
 * means this class, and the catch clauses below must spell the framework type out in full.
 */
public final class Resources {
    /**
     * Get the resource ID of a resource by name.
     *
     * @param resourceName The name of the resource.
     * @return The resource ID, or -1 if it was not found.
     */
    private static int findDrawableId(String resourceName) {
        int resourceId;

        try {
            // Reflection looks for a field on R.drawable whose name matches exactly. An unknown
            // name throws NoSuchFieldException and a null name also throws; both land in the catch
            // below.
            final Field field = R.drawable.class.getDeclaredField(resourceName);
            // For a static field the object passed to getInt is ignored, so passing the Field
            // itself works. The value read is the generated resource ID.
            resourceId = field.getInt(field);
        }
        catch (Exception e) {
            // Any failure becomes -1, the sentinel that the callers in this class test for. The
            // stack trace is printed but nothing is rethrown.
            resourceId = -1;
            e.printStackTrace();
        }

        return resourceId;
    }

    /**
     * The private constructor keeps the class a holder of static lookups that is never
     * instantiated.
     */
    private Resources() {
    }

    /**
     * Keys are alert code strings made of two letters, a dot and one letter. A code missing from
     * the table makes get return null, so a caller that unboxes the result into an int must check
     * for that first. Double-brace initialization fills an anonymous HashMap subclass, and the
     * unmodifiable wrapper makes any later put throw UnsupportedOperationException.
     */
    public static final Map<String, Integer> alertColors = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        // Color.rgb packs the three channels with full alpha, so every entry in these tables is an
        // opaque ARGB color int.
        put("AF.Y", Color.rgb(104, 104, 104));
        put("AF.W", Color.rgb(168, 168, 168));
        put("AS.Y", Color.rgb(127, 127, 127));
        put("AV.A", Color.rgb(244, 163, 96));
        put("AV.W", Color.rgb(30, 142, 255));
        put("BH.S", Color.rgb(0, 91, 255));
        put("BS.Y", Color.rgb(173, 216, 229));
        put("BW.Y", Color.rgb(216, 191, 216));
        put("BZ.A", Color.rgb(173, 255, 45));
        put("BZ.W", Color.rgb(255, 68, 0));
        put("CD.W", Color.rgb(255, 181, 193));
        put("CF.A", Color.rgb(181, 255, 150));
        put("CF.S", Color.rgb(188, 183, 107));
        put("CF.W", Color.rgb(33, 140, 33));
        put("CF.Y", Color.rgb(204, 255, 17));
        put("DS.W", Color.rgb(255, 226, 196));
        put("DU.Y", Color.rgb(188, 183, 107));
        put("EC.A", Color.rgb(0, 0, 255));
        put("EC.W", Color.rgb(137, 43, 226));
        put("EH.A", Color.rgb(127, 0, 0));
        put("EH.W", Color.rgb(198, 20, 132));
        put("EN.Y", Color.rgb(191, 191, 150));
        put("EN.W", Color.rgb(191, 191, 191));
        put("EQ.W", Color.rgb(140, 68, 19));
        put("EW.W", Color.rgb(255, 19, 147));
        put("FA.S", Color.rgb(196, 198, 0));
        put("FA.Y", Color.rgb(173, 255, 45));
        put("FA.W", Color.rgb(127, 255, 0));
        put("FA.A", Color.rgb(196, 255, 0));
        put("FF.A", Color.rgb(51, 204, 51));
        put("FF.S", Color.rgb(153, 204, 51));
        put("FF.W", Color.rgb(140, 0, 0));
        put("FF.Y", Color.rgb(0, 255, 127));
        put("FG.Y", Color.rgb(112, 127, 142));
        put("FL.A", Color.rgb(45, 140, 86));
        put("FL.S", Color.rgb(0, 255, 150));
        put("FL.W", Color.rgb(0, 255, 0));
        put("FL.Y", Color.rgb(0, 255, 127));
        put("FR.Y", Color.rgb(99, 147, 237));
        put("FW.A", Color.rgb(255, 221, 173));
        put("FW.W", Color.rgb(255, 19, 147));
        put("FZ.A", Color.rgb(63, 104, 224));
        put("FZ.W", Color.rgb(0, 255, 255));
        put("GL.A", Color.rgb(255, 191, 204));
        put("GL.W", Color.rgb(221, 160, 221));
        put("HF.A", Color.rgb(153, 51, 204));
        put("HF.W", Color.rgb(204, 91, 91));
        put("HI.A", Color.rgb(255, 160, 122));
        put("HI.W", Color.rgb(204, 91, 91));
        put("HM.W", Color.rgb(244, 114, 252));
        put("HS.W", Color.rgb(137, 43, 226));
        put("HT.Y", Color.rgb(255, 127, 79));
        put("HU.A", Color.rgb(255, 0, 255));
        put("HU.S", Color.rgb(237, 232, 170));
        put("HU.W", Color.rgb(219, 19, 61));
        put("HW.A", Color.rgb(183, 135, 10));
        put("HW.W", Color.rgb(216, 165, 33));
        put("HY.S", Color.rgb(142, 237, 142));
        put("HY.Y", Color.rgb(0, 255, 255));
        put("HZ.A", Color.rgb(63, 104, 224));
        put("HZ.W", Color.rgb(0, 0, 255));
        put("IP.Y", Color.rgb(175, 196, 221));
        put("IP.W", Color.rgb(135, 206, 234));
        put("IS.W", Color.rgb(140, 0, 140));
        put("LB.Y", Color.rgb(71, 209, 204));
        put("LE.A", Color.rgb(135, 206, 249));
        put("LE.W", Color.rgb(0, 140, 140));
        put("LE.Y", Color.rgb(71, 209, 204));
        put("LO.Y", Color.rgb(165, 40, 40));
        put("LS.A", Color.rgb(102, 204, 170));
        put("LS.Y", Color.rgb(124, 252, 0));
        put("LS.S", Color.rgb(107, 142, 35));
        put("LS.W", Color.rgb(38, 140, 33));
        put("LW.Y", Color.rgb(142, 237, 142));
        put("MA.S", Color.rgb(255, 226, 181));
        put("MA.W", Color.rgb(255, 165, 0));
        put("MF.Y", Color.rgb(112, 127, 142));
        put("MH.Y", Color.rgb(104, 104, 104));
        put("MH.W", Color.rgb(168, 168, 168));
        put("MS.Y", Color.rgb(135, 206, 234));
        put("MS.W", Color.rgb(112, 127, 142));
        put("NU.W", Color.rgb(255, 40, 45));
        put("RB.Y", Color.rgb(122, 104, 237));
        put("RH.W", Color.rgb(73, 0, 130));
        put("RP.S", Color.rgb(63, 224, 209));
        put("SB.Y", Color.rgb(102, 204, 170));
        put("SC.Y", Color.rgb(249, 127, 114));
        put("SE.A", Color.rgb(71, 61, 140));
        put("SE.W", Color.rgb(73, 0, 130));
        put("SI.Y", Color.rgb(216, 165, 33));
        put("SM.Y", Color.rgb(173, 216, 229));
        put("SN.Y", Color.rgb(63, 104, 224));
        put("SP.W", Color.rgb(249, 127, 114));
        put("SR.A", Color.rgb(237, 130, 237));
        put("SR.W", Color.rgb(147, 0, 211));
        put("SU.W", Color.rgb(33, 140, 33));
        put("SU.Y", Color.rgb(186, 84, 211));
        put("SV.A", Color.rgb(219, 112, 147));
        put("SV.W", Color.rgb(255, 165, 0));
        put("SW.Y", Color.rgb(216, 112, 214));
        put("TI.A", Color.rgb(239, 127, 127));
        put("TI.W", Color.rgb(178, 33, 33));
        put("TO.A", Color.rgb(255, 255, 0));
        put("TO.W", Color.rgb(255, 0, 0));
        put("TR.A", Color.rgb(239, 127, 127));
        put("TR.W", Color.rgb(178, 33, 33));
        put("TS.A", Color.rgb(255, 104, 181));
        put("TS.W", Color.rgb(252, 99, 71));
        put("TS.Y", Color.rgb(209, 104, 30));
        put("TY.A", Color.rgb(255, 0, 255));
        put("TY.S", Color.rgb(147, 112, 219));
        put("TY.W", Color.rgb(219, 19, 61));
        put("UP.W", Color.rgb(216, 191, 216));
        put("UP.Y", Color.rgb(0, 191, 255));
        put("UP.A", Color.rgb(188, 142, 142));
        put("VO.W", Color.rgb(45, 79, 79));
        put("WC.W", Color.rgb(175, 196, 221));
        put("WC.Y", Color.rgb(175, 237, 237));
        put("WC.A", Color.rgb(94, 158, 160));
        put("WI.Y", Color.rgb(209, 181, 140));
        put("WS.W", Color.rgb(255, 104, 181));
        put("WS.A", Color.rgb(68, 130, 181));
        put("WW.Y", Color.rgb(122, 104, 237));
        put("ZF.Y", Color.rgb(0, 127, 127));
        put("ZR.Y", Color.rgb(216, 112, 214));
    }});

    /**
     * Map of storm category to color
     */
    public static final Map<String, Integer> hurricaneColors = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        // Keys are matched exactly and case-sensitively, so "H1" finds its color but "h1" returns
        // null.
        put("TD", Color.rgb(30, 151, 187));
        put("TS", Color.rgb(242, 242, 242));
        put("H1", Color.rgb(255, 253, 78));
        put("H2", Color.rgb(253, 127, 35));
        put("H3", Color.rgb(252, 62, 66));
        put("H4", Color.rgb(247, 84, 252));
        put("H5", Color.rgb(77, 28, 160));
    }});

    /**
     * The integer keys run from -1 to 5 and are inserted out of order. HashMap iteration order
     * follows neither, so a caller that needs the keys in order must sort them.
     */
    public static final Map<Integer, Integer> hazardColors = Collections.unmodifiableMap(new HashMap<Integer, Integer>() {{
        put(5, Color.rgb(153,102,51));
        put(0, Color.rgb(128,0,128));
        put(4, Color.rgb(255,0,0));
        put(3, Color.rgb(0,0,255));
        put(1, Color.rgb(255,0,255));
        put(2, Color.rgb(255,128,0));
        // Color.WHITE is the opaque white constant, the same value Color.rgb(255, 255, 255) would
        // give.
        put(-1, Color.WHITE);
    }});

    /**
     * Map of category to color
     */
    public static final Map<String, Integer> vectorColors = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        // Keys are mixed-case phrases, so lookups must match spelling, spacing and case exactly;
        // "High winds" is present but "High Winds" is not.
        put("Tornado High", Color.rgb(253,0,1));
        put("Tornado Low", Color.rgb(127,0,1));
        put("High winds", Color.rgb(254,153,0));
        put("Extreme Hail", Color.rgb(0,0,126));
        put("Hail", Color.rgb(0,0,254));
        put("TVS", Color.rgb(255,1,132));
        put("MESO", Color.rgb(142,0,255));
        put("Severe Hail", Color.rgb(12,8,117));
        put("NWS Hail", Color.rgb(45,164,254));
        put("Storm", Color.rgb(135,135,135));
    }});

    /**
     * Get the resource ID of the air report base image.
     */
    public static int getBaseAirRepImageId() {
        // This getter and the other single-line getters return a compile-time resource constant,
        // with no lookup and no fallback.
        return R.drawable.report_base;
    }

    /**
     * Get the resource ID of the buoy image.
     */
    public static int getBuoyImageId() {
        return R.drawable.buoy;
    }

    /**
     * Get the resource ID of the Map Compass image.
     */
    public static int getCompassImageId() {
        return R.drawable.compass;
    }

    /**
     * Get the image resource ID of a weather condition.
     *
     * @param conditionCode The condition code.
     * @param isDay         Flag that indicates if the image is for daytime.
     * @return The resource ID of the image.
     */
    public static int getConditionImageId(String conditionCode, boolean isDay) {
        // It starts at 0 so that if the lookup below throws before assigning, the zero check still
        // switches to the default image.
        int imageId = 0;

        // Check for an empty code.
        if (TextUtils.isEmpty(conditionCode)) {
            // An empty or null code is treated as "9000", which then yields condition_9000, or
            // condition_9000_night when isDay is false.
            conditionCode = "9000";
        }

        // Get the name of the resource.
        String resourceName = String.format("condition_%s", conditionCode);

        // Check if there is a specific image for night.
        boolean hasNightImage = TextUtils.equals(conditionCode, "9000") || TextUtils.equals(conditionCode, "9001") || TextUtils.equals(conditionCode, "9002") || TextUtils.equals(conditionCode, "9003") || TextUtils.equals(conditionCode, "0003") || TextUtils.equals(conditionCode, "2023");
        // Only the six codes listed have separate night art. For example, code "2023" with isDay
        // false becomes "condition_2023_night", while code "1000" with isDay false stays
        // "condition_1000" and uses the day image.
        if (!isDay && hasNightImage) {
            resourceName += "_night";
        }

        // findDrawableId catches only Exception, so this outer catch also covers Errors; in that
        // case imageId stays 0. Either 0 or the -1 sentinel then falls back to the clear-condition
        // image that matches the day or night flag.
        try {
            imageId = findDrawableId(resourceName);
        }
        catch (Exception | Error e) {
            // Ignore
        }

        // Check if we have an ID.
        if (imageId == 0 || imageId == -1) {
            // Get the resource for the clear conditions.
            imageId = isDay ? R.drawable.condition_9000 : R.drawable.condition_9000_night;
        }

        // At this point the value is never 0 or -1, because both were replaced by a default.
        return imageId;
    }

    /**
     * Get the resource ID of the Map 'follow' button image.
     */
    public static int getFollowImageId() {
        return R.drawable.follow;
    }

    /**
     * Get the resource ID of the hunter airplane image.
     */
    public static int getHunterAirplaneImageId() {
        return R.drawable.hunter_airplane;
    }

    /**
     * Get the resource ID of the hunter circles image.
     */
    public static int getHunterCirclesImageId() {
        return R.drawable.hunter_circles;
    }

    /**
     * Get the image resource ID of an air report with icing.
     *
     * @param icing The icing intensity.
     * @return The resource ID of the image.
     */
    public static int getIcingAirRepImageId(int icing) {
        int imageId;

        // Icing codes 2 through 9, except 8, map to graded images; for example 5 picks
        // ice_lgt_mod. The values 0, 1, 8 and -1, and any value not listed, share ice_neg through
        // the default group.
        switch (icing) {
            case 9:
                imageId = R.drawable.ice_sev;
                break;
            case 7:
                imageId = R.drawable.ice_mod_sev;
                break;
            case 6:
                imageId = R.drawable.ice_mod;
                break;
            case 5:
                imageId = R.drawable.ice_lgt_mod;
                break;
            case 4:
                imageId = R.drawable.ice_lgt;
                break;
            case 3:
                imageId = R.drawable.ice_trc_lgt;
                break;
            case 2:
                imageId = R.drawable.ice_trc;
                break;
            case 1:
            case 0:
            case 8:
            case -1:
            default:
                imageId = R.drawable.ice_neg;
                break;
        }


        return imageId;
    }

    /**
     * A switch on a String compares with equals, so type must be non-null, since a null switch
     * throws NullPointerException. It must also match exactly in upper case: "Hail" would fall to
     * the default.
     */
    public static int getLSRInfoImageId(final String type) {
        int imageId;

        // Report types are grouped into seven images. The default reuses lsr_air from the listed
        // air group, so any unknown type gets the same icon as the air reports.
        switch (type) {
            case "AVALANCHE":
            case "BLIZZARD":
            case "HEAVY SNOW":
            case "SNOW":
            case "ICE STORM":
            case "SLEET":
            case "FREEZING RAIN":
                imageId = R.drawable.lsr_snow;
                break;
            case "EXTR WIND CHILL":
            case "NON-TSTM WND DMG":
            case "NON-TSTORM WND GST":
                imageId = R.drawable.lsr_wind;
                break;
            case "COASTAL FLOOD":
            case "DEBRIS FLOW":
            case "FLASH FLOOD":
            case "FLOOD":
            case "HIGH ASTR TIDES":
            case "HIGH SURF":
            case "LAKESHORE FLOOD":
            case "RIP CURRENTS":
            case "SEICHE":
            case "SNEAKER WAVE":
                imageId = R.drawable.lsr_water;
                break;
            case "HEAVY RAIN":
                imageId = R.drawable.lsr_rain;
                break;
            case "FUNNEL CLOUD":
            case "HIGH SUST WINDS":
            case "MARINE TSTM WIND":
            case "DUST STORM":
            case "HURRICANE":
            case "LIGHTNING":
            case "STORM SURGE":
            case "TROPICAL STORM":
            case "TSUNAMI":
            case "TSTM WND DMG":
            case "TSTM WND GST":
            case "WATER SPOUT":
            case "MARINE HAIL":
            case "DOWNBURST":
                imageId = R.drawable.lsr_storm;
                break;
            case "HAIL":
                imageId = R.drawable.lsr_hail;
                break;
            case "DROUGHT":
            case "DENSE FOG":
            case "EXCESSIVE HEAT":
            case "EXTREME COLD":
            case "FREEZE":
            case "VOLCANIC ASHFALL":
            case "WILDFIRE":
                imageId = R.drawable.lsr_air;
                break;
            case "TORNADO":
                imageId = R.drawable.lsr_tornado;
                break;
            default:
                imageId = R.drawable.lsr_air;
                break;
        }


        return imageId;
    }

    /**
     * This uses the same grouping as getLSRInfoImageId but returns the smaller _sm drawables. A
     * type added to one switch must also be added to the other, or its info icon and map icon will
     * disagree.
     */
    public static int getLSRMapImageId(final String type) {
            int imageId;

            switch (type) {
                case "AVALANCHE":
                case "BLIZZARD":
                case "HEAVY SNOW":
                case "SNOW":
                case "ICE STORM":
                case "SLEET":
                case "FREEZING RAIN":
                    imageId = R.drawable.lsr_snow_sm;
                    break;
                case "EXTR WIND CHILL":
                case "NON-TSTM WND DMG":
                case "NON-TSTORM WND GST":
                    imageId = R.drawable.lsr_wind_sm;
                    break;
                case "COASTAL FLOOD":
                case "DEBRIS FLOW":
                case "FLASH FLOOD":
                case "FLOOD":
                case "HIGH ASTR TIDES":
                case "HIGH SURF":
                case "LAKESHORE FLOOD":
                case "RIP CURRENTS":
                case "SEICHE":
                case "SNEAKER WAVE":
                    imageId = R.drawable.lsr_water_sm;
                    break;
                case "HEAVY RAIN":
                    imageId = R.drawable.lsr_rain_sm;
                    break;
                case "FUNNEL CLOUD":
                case "HIGH SUST WINDS":
                case "MARINE TSTM WIND":
                case "DUST STORM":
                case "HURRICANE":
                case "LIGHTNING":
                case "STORM SURGE":
                case "TROPICAL STORM":
                case "TSUNAMI":
                case "TSTM WND DMG":
                case "TSTM WND GST":
                case "WATER SPOUT":
                case "MARINE HAIL":
                case "DOWNBURST":
                    imageId = R.drawable.lsr_storm_sm;
                    break;
                case "HAIL":
                    imageId = R.drawable.lsr_hail_sm;
                    break;
                case "DROUGHT":
                case "DENSE FOG":
                case "EXCESSIVE HEAT":
                case "EXTREME COLD":
                case "FREEZE":
                case "VOLCANIC ASHFALL":
                case "WILDFIRE":
                    imageId = R.drawable.lsr_air_sm;
                    break;
                case "TORNADO":
                    imageId = R.drawable.lsr_tornado_sm;
                    break;
                default:
                    imageId = R.drawable.lsr_air_sm;
                    break;
            }


            return imageId;
    }

    /**
     * Get the resource ID of a negative polarity lightning strike.
     */
    public static int getNegativeLightningStrikeImageId() {
        return R.drawable.negative_strike;
    }

    /**
     * Get the resource ID of a positive polarity lightning strike.
     */
    public static int getPositiveLightningStrikeImageId() {
        return R.drawable.positive_strike;
    }

    /**
     * Get the resource ID of the wind shear marker. (Lower)
     */
    public static int getSheerMarkerLowerImageId() {
        return R.drawable.shear_marker_lower;
    }

    /**
     * Get the resource ID of the wind shear marker. (Upper)
     */
    public static int getSheerMarkerUpperImageId() {
        return R.drawable.shear_marker_upper;
    }

    /**
     * Get the resource ID of a ship.
     */
    public static int getShipImageId() {
        return R.drawable.ship;
    }

    /**
     * Get the resource ID of a particular TCF base image.
     *
     * @param productCode The product code.
     * @return The resource ID of the product image.
     */
    public static int getTropicalBaseImageId(String productCode) {
        // The code gets a "_base" suffix and is lowercased before the reflective lookup, so "H1"
        // becomes "h1_base".
        String resourceName = String.format("%s_base", productCode).toLowerCase();

        int imageId;
        try {
            imageId = findDrawableId(resourceName);
            // A name with no matching drawable comes back from findDrawableId as -1 and is
            // replaced by td_base.
            if (imageId == -1) {
                imageId = R.drawable.td_base;
            }
        }
        catch (android.content.res.Resources.NotFoundException e) {
            imageId = R.drawable.td_base;
        }

        return imageId;
    }

    /**
     * Get the resource ID of a particular TCF fan product image.
     *
     * @param productCode The product code.
     * @return The resource ID of the product image.
     */
    public static int getTropicalFanImageId(String productCode) {
        // The lowercased code alone is the resource name, so "H1" is looked up as "h1". When no
        // drawable has that name, the -1 result is replaced by td.
        String resourceName = String.format("%s", productCode).toLowerCase();

        int imageId;
        try {
            imageId = findDrawableId(resourceName);
            if (imageId == -1) {
                imageId = R.drawable.td;
            }
        }
        catch (android.content.res.Resources.NotFoundException e) {
            imageId = R.drawable.td;
        }

        return imageId;
    }

    /**
     * Get the image resource ID of an air report with turbulence.
     *
     * @param turbulence The turbulence intensity.
     * @return The resource ID of the image.
     */
    public static int getTurbulenceAirRepImageId(int turbulence) {
        int imageId;

        // Turbulence codes 1 through 8, except 7, map to graded images; for example 3 gives
        // turb_lgt_mod. The values 0, -1 and 7, and any value not listed, fall to turb_neg.
        switch (turbulence) {
            case 8:
                imageId = R.drawable.turb_extm;
                break;
            case 6:
                imageId = R.drawable.turb_sev;
                break;
            case 5:
                imageId = R.drawable.turb_mod_sev;
                break;
            case 4:
                imageId = R.drawable.turb_mod;
                break;
            case 3:
                imageId = R.drawable.turb_lgt_mod;
                break;
            case 2:
                imageId = R.drawable.turb_lgt;
                break;
            case 1:
                imageId = R.drawable.turb_smth_lgt;
                break;
            case 0:
            case -1:
            case 7:
            default:
                imageId = R.drawable.turb_neg;
                break;
        }


        return imageId;
    }
}
