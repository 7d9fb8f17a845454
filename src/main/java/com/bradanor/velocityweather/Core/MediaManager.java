package com.bradanor.velocityweather.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.collection.LruCache;

import com.bradanor.velocityweather.Utilities.BitmapHelper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Singleton that provides methods for obtaining Bitmap and BitmapDescriptor instances.<br/>
 * This class makes use of the LRUCache provided in the support library in order to increase performance when retrieving and modifying images.
 *
 */
public class MediaManager {
    /**
     * Created lazily by getInstance() and only assigned while still null.
     */
    static private volatile MediaManager instance;
    private final LruCache<String, BitmapDescriptor> descriptorCache;
    private final LruCache<String, Bitmap> bitmapCache;

    /**
     * Provides access to the MediaManager singleton
     * @return An instance of the MediaManager
     */
    public static MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    /**
     * Adds a BitmapDescriptor to the LRUCache using the specified key
     * @param key The key to reference the BitmapDescriptor by
     * @param bitmapDescriptor The BitmapDescriptor to cache and reference using the key provided
     */
    public void addBitmapDescriptorToCache(String key, BitmapDescriptor bitmapDescriptor) {
        // Keeps the first descriptor stored for a key; later values for the same key are dropped.
        if (getBitmapDescriptorFromCache(key) == null) {
            this.descriptorCache.put(key, bitmapDescriptor);
        }
    }

    /**
     * Adds a Bitmap to the LRUCache using the specified key
     * @param key The key to reference the Bitmap by
     * @param bitmap The Bitmap to cache and reference using the key provided
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        // Only an absent key is stored. Replacing an existing entry would make BitmapLruCache
        // recycle the bitmap it held, which earlier callers may still hold.
        if (getBitmapFromCache(key) == null) {
            this.bitmapCache.put(key, bitmap);
        }
    }

    /**
     * Method used to obtain a Bitmap for the provided resource ID.
     * @param context The context used to provide access to Resources
     * @param resourceId The resource ID to use when obtaining the bitmap
     * @return A Bitmap for the provided image.
     */
    public Bitmap getBitmap(Context context, int resourceId) {
        // Unscaled images are keyed by the bare resource ID and scaled ones add "_size", so the
        // two never share an entry.
        String resId = Integer.toString(resourceId);
        Bitmap bitmap = getBitmapFromCache(resId);
        // BitmapLruCache recycles bitmaps that leave the cache, so a recycled hit is treated like
        // a miss. With a null context the cached value is returned as it is, which may be null or
        // recycled.
        if (context != null && (bitmap  == null || bitmap.isRecycled())) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            addBitmapToCache(resId, bitmap);
        }
        return bitmap;
    }

    /**
     * Method used to obtain a BitmapDescriptor for the provided resource ID
     * @param resourceId The resource ID used when obtaining the BitmapDescriptor
     * @return A BitmapDescriptor that may be used when adding Markers and Ground Overlays to the map.
     */
    public BitmapDescriptor getBitmapDescriptor(int resourceId) {
        String resId = Integer.toString(resourceId);
        BitmapDescriptor bitmapDescriptor = getBitmapDescriptorFromCache(resId);
        if (bitmapDescriptor == null) {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(resourceId);
            addBitmapDescriptorToCache(resId, bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    /**
     * Method used to obtain a BitmapDescriptor cached using the key specified.
     * @param key The key of the BitmapDescriptor to retrieve.
     * @return A BitmapDescriptor that exists in the LRUCache
     */
    public BitmapDescriptor getBitmapDescriptorFromCache(String key) {
        return this.descriptorCache.get(key);
    }

    /**
     * Method used to obtain a Bitmap cached using the key specified
     * @param key The key of the BitmapDescriptor to retrieve. Note: The same key may be used for both Bitmap and BitmapDescriptor objects
     * @return A Bitmap that exists in the LRUCache
     */
    public Bitmap getBitmapFromCache(String key) {
        return this.bitmapCache.get(key);
    }

    /**
     * Method used to obtain a scaled BitmapDescriptor for the provided resource ID. The requested image is measured in pixels/dp
     * @param context The context used to provide access to Resources
     * @param resourceId The resource ID to use when obtaining the bitmap
     * @param approximateMaxDimensionSize The desired width and/or height concerning the provided image
     * @return A scaled BitmapDescriptor. These may be used when adding Markers and Ground Overlays to the map.
     */
    public BitmapDescriptor getBitmapDescriptor(Context context, int resourceId, int approximateMaxDimensionSize) {
        // The key includes the requested size, e.g. resource 123 at 48 gives "123_48", so each
        // size is cached separately.
        String resId = Integer.toString(resourceId) + "_" + Integer.toString(approximateMaxDimensionSize);
        BitmapDescriptor bitmapDescriptor = getBitmapDescriptorFromCache(resId);
        // With a null context nothing is decoded, and a cache miss returns null.
        if (context != null && bitmapDescriptor == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            Bitmap sizedBitmap = BitmapHelper.scaleBitmap(approximateMaxDimensionSize, bitmap);
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(sizedBitmap);
            // Both intermediate bitmaps are recycled once the descriptor is built. Only the
            // descriptor is cached.
            bitmap.recycle();
            sizedBitmap.recycle();
            addBitmapDescriptorToCache(resId, bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    /**
     * Method used to obtain a scaled Bitmap for the provided resource ID. The requested image is measured in pixels/dp
     * @param context The context used to provide access to Resources
     * @param resourceId The resource ID to use when obtaining the bitmap
     * @param approximateMaxDimensionSize The desired width and/or height concerning the provided image
     * @return A scaled Bitmap. This may be used when adding Markers and Ground Overlays to the map.
     */
    public Bitmap getBitmap(Context context, int resourceId, int approximateMaxDimensionSize) {
        String resId = Integer.toString(resourceId) + "_" + Integer.toString(approximateMaxDimensionSize);
        Bitmap bitmap = getBitmapFromCache(resId);
        if (context != null && (bitmap == null || bitmap.isRecycled())) {
            Bitmap targetBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            Bitmap sizedBitmap = BitmapHelper.scaleBitmap(approximateMaxDimensionSize, targetBitmap);
            // scaleBitmap may return its input unchanged. Recycling it in that case would recycle
            // the bitmap that is about to be cached and returned.
            if (sizedBitmap != targetBitmap) {
                targetBitmap.recycle();
            }
            addBitmapToCache(resId, sizedBitmap);
            bitmap = sizedBitmap;
        }
        return bitmap;
    }

    private MediaManager() {
        //Cache size will be determined by maximum available memory of device. Current application requests this information and limits its cache size to 1/8th the maximum allocated for each Dalvik process.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Example: a 256 MB heap gives 262144 KB, so cacheSize is 32768.
        final int cacheSize = maxMemory / 8;

        // Each entry counts as 1 by default, so this cache holds at most 20 descriptors before it
        // evicts the least recently used one.
        this.descriptorCache = new LruCache<>(20);
        this.bitmapCache = new BitmapLruCache(cacheSize);
    }
}
