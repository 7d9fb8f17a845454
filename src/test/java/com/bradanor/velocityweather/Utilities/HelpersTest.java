/*
 * Unit tests for the static MapHelper, JsonHelper and HashMapHelper utilities, each checked
 * against values worked out by hand.
 */
package com.bradanor.velocityweather.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void mapHelperTilesDistancesAndBounds() {
        assertEquals(new Point(2, 2), MapHelper.getTileGridCoords(10, 10, 2));
        LatLng corner = MapHelper.getTileCorner(3, 3, 2);
        assertEquals(66.51, corner.latitude, 0.01);
        // Tile x = 3 out of the 4 columns at zoom 2 gives a longitude of 3/4 × 360 − 180 = 90.
        assertEquals(90, corner.longitude, 1e-4);
        LatLngBounds rounded = MapHelper.getRoundedVisibleRegion(new LatLngBounds(new LatLng(5, 5), new LatLng(10, 10)), 2);
        // Bounds from 5 to 10 are widened to whole zoom-2 tile edges, giving latitudes from 0 to
        // 66.51.
        assertEquals(0, rounded.southwest.latitude, 1e-6);
        assertEquals(66.51, rounded.northeast.latitude, 0.01);

        // One degree of latitude at the equator is about 110574 m on the WGS84 ellipsoid, and the
        // check allows 1 m of error.
        assertEquals(110574, MapHelper.distanceBetween(new LatLng(0, 0), new LatLng(1, 0)), 1);
        LatLngBounds box = new LatLngBounds(new LatLng(0, 0), new LatLng(10, 10));
        // Boxes that touch only at corner (10,10) count as intersecting, while a box that starts
        // at latitude 11 does not.
        assertTrue(MapHelper.intersects(box, new LatLngBounds(new LatLng(10, 10), new LatLng(20, 20))));
        assertFalse(MapHelper.intersects(box, new LatLngBounds(new LatLng(11, 0), new LatLng(20, 10))));
    }

    @Test
    public void jsonHelperMergesPagesAndSearchesDepthFirst() throws Exception {
        // The "data" arrays under "storms" are joined in page order, and a page without the key
        // adds nothing.
        JSONObject merged = JsonHelper.mergeDataPages(List.of(
                new JSONObject("{\"storms\":{\"data\":[1,2]}}"), new JSONObject("{\"other\":{}}"),
                new JSONObject("{\"storms\":{\"data\":[3]}}")), "storms");
        assertEquals("[1,2,3]", merged.getJSONObject("storms").getJSONArray("data").toString());

        // The search goes into both arrays and objects: "items" sits inside an object inside an
        // array.
        JSONObject tree = new JSONObject("{\"a\":[{\"b\":{\"items\":[7]}}],\"c\":{\"meta\":{\"v\":1}}}");
        assertEquals("[7]", JsonHelper.recursiveArrayForKey(tree, "items").toString());
        assertEquals("{\"v\":1}", JsonHelper.recursiveValueForKey(tree, "meta").toString());
        assertNull(JsonHelper.recursiveObjectForKey(tree, "missing"));
    }

    @Test
    public void hashMapHelperFindsEveryKeyOfAValue() {
        Map<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 1);
        map.put("d", null);
        assertEquals(Set.of("a", "c"), HashMapHelper.getKeysByValue(map, 1));
        // Even though "d" maps to null, asking for null gives an empty set.
        assertEquals(Set.of(), HashMapHelper.getKeysByValue(map, null));
    }
}
