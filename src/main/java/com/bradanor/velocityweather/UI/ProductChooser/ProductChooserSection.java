/*
 * Names one section of the product chooser and holds its categories as a read-only list, with a
 * null list replaced by an empty one.
 */
package com.bradanor.velocityweather.UI.ProductChooser;

import java.util.Collections;
import java.util.List;

class ProductChooserSection {
    public final String name;
    public final List<ProductChooserCategory> items;

    // - - - - - - - - - - - - - - - - -   I N I T   - - - - - - - - - - - - - - - - - - - - - - -

    public ProductChooserSection(String name, List<ProductChooserCategory> items) {
        this.name = name;
        this.items = items != null ? Collections.unmodifiableList(items) : Collections.<ProductChooserCategory>emptyList();
    }
}
