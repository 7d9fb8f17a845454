/*
 * Presents a two-pane product picker: a list of page titles on the left and, on the right, either
 * a sectioned, checkable list of products or a caller-supplied view. Pages come from JSON through
 * addPagesFromJson or from addCustomPage, and each JSON page holds categories of
 * ProductChooserItem. The selection lives in selectedBySection, keyed by category. Every change,
 * whether from a tap, selectItemsWithCodes or deselectItemsWithCodes, is mirrored in the list's
 * checked rows, in the items saved by ProductChooserPrefs, and in calls on the
 * ProductChooserListener. A mode that addPagesFromJson stores in shared preferences later decides
 * whether selectItemsWithCodes honours the unlocked list.
 */
package com.bradanor.velocityweather.UI.ProductChooser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ProductChooser view is made up of the section chooser (the left hand side) and the section panel.
 * Within the section panel each page can either be provided as custom views, or will be automatically presented
 * using the ProductListAdapter. Each page will be split into categories, which can have single or multiple
 * selection.
 *
 */
public class ProductChooser extends LinearLayout {

    /**
     * Mode values for addPagesFromJson; the chosen one is persisted under the key
     * ProductChooser.Mode and read back by selectItemsWithCodes.
     */
    public static final int UNLOCKED = 0;
    public static final int LOCKED = 1;

    /**
     * Source-only marker for int mode parameters; it lists no allowed values, so the compiler
     * accepts any int where it is used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * Current selection per category. addPagesFromJson gives every JSON category an entry, empty
     * when nothing was saved, and the click handler and the select/deselect methods rely on that
     * entry when they call get. The lists are mutated in place, so the later put calls only store
     * the same list again.
     */
    private final Map<ProductChooserCategory, List<ProductChooserItem>> selectedBySection;
    /**
     * Pages in display order. A page's index here is its row in pagesList and its key in
     * customPageViews. Custom pages carry a null category list.
     */
    private List<ProductChooserSection> pages = new ArrayList<>();
    private ProductChooserListener listener;
    private ListView pagesList;
    private ListView productsList;
    private RelativeLayout contentLayout;
    /**
     * Colors handed to each new SectionedListAdapter in showPage and used by highlightPage; the
     * setters update them so that pages shown later pick them up.
     */
    private int selectedPageBackgroundColor, selectedPageTextColor, pagesTextColor,
            sectionHeadersBackgroundColor, sectionHeadersTextColor, itemsBackgroundColor,
            itemsTextColor;
    /**
     * Adapter position in pagesList of the page shown on the right, not a child index.
     */
    private int selectedPageIndex;
    /**
     * Custom views keyed by page index; a page with an entry here is shown as its view instead of
     * the product list.
     */
    private Map<Integer, View> customPageViews;

    /**
     * All three constructors set the same defaults before initViews, so a change to one default
     * has to be made in each of them.
     */
    public ProductChooser(Context context) {
        super(context);

        customPageViews = new HashMap<>();
        selectedBySection = new HashMap<>();
        Color.parseColor("#E61A1A1A");
        pagesTextColor = Color.WHITE;
        selectedPageBackgroundColor = Color.parseColor("#E6ffffff");
        selectedPageTextColor = Color.BLACK;
        Color.parseColor("#E6ffffff");
        sectionHeadersBackgroundColor = Color.parseColor("#FA1A1A1A");
        sectionHeadersTextColor = Color.WHITE;
        itemsBackgroundColor = Color.WHITE;
        itemsTextColor = Color.BLACK;
        selectedPageIndex = 0;

        initViews();
    }

    public ProductChooser(Context context, AttributeSet attrs) {
        super(context, attrs);

        customPageViews = new HashMap<>();
        selectedBySection = new HashMap<>();
        Color.parseColor("#E61A1A1A");
        pagesTextColor = Color.WHITE;
        selectedPageBackgroundColor = Color.parseColor("#E6ffffff");
        selectedPageTextColor = Color.BLACK;
        Color.parseColor("#E6ffffff");
        sectionHeadersBackgroundColor = Color.parseColor("#FA1A1A1A");
        sectionHeadersTextColor = Color.WHITE;
        itemsBackgroundColor = Color.WHITE;
        itemsTextColor = Color.BLACK;
        selectedPageIndex = 0;

        initViews();
    }

