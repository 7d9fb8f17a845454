/*
 * Robolectric tests of PermissionsManager's static checks and requests for fine location, made
 * from an activity or from a fragment. The last requested permission on the activity's shadow
 * shows whether a request was made; null means none was.
 */
package com.bradanor.velocityweather.Utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    @Test
    public void grantedPermissionIsNotAskedFor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Single-string overload; since the permission is already granted, no request is made.
        PermissionsManager.requestPermissions(activity, LOCATION, 1);
        assertTrue(PermissionsManager.hasPermissions(activity, new String[]{LOCATION}));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionIsAskedOnce() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsManager.requestPermissions(first, new String[]{LOCATION}, 7);
        // The request carries exactly the one permission asked for.
        assertArrayEquals(new String[]{LOCATION}, shadowOf(first).getLastRequestedPermission().requestedPermissions);
        assertFalse(PermissionsManager.hasPermissions(first, LOCATION));

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsManager.requestPermissions(second, LOCATION, 7);
        // The permission is still not granted, yet the second activity makes no request: the
        // earlier ask is remembered beyond the activity that made it.
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void fragmentAsksThroughItsActivity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment before returning, so it already has its activity when
        // the request is made.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "headless").commitNow();
        PermissionsManager.requestPermissions(fragment, LOCATION, 7);
        assertArrayEquals(new String[]{LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Right after asking, shouldWeAsk gives false for the same permission.
        assertFalse(PermissionsManager.shouldWeAsk(activity, LOCATION));
    }
}
