/*
 * Helpers over org.json trees. mergeDataPages joins the "data" arrays of paged responses that
 * share a key. The other three search a nested object depth-first for the first object or array
 * stored under a key. recursiveValueForKey tries the object search and only falls back to the
 * array search. Because of that order, an object under the key wins even when an array under the
 * same key sits at a shallower level.
 */
package com.bradanor.velocityweather.Utilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {

    private JsonHelper() {}

    /**
     * Example: pages {k:{data:[1,2]}} and {k:{data:[3]}} with key "k" give {k:{data:[1,2,3]}}. A
     * page without the key or without a "data" array is skipped silently, and other fields under
     * the key are not copied. An empty list gives {k:{data:[]}}.
     */
    public static JSONObject mergeDataPages(@NonNull List<JSONObject> pages, @NonNull String key) {
        JSONObject combinedResults = new JSONObject();

        try {
            combinedResults.put(key, new JSONObject());
        }
        catch (JSONException ignored) { }

        JSONArray combinedData = new JSONArray();

        for (JSONObject page : pages) {
            try {
                JSONObject data = page.getJSONObject(key);
                JSONArray array = data.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    combinedData.put(array.get(i));
                }
            }
            catch (Exception ignored) { }
        }

        try {
            combinedResults.getJSONObject(key).put("data", combinedData);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return combinedResults;
    }

    public static JSONArray recursiveArrayForKey(JSONObject object, String key) {
        if (object == null) {
            return null;
        }

        // optJSONArray yields null when the key is absent or holds a non-array. The current level
        // is checked before any child. Children are then searched one at a time and the first hit
        // returns, so a deep match under an earlier child beats a shallow match under a later one.
        JSONArray data = object.optJSONArray(key);

        if (data == null) {
            Iterator<?> keys = object.keys();
            while (keys.hasNext()) {
                Object obj = object.opt((String) keys.next());
                if (obj instanceof JSONObject) {
                    data = recursiveArrayForKey((JSONObject) obj, key);

                    if (data != null) {
                        return data;
                    }
                } else if (obj instanceof JSONArray) {
                    JSONArray arr = (JSONArray) obj;
                    for (int i = 0; i < arr.length(); i++) {
                        // optJSONObject returns null for elements that are not objects. The
                        // recursive call then stops at its null check, so primitives and arrays
                        // nested directly inside arrays are never searched.
                        data = recursiveArrayForKey(arr.optJSONObject(i), key);

                        if (data != null) {
                            return data;
                        }
                    }
                }
            }
        }

        return data;
    }

    @Nullable
    public static JSONObject recursiveObjectForKey(@NonNull JSONObject object, @NonNull String key) {
        // Despite the NonNull annotation, this check is needed, because array elements that are
        // not objects arrive here as null.
        if (object == null) {
            return null;
        }

        JSONObject data = object.optJSONObject(key);

        if (data == null) {
            Iterator<?> keys = object.keys();
            while (keys.hasNext()) {
                Object obj = object.opt((String) keys.next());
                if (obj instanceof JSONObject) {
                    data = recursiveObjectForKey((JSONObject) obj, key);

                    if (data != null) {
                        return data;
                    }
                } else if (obj instanceof JSONArray) {
                    JSONArray arr = (JSONArray) obj;
                    for (int i = 0; i < arr.length(); i++) {
                        data = recursiveObjectForKey(arr.optJSONObject(i), key);

                        if (data != null) {
                            return data;
                        }
                    }
                }
            }
        }

        return data;
    }

    @Nullable
    public static Object recursiveValueForKey(@NonNull JSONObject object, @NonNull String key) {
        // The result is a JSONObject, a JSONArray or null, so callers have to test its type.
        Object data = recursiveObjectForKey(object, key);

        if (data == null) {
            data = recursiveArrayForKey(object, key);
        }

        return data;
    }
}
