/*
 * Shows product titles as ProductLayout rows, each marked locked or unlocked. Titles come from the
 * list handed to ArrayAdapter, and codes come from a second list matched to them by position. A
 * row counts as enabled when the chooser mode is 0 or its code is in the stored unlocked set.
 */
package com.bradanor.velocityweather.UI.ProductChooser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.R;

import java.util.Collections;
import java.util.List;

class ProductListAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;
    /**
     * Must line up index for index with the titles list, because isEnabled reads a code at the
     * same position as the title.
     */
    private final List<String> productCodes;
    private int textColor = Color.BLACK;

    public ProductListAdapter(Context context, List<String> objects, List<String> codes) {
        super(context, R.layout.wm_product_chooser_product_layout, objects);

        this.productCodes = codes;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        String text = this.getItem(position);
        if (convertView == null){
            // Rows are built in code and inflated once; recycled views skip this step and are only
            // rebound below.
            convertView = new ProductLayout(getContext());
            ((ProductLayout)convertView).inflateViews(inflater);
        }
        ProductLayout layout = (ProductLayout)convertView;
        // Lock state is re-read from preferences on every bind, so a change to the unlocked set
        // shows on the next redraw.
        layout.setLocked(!this.isEnabled(position));
        layout.setTitle(text);
        layout.setTitleColor(textColor);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        Context context = getContext();
        // Preferences are read on every call; the adapter keeps no cached copy of the unlocked
        // set.
        String code = productCodes.get(position);
        SharedPreferences preferences = context.getSharedPreferences("UNLOCKED_PRODUCTS_FILE", 0);
        // mode 0 shows every product as unlocked
        return ProductChooserPrefs.getMode(context) == 0 || preferences.getStringSet("unlocked", Collections.<String>emptySet()).contains(code);
    }
}
