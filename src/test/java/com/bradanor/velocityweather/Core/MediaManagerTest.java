/*
 * Checks that the MediaManager returned by getInstance caches decoded bitmaps and
 * BitmapDescriptors by resource and size. It also checks that a cached bitmap recycled from
 * outside is decoded again. BitmapLruCache is then tested directly for kilobyte accounting and for
 * recycling what it evicts. Each test uses its own drawable.
 */
package com.bradanor.velocityweather.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradanor.velocityweather.R;
import com.google.android.gms.maps.model.BitmapDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MediaManager media = MediaManager.getInstance();

    @Test
    public void bitmapsAreCachedAndARecycledOneIsDecodedAgain() {
        Bitmap first = media.getBitmap(context, R.drawable.ship);
        // The ship drawable decodes 24 pixels wide, and a second lookup returns the same cached
        // object.
        assertEquals(24, first.getWidth());
        assertSame(first, media.getBitmap(context, R.drawable.ship));

        // Recycling the cached bitmap from outside must not leave a dead entry in the cache: the
        // next lookup decodes a new, usable bitmap.
        first.recycle();
        Bitmap again = media.getBitmap(context, R.drawable.ship);
        assertNotSame(first, again);
        assertFalse(again.isRecycled());
    }

    @Test
    public void scaledBitmapsAndDescriptorsAreCachedBySize() {
        // Size 12 halves the 24-pixel buoy on both sides, and this result is cached under that
        // size. Asking for 24 afterwards returns a separate bitmap that is not recycled, so
        // caching one size leaves the others usable.
        Bitmap scaled = media.getBitmap(context, R.drawable.buoy, 12);
        assertEquals(12, scaled.getWidth());
        assertEquals(12, scaled.getHeight());
        assertSame(scaled, media.getBitmap(context, R.drawable.buoy, 12));
        Bitmap full = media.getBitmap(context, R.drawable.buoy, 24);
        assertFalse(full.isRecycled());
        assertEquals(24, full.getWidth());

        // Descriptors are cached as well: scaled ones under resource and size, unscaled ones under
        // the resource id alone.
        BitmapDescriptor descriptor = media.getBitmapDescriptor(context, R.drawable.compass, 12);
        assertSame(descriptor, media.getBitmapDescriptor(context, R.drawable.compass, 12));
        assertSame(media.getBitmapDescriptor(R.drawable.compass), media.getBitmapDescriptor(R.drawable.compass));
    }

    @Test
    public void theBitmapCacheCountsKilobytesAndRecyclesWhatItEvicts() {
        // The capacity is counted in kilobytes. Each 32×32 ARGB_8888 bitmap takes 32 × 32 × 4 =
        // 4096 bytes = 4 KB, so two fit in 8. The third evicts "first", and the cache recycles the
        // bitmap it evicted.
        BitmapLruCache cache = new BitmapLruCache(8);
        Bitmap first = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        cache.put("first", first);
        cache.put("second", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        cache.put("third", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        assertNull(cache.get("first"));
        assertTrue(first.isRecycled());
    }
}
