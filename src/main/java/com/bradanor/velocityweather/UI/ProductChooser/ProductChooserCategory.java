/*
 * Holds one product chooser category: a title, an enabled flag and read-only item lists. The
 * constructor builds titles and codes as parallel lists, so index i in titles, codes and items all
 * refers to the same item.
 */
package com.bradanor.velocityweather.UI.ProductChooser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ProductChooserCategory {
    public final String title;
    public final List<ProductChooserItem> items;
    public final List<String> titles;
    public final List<String> codes;
    public final boolean enabled;

    // - - - - - - - - - - - - - - - - -   I N I T   - - - - - - - - - - - - - - - - - - - - - - -

    public ProductChooserCategory(String title, List<ProductChooserItem> items, boolean enabled) {
        this.title = title;
        // A null item list becomes an empty list, so the loop below adds nothing and titles and
        // codes are empty as well.
        this.items = items != null ? Collections.unmodifiableList(items) : Collections.<ProductChooserItem>emptyList();
        this.enabled = enabled;
        List<String> titles = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        for (ProductChooserItem item : this.items) {
            titles.add(item.title);
            codes.add(item.code);
        }
        this.titles = Collections.unmodifiableList(titles);
        this.codes = Collections.unmodifiableList(codes);
    }
}
