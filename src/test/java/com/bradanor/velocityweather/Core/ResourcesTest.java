/*
 * Checks the static Resources lookups that turn weather and report codes into drawable ids and
 * colours, and which fallback each one uses for unknown codes. It only compares R ids and a map
 * entry, so it runs without a Robolectric runner.
 */
package com.bradanor.velocityweather.Core;

import static org.junit.Assert.assertEquals;

import com.bradanor.velocityweather.R;

import org.junit.Test;

public class ResourcesTest {
    @Test
    public void conditionImagesHaveNightVariantsAndFallBackToClear() {
        // true selects the day image and false the night variant. Unknown codes such as "1234",
        // and null, fall back to the 9000 images while still keeping the day or night choice.
        assertEquals(R.drawable.condition_0003_night, Resources.getConditionImageId("0003", false));
        assertEquals(R.drawable.condition_2023, Resources.getConditionImageId("2023", true));
        assertEquals(R.drawable.condition_9000, Resources.getConditionImageId("1234", true));
        assertEquals(R.drawable.condition_9000_night, Resources.getConditionImageId(null, false));
    }

    @Test
    public void tropicalImagesAreFoundByCodeWithTheDepressionAsFallback() {
        // Tropical codes not in the table, including "H9", fall back to the td images for both the
        // base and the fan.
        assertEquals(R.drawable.h3_base, Resources.getTropicalBaseImageId("H3"));
        assertEquals(R.drawable.td_base, Resources.getTropicalBaseImageId("XX"));
        assertEquals(R.drawable.ts, Resources.getTropicalFanImageId("TS"));
        assertEquals(R.drawable.td, Resources.getTropicalFanImageId("H9"));
    }

    @Test
    public void reportImagesAndColorsByCode() {
        // Icing and turbulence use separate tables, so code 8 gives ice_neg in one and turb_extm
        // in the other.
        assertEquals(R.drawable.ice_mod_sev, Resources.getIcingAirRepImageId(7));
        assertEquals(R.drawable.ice_neg, Resources.getIcingAirRepImageId(8));
        assertEquals(R.drawable.turb_extm, Resources.getTurbulenceAirRepImageId(8));
        assertEquals(R.drawable.lsr_water_sm, Resources.getLSRMapImageId("FLOOD"));
        assertEquals(R.drawable.lsr_air, Resources.getLSRInfoImageId("UNKNOWN"));
        // hurricaneColors has no entry under the key "td".
        assertEquals(null, Resources.hurricaneColors.get("td"));
    }
}
