/*
 * Exercises ProductChooser against a fixed JSON catalog of two pages. Radar holds a single-choice
 * "Base" section and a multi-choice "Overlays" section, and Alerts holds one section. The listener
 * records each select and deselect callback as a string in events, so the tests can assert the
 * exact order of callbacks. The inner ListViews are reached through resource ids and child
 * indexes. A second chooser built on the same context reports the first one's choices, so
 * selections outlive a single chooser instance, and they also survive clearPages followed by a
 * reload.
 */
package com.bradanor.velocityweather.UI.ProductChooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProductChooserTest {
    /**
     * On the Radar page the product list has six rows for four products, and positions 0 and 3
     * hold no product. Clicks therefore use 1 and 2 for Base and 4 and 5 for Overlays. The Alerts
     * section has no multipleSelection key.
     */
    private static final String PAGES = "{\"pages\":["
            + "{\"title\":\"Radar\",\"sections\":["
            + "{\"title\":\"Base\",\"multipleSelection\":false,\"products\":[{\"title\":\"Reflectivity\",\"code\":\"a\"},{\"title\":\"Velocity\",\"code\":\"b\"}]},"
            + "{\"title\":\"Overlays\",\"multipleSelection\":true,\"products\":[{\"title\":\"Lightning\",\"code\":\"c\"},{\"title\":\"Storm Vectors\",\"code\":\"d\"}]}]},"
            + "{\"title\":\"Alerts\",\"sections\":[{\"title\":\"NWS\",\"products\":[{\"title\":\"Warnings\",\"code\":\"e\"}]}]}]}";

    private Context context;
    /**
     * Shared by every chooser built within one test, so it is cleared before each phase whose
     * callbacks are asserted.
     */
    private final List<String> events = new ArrayList<>();
    private final ProductChooser.ProductChooserListener listener = new ProductChooser.ProductChooserListener() {
        @Override public void didSelectItem(ProductChooserItem item) { events.add("select " + item.title); }
        @Override public void didDeselectItem(ProductChooserItem item) { events.add("deselect " + item.title); }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The listener is attached before addPagesFromJson, so callbacks fired while saved selections
     * are restored during loading are recorded; the restore checks depend on this order.
     */
    private ProductChooser chooser(int mode) throws Exception {
        ProductChooser chooser = new ProductChooser(context);
        chooser.setProductChooserListener(listener);
        chooser.addPagesFromJson(new JSONObject(PAGES), mode);
        return chooser;
    }

    private static ListView products(ProductChooser chooser) {
        // The product list is child 0 of the content RelativeLayout; a custom page takes that same
        // slot when it is shown.
        return (ListView) ((RelativeLayout) chooser.findViewById(R.id.wm_productPicker_RelativeLayout)).getChildAt(0);
    }

    private static ListView pages(ProductChooser chooser) {
        return chooser.findViewById(R.id.wm_productPicker_ListView_productTypes);
    }

    @Test
    public void selectionsFollowTheCategoryRulesAndAreRestored() throws Exception {
        ProductChooser chooser = chooser(ProductChooser.UNLOCKED);
        ListView products = products(chooser);
        assertEquals(2, pages(chooser).getAdapter().getCount());
        assertEquals(6, products.getAdapter().getCount());

        // Clicking 1 selects Reflectivity. Clicking 2 in the single-choice Base section deselects
        // Reflectivity and then selects Velocity. Clicking 4 and 5 selects both overlays, since
        // that section allows several, and the second 5 toggles Storm Vectors off. That leaves
        // Velocity and Lightning selected.
        for (int position : new int[]{1, 2, 4, 5, 5}) products.performItemClick(null, position, position);
        assertEquals(List.of("select Reflectivity", "deselect Reflectivity", "select Velocity",
                "select Lightning", "select Storm Vectors", "deselect Storm Vectors"), events);
        assertTrue(products.isItemChecked(2));
        assertFalse(products.isItemChecked(1));

        events.clear();
        // The events are compared as a set because the order of restored callbacks is not
        // asserted.
        ProductChooser restored = chooser(ProductChooser.UNLOCKED);
        assertEquals(Set.of("select Velocity", "select Lightning"), new HashSet<>(events));
        assertTrue(new HashSet<>(restored.getSelectedItems()).containsAll(chooser.getSelectedItems()));
    }

    @Test
    public void lockedModeSelectsOnlyUnlockedCodesAndDeselectsByCode() throws Exception {
        ProductChooser chooser = chooser(ProductChooser.LOCKED);
        // In locked mode only codes c and e are unlocked, so row 1 (Reflectivity, code a) shows
        // its lock and row 4 (Lightning, code c) does not.
        chooser.setUnlockedItems(context, Set.of("c", "e"));
        ListView products = products(chooser);
        assertEquals(View.VISIBLE, products.getAdapter().getView(1, null, products).findViewById(R.id.wm_productPicker_Product_lock).getVisibility());
        assertEquals(View.GONE, products.getAdapter().getView(4, null, products).findViewById(R.id.wm_productPicker_Product_lock).getVisibility());

        // Code a is locked and fires nothing. Code e selects Warnings even though the Alerts page
        // is not on screen.
        chooser.selectItemsWithCodes(List.of("a", "c", "e"));
        assertEquals(List.of("select Lightning", "select Warnings"), events);
        assertTrue(products.isItemChecked(4));
        chooser.deselectItemsWithCodes(List.of("c"));
        assertEquals("deselect Lightning", events.get(2));
        assertFalse(products.isItemChecked(4));
        // After c is deselected, only Warnings is left.
        assertEquals(1, chooser.getSelectedItems().size());
    }

    @Test
    public void customPageShowsItsViewAndListPagesComeBack() throws Exception {
        ProductChooser chooser = chooser(ProductChooser.UNLOCKED);
        ListView products = products(chooser);
        View custom = new View(context);
        chooser.addCustomPage("Custom", custom);
        ListView pages = pages(chooser);
        assertEquals(3, pages.getAdapter().getCount());

        // Clicking page 2 swaps the custom view into slot 0. Clicking page 1 (Alerts) puts the
        // same ListView back, now with two rows for its single product.
        pages.performItemClick(null, 2, 2);
        RelativeLayout content = chooser.findViewById(R.id.wm_productPicker_RelativeLayout);
        assertSame(custom, content.getChildAt(0));
        pages.performItemClick(null, 1, 1);
        assertSame(products, content.getChildAt(0));
        assertEquals(2, products.getAdapter().getCount());
    }

    @Test
    public void clearedPagesRefillFromTheFirstPageWithTheSavedChoices() throws Exception {
        ProductChooser chooser = chooser(ProductChooser.UNLOCKED);
        ListView products = products(chooser);
        ListView pages = pages(chooser);
        // This selects Velocity on Radar, switches to Alerts, and there selects Warnings.
        products.performItemClick(null, 2, 2);
        pages.performItemClick(null, 1, 1);
        products.performItemClick(null, 1, 1);

        // The reload passes no mode argument, yet both saved choices come back and the first page
        // is shown again.
        chooser.clearPages();
        chooser.addPagesFromJson(new JSONObject(PAGES));
        // The measure and layout pass at 600×600 makes the page ListView create child views;
        // without it getChildAt has nothing to return.
        int exactly = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        chooser.measure(exactly, exactly);
        chooser.layout(0, 0, 600, 600);
        // The current page's title is black and the others are white, which shows that page 0 is
        // the one selected after the refill.
        assertEquals(Color.BLACK, ((TextView) pages.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) pages.getChildAt(1)).getCurrentTextColor());
        List<String> selected = new ArrayList<>();
        for (ProductChooserItem item : chooser.getSelectedItems()) selected.add(item.title);
        Collections.sort(selected);
        assertEquals(List.of("Velocity", "Warnings"), selected);

        events.clear();
        // The product list shows Radar again, so position 4 is Lightning.
        products.performItemClick(null, 4, 4);
        assertEquals(List.of("select Lightning"), events);
        // Adding a page after the refill leaves three pages and keeps Radar's six rows on screen.
        chooser.addCustomPage("Custom", new View(context));
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(6, products.getAdapter().getCount());
    }
}
