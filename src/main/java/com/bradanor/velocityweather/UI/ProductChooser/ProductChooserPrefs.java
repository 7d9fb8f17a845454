/*
 * Reads and writes product chooser state in two SharedPreferences files. Saved items are stored as
 * their JSON text, under a key made from "item_" plus that text's hash code. Unlocked product
 * codes and the chooser mode are read from a second file. If serialising an item throws
 * JSONException, the stack trace is printed and nothing is written or removed.
 */
package com.bradanor.velocityweather.UI.ProductChooser;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

final class ProductChooserPrefs {

    //region Saved Items

    static void removeSavedItem(Context context, ProductChooserItem item){
        try {
            SharedPreferences preferences = context.getSharedPreferences("SAVED_ITEMS_FILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The key is rebuilt from the item's current JSON, so an entry is removed only if the
            // item serialises to the same text it had when it was saved.
            editor.remove("item_" + item.toJSON().toString().hashCode());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void saveItem(Context context, ProductChooserItem item){
        SharedPreferences preferences = context.getSharedPreferences("SAVED_ITEMS_FILE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor =  preferences.edit();
            String json = item.toJSON().toString();
            // Identical JSON text gives the same key, so saving an equal item again overwrites the
            // earlier entry instead of adding a second one.
            editor.putString("item_" + json.hashCode(), json);
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //endregion

    static List<String> getUnlockedProducts(Context context){
        SharedPreferences preferences = context.getSharedPreferences("UNLOCKED_PRODUCTS_FILE", 0);
        Set<String> data = preferences.getStringSet("unlocked", Collections.<String>emptySet());
        // Copied into a new list so callers can change it; the order follows the set's iteration
        // order.
        return new ArrayList<>(data);
    }

    static int getMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("UNLOCKED_PRODUCTS_FILE", 0);
        // Returns 0 when no mode has been stored; ProductListAdapter treats mode 0 as every
        // product being unlocked.
        return preferences.getInt("ProductChooser.Mode", 0);
    }
}
