package com.bradanor.velocityweather.Utilities;

import android.graphics.Bitmap;

public final class BitmapHelper {

    private BitmapHelper() {}

    /**
     * Scales the bitmap so that its larger side is approximateMaxDimensionSize pixels, keeping the
     * aspect ratio. A bitmap already of that size is returned unchanged, not copied.
     */
    public static Bitmap scaleBitmap(int approximateMaxDimensionSize, Bitmap bitmap) {
        float ratio = (float) approximateMaxDimensionSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