    public ProductChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        customPageViews = new HashMap<>();
        selectedBySection = new HashMap<>();
        Color.parseColor("#E61A1A1A");
        pagesTextColor = Color.WHITE;
        selectedPageBackgroundColor = Color.parseColor("#E6ffffff");
        selectedPageTextColor = Color.BLACK;
        Color.parseColor("#E6ffffff");
        sectionHeadersBackgroundColor = Color.parseColor("#FA1A1A1A");
        sectionHeadersTextColor = Color.WHITE;
        itemsBackgroundColor = Color.WHITE;
        itemsTextColor = Color.BLACK;
        selectedPageIndex = 0;

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children join this LinearLayout and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.wm_product_chooser, this, true);

        contentLayout = findViewById(R.id.wm_productPicker_RelativeLayout);

        pagesList = findViewById(R.id.wm_productPicker_ListView_productTypes);
        pagesList.setCacheColorHint(Color.TRANSPARENT);

        // The product list is built in code rather than inflated, so the same instance can be
        // removed from and re-added to contentLayout when switching between custom pages and list
        // pages.
        productsList = new ListView(getContext());
        productsList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        productsList.setSelector(R.drawable.wm_product_chooser_selector);
        // Only a starting value; showPage switches to CHOICE_MODE_MULTIPLE, and the one-item rule
        // for categories is enforced in the click handler instead.
        productsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        productsList.setDivider(null);
        productsList.setCacheColorHint(Color.TRANSPARENT);
        productsList.setOverscrollHeader(null);
        productsList.setOverscrollFooter(null);
        productsList.setVerticalFadingEdgeEnabled(false);
        productsList.setHorizontalFadingEdgeEnabled(false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(productsList, params);

        // A tap toggles the tapped item in the current page's selection and keeps the checked
        // rows, the saved prefs and the listener in step.
        productsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter flattens all categories into one list, so the tapped position is
                // split into a category index and an index inside that category, both resolved
                // against the page now shown.
                int sectionIndex = ((SectionedListAdapter) productsList.getAdapter()).getSectionForPosition(position);
                ProductChooserCategory selectedCategory = pages.get(selectedPageIndex).items.get(sectionIndex);
                List<ProductChooserItem> selectedCategoryDisplayItems = selectedBySection.get(selectedCategory);
                ProductChooserItem selectedItem = selectedCategory.items.get(((SectionedListAdapter) productsList.getAdapter()).getSectionItemPosition(position));
                // A tap on an item that is already selected always deselects it, whatever kind of
                // category it is in.
                if (selectedCategoryDisplayItems.contains(selectedItem)) {
                    //Product was already selected, so deselect it
                    selectedCategoryDisplayItems.remove(selectedItem);

                    productsList.setItemChecked(position, false);
                    selectedBySection.put(selectedCategory, selectedCategoryDisplayItems);

                    ProductChooserPrefs.removeSavedItem(getContext(), selectedItem);

                    if (listener != null) {
                        listener.didDeselectItem(selectedItem);
                    }
                } else {
                    // When the category's enabled flag is false, a new pick replaces the old one.
                    // With [A] selected, tapping B unchecks A, drops it from prefs, reports it
                    // deselected and clears the list, leaving [B]. Through this path such a
                    // category never holds more than one item.
                    if (!selectedCategory.enabled && !selectedCategoryDisplayItems.isEmpty()) {
                        int previouslySelectedProductListPosition = ((SectionedListAdapter) productsList.getAdapter()).getPositionOfItem(selectedCategoryDisplayItems.get(0).title);
                        productsList.setItemChecked(previouslySelectedProductListPosition, false);

                        ProductChooserPrefs.removeSavedItem(getContext(), selectedCategoryDisplayItems.get(0));

                        if (listener != null) {
                            listener.didDeselectItem(selectedCategoryDisplayItems.get(0));
                        }
                        selectedCategoryDisplayItems.clear();
                    }

                    selectedCategoryDisplayItems.add(selectedItem);
                    selectedBySection.put(selectedCategory, selectedCategoryDisplayItems);

                    // Persisted so that addPagesFromJson can restore the choice on a later load.
                    ProductChooserPrefs.saveItem(getContext(), selectedItem);

                    if (listener != null) {
                        listener.didSelectItem(selectedItem);
                    }
                }

            }
        });

        pagesList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows are recycled while scrolling, so the highlight is recomputed from the
                // selected page's adapter position. For example, selectedPageIndex 5 with rows 3
                // to 6 visible gives child 2; when the page is outside the visible range, -1
                // clears every visible row.
                if (selectedPageIndex >= firstVisibleItem && selectedPageIndex <= (firstVisibleItem + visibleItemCount - 1)) {
                    highlightPage(selectedPageIndex - firstVisibleItem);
                } else {
                    highlightPage(-1);
                }
            }
        });

        pagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the page that is already shown does nothing.
                if (position != selectedPageIndex) {
                    selectedPageIndex = position;
                    // highlightPage takes a child index, hence the shift by the first visible
                    // position.
                    highlightPage(position - pagesList.getFirstVisiblePosition());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // A custom page's view replaces whatever is in contentLayout. Otherwise the
                    // product list is put back if a custom view had taken its place, and is then
                    // rebuilt for this page.
                    if (!customPageViews.keySet().contains(position)) {
                        //View doesn't contain a custom view, so display the list
                        if (!contentLayout.getChildAt(0).equals(productsList)) {
                            //Check to see if we need to add the products list
                            contentLayout.removeAllViews();
                            contentLayout.addView(productsList, params);
                        }
                        showPage(pages.get(position));
                    } else {
                        contentLayout.removeAllViews();
                        contentLayout.addView(customPageViews.get(position), params);
                    }
                }
            }
        });
    }

    /**
     * position is an index among pagesList's visible children, not an adapter position. Every
     * visible row is reset to plain colors first, then only the given child is highlighted; a
     * negative value leaves all rows plain. Rows are cast to TextView, which the ArrayAdapter row
     * layout supplies.
     */
    private void highlightPage(int position) {
        //Loop through the pages
        for (int i = 0; i <= pagesList.getLastVisiblePosition() - pagesList.getFirstVisiblePosition(); i++) {
            TextView tv = (TextView) pagesList.getChildAt(i);
            if (tv != null) {
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setTextColor(pagesTextColor);
            }
        }

        if (position >= 0) {
            TextView tv = (TextView) pagesList.getChildAt(position);
            if (tv != null) {
                tv.setBackgroundColor(selectedPageBackgroundColor);
                tv.setTextColor(selectedPageTextColor);
            }
        }
    }

    /**
     * @return selected product items
     */
    public List<ProductChooserItem> getSelectedItems() {
        // Flattens the selection of every category on every page into a new list; the order
        // follows HashMap iteration, not page order.
        List<ProductChooserItem> items = new ArrayList<>();
        for (List<ProductChooserItem> sectionItems : selectedBySection.values()) {
            items.addAll(sectionItems);
        }
        return items;
    }

    /**
     * Loads the list of unlocked products. Use {@link #setUnlockedItems(Context, Set)} to change it.
     *
     * @param context Context
     */
    public void getUnlockedItems(Context context) {
        ProductChooserPrefs.getUnlockedProducts(context);
    }

    /**
     * Pass in a Set of unlocked products and this function will handle the persistence automatically
     *
     * @param context Context
     */
    public void setUnlockedItems(Context context, Set<String> unlocked) {
        // Replaces the whole unlocked set in preferences; apply writes asynchronously. The current
        // product adapter, if any, is then asked to redraw.
        SharedPreferences prefs = context.getSharedPreferences("UNLOCKED_PRODUCTS_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("unlocked", unlocked);
        editor.apply();

        SectionedListAdapter adapter = ((SectionedListAdapter) productsList.getAdapter());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setProductChooserListener(ProductChooserListener listener) {
        this.listener = listener;
        // A new listener is replayed the current selection through didSelectItem so it starts in
        // step; passing null just detaches the old one.
        if (listener != null) {
            for (Map.Entry<ProductChooserCategory, List<ProductChooserItem>> entry : selectedBySection.entrySet()) {
                for (ProductChooserItem item : entry.getValue()) {
                    listener.didSelectItem(item);
                }
            }
        }
    }

    public void setSelectedPageBackgroundColor(int color) {
        this.selectedPageBackgroundColor = color;

        // Only stores the color and asks the pages list to redraw; the color itself is applied to
        // rows by highlightPage.
        ArrayAdapter<String> adapter = ((ArrayAdapter<String>) pagesList.getAdapter());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectedPageTextColor(int color) {
        this.selectedPageTextColor = color;

        ArrayAdapter<String> adapter = ((ArrayAdapter<String>) pagesList.getAdapter());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setPagesTextColor(int color) {
        this.pagesTextColor = color;

        ArrayAdapter<String> adapter = ((ArrayAdapter<String>) pagesList.getAdapter());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSectionsBackgroundColor(int color) {
        // Colors pagesList, the list of page titles.
        this.pagesList.setBackgroundColor(color);
    }

    public void setPagesBackgroundColor(int color) {
        // Colors contentLayout, the area that holds the product list or a custom view.
        this.contentLayout.setBackgroundColor(color);
    }

    public void setSectionHeadersTextColor(int color) {
        this.sectionHeadersTextColor = color;

        // The stored color serves adapters made later by showPage; the current adapter, if any, is
        // updated directly.
        SectionedListAdapter adapter = ((SectionedListAdapter) productsList.getAdapter());
        if (adapter != null) {
            adapter.setHeaderTextColor(color);
        }
    }

    public void setSectionHeadersBackgroundColor(int color) {
        this.sectionHeadersBackgroundColor = color;

        SectionedListAdapter adapter = ((SectionedListAdapter) productsList.getAdapter());
        if (adapter != null) {
            adapter.setHeaderBackgroundColor(color);
        }
    }

    public void setItemsTextColor(int color) {
        this.itemsTextColor = color;

        SectionedListAdapter adapter = ((SectionedListAdapter) productsList.getAdapter());
        if (adapter != null) {
            adapter.setItemTextColor(color);
        }
    }

    public void setItemsBackgroundColor(int color) {
        this.itemsBackgroundColor = color;

        SectionedListAdapter adapter = ((SectionedListAdapter) productsList.getAdapter());
        if (adapter != null) {
            adapter.setItemBackgroundColor(color);
        }
    }

    /**
     * Adds a page from a JSON structure using the default UNLOCKED mode.
     * <p/>
     * See {@link #addPagesFromJson(JSONObject, int)} for details on the JSON format.
     *
     * @param jsonObject JSON object following the structure given above.
     */
    public void addPagesFromJson(JSONObject jsonObject) {
        addPagesFromJson(jsonObject, UNLOCKED);
    }

    /**
     * Builds the list of sections from a JSON structure.
     * <p/>
     * The JSON structure is defined as follows:
     * <p/>
     * pages [
     * { sections [
     * { products [
     * { title
     * code
     * configuration
     * timestep
     * expires
     * opacity
     * weight
     * animated
     * }, ...
     * ]
     * multipleSelection
     * title
     * }, ...
     * ]
     * title - appears in the pages list
     * }, ...
     * ]
     * <p/>
     * If multipleSelection is true for the category, more than one product may be selected.
     * <p/>
     *
     * @param jsonObject JSON object following the structure given above.
     * @param mode       ProductChooser.UNLOCKED - any product may be selected
     *                   ProductChooser.LOCKED - only products in the unlocked list may be selected by code
     */
    public void addPagesFromJson(JSONObject jsonObject, @Mode int mode) {
        // A null object changes nothing, not even the stored mode.
        if (jsonObject == null) {
            return;
        }

        // The mode is saved for selectItemsWithCodes, which reads it back with UNLOCKED as the
        // default.
        SharedPreferences modePrefs = getContext().getSharedPreferences("UNLOCKED_PRODUCTS_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = modePrefs.edit();
        editor.putInt("ProductChooser.Mode", mode);
        editor.apply();

        // Every value in the saved-items file is read as a JSON string for ProductChooserItem; an
        // entry that fails to parse is skipped after printing a stack trace.
        SharedPreferences prefs = getContext().getSharedPreferences("SAVED_ITEMS_FILE", Context.MODE_PRIVATE);
        Map<String, ?> map = prefs.getAll();
        List<ProductChooserItem> savedItems = new ArrayList<>();
        for (Object obj : map.values()) {
            String jsonStr = (String) obj;
            try {
                JSONObject jsonItem = new JSONObject(jsonStr);
                ProductChooserItem savedItem = new ProductChooserItem(jsonItem);
                savedItems.add(savedItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //Remove the old ones
        if (listener != null) {
            // Every current selection is reported deselected before parsing. The map itself is
            // kept, so after parsing the loop below reports these items selected again, together
            // with the restored ones.
            for (Map.Entry<ProductChooserCategory, List<ProductChooserItem>> entry : selectedBySection.entrySet()) {
                for (ProductChooserItem item : entry.getValue()) {
                    listener.didDeselectItem(item);
                }
            }
        }

        // New pages are appended to any pages already present; a missing pages array adds none.
        JSONArray jsonPages = jsonObject.optJSONArray("pages");
        if (jsonPages != null) {
            for (int i = 0; i < jsonPages.length(); i++) {
                JSONObject jsonPage = jsonPages.optJSONObject(i);

                String pageTitle = jsonPage.optString("title");

                List<ProductChooserCategory> categories = new ArrayList<>();

                JSONArray jsonSections = jsonPage.optJSONArray("sections");
                if (jsonSections != null) {
                    for (int j = 0; j < jsonSections.length(); j++) {
                        JSONObject jsonSection = jsonSections.optJSONObject(j);

                        String categoryTitle = jsonSection.optString("title");
                        List<ProductChooserItem> items = new ArrayList<>();

                        // Passed to ProductChooserCategory as its third argument.
                        boolean multipleSelection = jsonSection.optBoolean("multipleSelection");
                        List<ProductChooserItem> selectedItems = new ArrayList<>();

                        JSONArray jsonProducts = jsonSection.optJSONArray("products");
                        if (jsonProducts != null) {
                            for (int k = 0; k < jsonProducts.length(); k++) {
                                JSONObject jsonProduct = jsonProducts.optJSONObject(k);

                                String title = jsonProduct.optString("title");
                                String code = jsonProduct.optString("code");
                                // Product JSON uses the key configuration here, while
                                // ProductChooserItem's own JSON form uses config.
                                String config = jsonProduct.optString("configuration");
                                // Missing numbers default to 0, except opacity, which defaults to
                                // 1. Missing strings become empty, and a missing animated becomes
                                // false.
                                float timestep = (float) jsonProduct.optDouble("timestep", 0);
                                float expires = (float) jsonProduct.optDouble("expires", 0);
                                float opacity = (float) jsonProduct.optDouble("opacity", 1);
                                float weight = (float) jsonProduct.optDouble("weight", 0);
                                boolean animated = jsonProduct.optBoolean("animated");
                                ProductChooserItem item = new ProductChooserItem(title, code, config, timestep, expires, opacity, weight, animated);
                                items.add(item);
                                // A product starts selected when it equals a saved item on all
                                // eight fields, so a saved item whose opacity has since changed
                                // from 1 to 0.5 no longer matches.
                                for (ProductChooserItem savedItem : savedItems) {
                                    if (savedItem.equals(item)) {
                                        selectedItems.add(item);
                                        break;
                                    }
                                }
                            }
                        }

                        ProductChooserCategory category = new ProductChooserCategory(categoryTitle, items, multipleSelection);
                        categories.add(category);
                        // Every category gets an entry, even one with no restored selection.
                        selectedBySection.put(category, selectedItems);
                    }
                }

                ProductChooserSection section = new ProductChooserSection(pageTitle, categories);
                pages.add(section);
            }
        }

        if (listener != null) {
            for (Map.Entry<ProductChooserCategory, List<ProductChooserItem>> entry : selectedBySection.entrySet()) {
                for (ProductChooserItem item : entry.getValue()) {
                    listener.didSelectItem(item);
                }
            }
        }

        // Page 0 is shown after a load. The pages list is only rebuilt when there is at least one
        // page.
        if (!pages.isEmpty()) {
            refreshPagesList();
            showPage(pages.get(0));
        }
    }

    private void refreshPagesList() {
        // The products adapter is detached before the page titles are rebuilt from each page's
        // name.
        productsList.setAdapter(null);

        List<String> pageNames = new ArrayList<>();
        for (ProductChooserSection productSection : pages) {
            pageNames.add(productSection.name);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.wm_product_chooser_type_layout, pageNames);
        pagesList.setAdapter(adapter);
    }

    /**
     * Clears all pages from the UI and data structure
     */
    public void clearPages() {
        // Resets only the in-memory state and the titles. Saved items and the stored mode in
        // preferences are left alone, so pages loaded again from JSON restore their selection.
        pages.clear();
        customPageViews.clear();
        selectedBySection.clear();
        selectedPageIndex = 0;
        refreshPagesList();
    }

    /**
     * Adds a page as a custom view, which will appear in the list on the left and be displayed in the
     * RelativeLayout on the right. The pages do not appear in the JSON structure defined above.
     *
     * @param title      Title of the page, which will appear in the section list
     * @param customView View to display when this section's title is tapped
     */
    public void addCustomPage(String title, View customView) {
        // A custom page has no categories; its index in pages is its key in customPageViews.
        pages.add(new ProductChooserSection(title, null));
        customPageViews.put(pages.size() - 1, customView);

        refreshPagesList();
        // The rebuilt adapter makes fresh rows, so the current page is highlighted again. The
        // right pane is then redrawn for selectedPageIndex, which stays where it was.
        highlightPage(selectedPageIndex - pagesList.getFirstVisiblePosition());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (customPageViews.keySet().contains(selectedPageIndex)) {
            contentLayout.removeAllViews();
            contentLayout.addView(customPageViews.get(selectedPageIndex), params);
        } else {
            if (!contentLayout.getChildAt(0).equals(productsList)) {
                contentLayout.removeAllViews();
                contentLayout.addView(productsList, params);
            }
            showPage(pages.get(selectedPageIndex));
        }
    }

    /**
     * Rebuilds the product list for one JSON page, with one ProductListAdapter section per
     * category and the stored colors. Callers check customPageViews first, since custom pages have
     * a null category list. Multiple choice lets several rows show as checked at once.
     */
    private void showPage(ProductChooserSection section) {
        productsList.setAdapter(null);
        productsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        SectionedListAdapter adapter = new SectionedListAdapter(getContext());
        adapter.setItemBackgroundColor(itemsBackgroundColor);
        adapter.setItemTextColor(itemsTextColor);
        adapter.setHeaderBackgroundColor(sectionHeadersBackgroundColor);
        adapter.setHeaderTextColor(sectionHeadersTextColor);
        for (ProductChooserCategory category : section.items) {
            ProductListAdapter section1 = new ProductListAdapter(getContext(), category.titles, category.codes);
            adapter.addSection(category.title, section1);
        }

        productsList.setAdapter(adapter);
        // Rows are re-checked from the whole selection map by looking up each item's title in the
        // new adapter; positions of 0 or less are skipped.
        for (Map.Entry<ProductChooserCategory, List<ProductChooserItem>> entry : selectedBySection.entrySet()) {
            for (ProductChooserItem item : entry.getValue()) {
                int itemPosition = ((SectionedListAdapter) productsList.getAdapter()).getPositionOfItem(item.title);
                if (itemPosition > 0) {
                    productsList.setItemChecked(itemPosition, true);
                }
            }
        }
    }

    /**
     * Each item whose code is in itemCodes and which is currently selected is removed from the
     * selection. Its row is unchecked if the adapter finds its title, it is deleted from prefs,
     * and it is reported deselected. Codes that are not selected, or not known, are ignored.
     */
    public void deselectItemsWithCodes(List<String> itemCodes) {
        for (ProductChooserSection page : pages) {
            for (ProductChooserCategory category : page.items) {
                for (ProductChooserItem item : category.items) {
                    if (itemCodes.contains(item.code)) {
                        List<ProductChooserItem> displayedItems = selectedBySection.get(category);
                        if (displayedItems.contains(item)) {
                            displayedItems.remove(item);

                            if (productsList.getAdapter() != null) {
                                int selectedItemInList = ((SectionedListAdapter) productsList.getAdapter()).getPositionOfItem(item.title);
                                if (selectedItemInList > 0) {
                                    productsList.setItemChecked(selectedItemInList, false);
                                }
                            }

                            selectedBySection.put(category, displayedItems);

                            ProductChooserPrefs.removeSavedItem(getContext(), item);

                            if (listener != null) {
                                listener.didDeselectItem(item);
                            }
                        }
                    }
                }
            }
        }
    }

    public void selectItemsWithCodes(List<String> itemCodes) {
        SharedPreferences modePrefs = getContext().getSharedPreferences("UNLOCKED_PRODUCTS_FILE", Context.MODE_PRIVATE);
        // In LOCKED mode, only codes that are also in the unlocked list are selected: codes [a, b]
        // with unlocked [a] select only a. UNLOCKED selects every matching code.
        int mode = modePrefs.getInt("ProductChooser.Mode", UNLOCKED);
        List<String> unlocked = ProductChooserPrefs.getUnlockedProducts(getContext());

        for (ProductChooserSection page : pages) {
            for (ProductChooserCategory category : page.items) {
                for (ProductChooserItem item : category.items) {
                    if (itemCodes.contains(item.code) && (mode == UNLOCKED || unlocked.contains(item.code))) {
                        List<ProductChooserItem> displayedItems = selectedBySection.get(category);
                        // Items that are already selected are skipped, so no duplicate entries,
                        // prefs writes or listener calls arise.
                        if (!displayedItems.contains(item)) {
                            // Same replacement as a tap: in a category whose enabled flag is
                            // false, the previous single pick is unchecked, removed from prefs,
                            // reported and cleared first.
                            if (!category.enabled && !displayedItems.isEmpty()) {
                                if (productsList.getAdapter() != null) {
                                    int selectedItemPosititon = ((SectionedListAdapter) productsList.getAdapter()).getPositionOfItem(displayedItems.get(0).title);
                                    if (selectedItemPosititon > 0) {
                                        productsList.setItemChecked(selectedItemPosititon, false);
                                    }
                                }

                                ProductChooserPrefs.removeSavedItem(getContext(), displayedItems.get(0));

                                if (listener != null) {
                                    listener.didDeselectItem(displayedItems.get(0));
                                }
                                displayedItems.clear();
                            }

                            displayedItems.add(item);
                            if (productsList.getAdapter() != null) {
                                int selectedItemInList = ((SectionedListAdapter) productsList.getAdapter()).getPositionOfItem(item.title);
                                if (selectedItemInList > 0) {
                                    productsList.setItemChecked(selectedItemInList, true);
                                }
                            }
                            selectedBySection.put(category, displayedItems);

                            ProductChooserPrefs.saveItem(getContext(), item);

                            if (listener != null) {
                                listener.didSelectItem(item);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called synchronously from taps, from select/deselect by code, from loads and when a listener
     * is set; didSelectItem may repeat an item that was already reported.
     */
    public interface ProductChooserListener {
        void didSelectItem(ProductChooserItem item);

        void didDeselectItem(ProductChooserItem item);
    }
}
