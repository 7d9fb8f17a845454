/*
 * Holds one product's settings as immutable fields, with equality over all eight of them, and
 * converts to and from JSON and Parcel. equals and hashCode let ProductChooser match a saved item
 * against freshly parsed products and find it in selection lists. The JSON form uses the key
 * config, and every key is required when reading it back.
 */
package com.bradanor.velocityweather.UI.ProductChooser;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductChooserItem implements Parcelable {
    public final String title;
    public final String code;
    public final String config;
    public final float timestep;
    public final float expires;
    public final float opacity;
    public final float weight;
    public final boolean animated;

    public ProductChooserItem(String title, String code, String config, float timestep, float expires, float opacity, float weight, boolean animated) {
        this.title = title;
        this.code = code;
        this.config = config;
        this.timestep = timestep;
        this.expires = expires;
        this.opacity = opacity;
        this.weight = weight;
        this.animated = animated;
    }

    @Override
    public boolean equals(Object other) {
        // Strings compare with TextUtils.equals, so two null titles match. Floats compare through
        // Float.equals, which treats NaN as equal to itself but 0.0 and -0.0 as different.
        if (other != null && (other instanceof ProductChooserItem)) {
            ProductChooserItem otherItem = (ProductChooserItem) other;
            return TextUtils.equals(otherItem.title, title) && TextUtils.equals(otherItem.code, code) &&
                    TextUtils.equals(otherItem.config, config) && Float.valueOf(otherItem.timestep).equals(timestep) &&
                    Float.valueOf(otherItem.expires).equals(expires) && Float.valueOf(otherItem.opacity).equals(opacity) &&
                    Float.valueOf(otherItem.weight).equals(weight) && otherItem.animated == animated;
        }
        return false;
    }

    /**
     * Matches equals, so equal items meet in hash-based sets and maps.
     */
    @Override
    public int hashCode() {
        // Boxing the floats here gives the same Float.equals semantics as equals, so equal items
        // always hash alike.
        return Objects.hash(title, code, config, timestep, expires, opacity, weight, animated);
    }

    /**
     * The keys match those read by the JSON constructor. Floats widen to double here and are cast
     * back there, which restores the exact float, so a round trip stays equal.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("title", title);
        obj.put("code", code);
        obj.put("config", config);
        obj.put("timestep", timestep);
        obj.put("expires", expires);
        obj.put("opacity", opacity);
        obj.put("weight", weight);
        obj.put("animated", animated);
        return obj;
    }

    public static final Parcelable.Creator<ProductChooserItem> CREATOR = new Parcelable.Creator<ProductChooserItem>() {
        public ProductChooserItem createFromParcel(Parcel in) {
            return new ProductChooserItem(in);
        }

        public ProductChooserItem[] newArray(int size) {
            return new ProductChooserItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in the same
     * order, so a new field must be added to both at the same spot. animated goes out as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(code);
        dest.writeString(config);
        dest.writeFloat(timestep);
        dest.writeFloat(expires);
        dest.writeFloat(opacity);
        dest.writeFloat(weight);
        dest.writeInt(animated ? 1 : 0);
    }

    public ProductChooserItem(JSONObject obj) throws JSONException {
        // getString, getDouble and getBoolean throw JSONException when a key is missing, so an
        // object lacking any of the eight keys yields no item at all.
        title = obj.getString("title");
        code = obj.getString("code");
        config = obj.getString("config");
        timestep = (float) obj.getDouble("timestep");
        expires = (float) obj.getDouble("expires");
        opacity = (float) obj.getDouble("opacity");
        weight = (float) obj.getDouble("weight");
        animated = obj.getBoolean("animated");
    }

    private ProductChooserItem(Parcel in) {
        title = in.readString();
        code = in.readString();
        config = in.readString();
        timestep = in.readFloat();
        expires = in.readFloat();
        opacity = in.readFloat();
        weight = in.readFloat();
        animated = (in.readInt() == 1);
    }
}
