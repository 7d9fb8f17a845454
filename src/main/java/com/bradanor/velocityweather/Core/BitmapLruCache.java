package com.bradanor.velocityweather.Core;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * A cache that recycles each Bitmap as it leaves, whether by eviction, removal or replacement. Its
 * size is counted in kilobytes of bitmap data.
 */
class BitmapLruCache extends LruCache {
    BitmapLruCache(int size) {
        super(size);
    }

    @Override protected int sizeOf(final Object key, final Object value) {
        return ((Bitmap) value).getByteCount() / 1024;
    }

    @Override protected void entryRemoved(final boolean evicted, final Object key, final Object oldValue, final Object newValue) {
        Bitmap bitmap = (Bitmap) oldValue;
        bitmap.recycle();
    }
}
