/*
 * Checks and requests Android runtime permissions for an Activity or Fragment, keeping a record in
 * the PERMISSIONS_PREFERENCES shared preferences of which permissions were already requested. Each
 * request overload ends in a list version. That version drops permissions already granted or
 * already marked as asked, marks each remaining one false, and asks the system for the rest in one
 * call. Nothing here resets a mark, so through these methods a permission is requested at most
 * once per preferences store. On API 22 and below hasPermissions reports true and requests do
 * nothing.
 */
package com.bradanor.velocityweather.Utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionsManager {
  private PermissionsManager() {
  }
  
  /**
   * Keeps a permission only if it is not granted and shouldWeAsk still returns true, in input
   * order.
   */
  private static List<String> filterPermissionsToRequest(@NonNull final Activity activity, final List<String> permissions) {
    final List<String> permissionsToRequest = new ArrayList<>();
    
    for (String permission : permissions)
      if (!hasPermissions(activity, permission) && shouldWeAsk(activity, permission))
        permissionsToRequest.add(permission);
    
    return permissionsToRequest;
  }
  
  @TargetApi(Build.VERSION_CODES.M)
  public static boolean hasPermissions(@NonNull final Activity activity, final String permission) {
    // Below API 23 the short-circuit skips checkSelfPermission, so this runs on older versions
    // despite the annotation.
    return !isRuntimePermissionNeeded() || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }
  
  public static boolean isRuntimePermissionNeeded() {
    // Runtime permissions begin at API 23, the level after LOLLIPOP_MR1.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
  }
  
  /**
   * Verify whether the current user has permissions or not and request them if needed.
   *
   * @param activity    A instance of the Activity that is requesting permissions (the parent).
   * @param permissions A list of the permission to be presented to the user.
   * @param requestCode A custom code to identify the response later.
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static void requestPermissions(@NonNull final Activity activity, final List<String> permissions, final int requestCode) {
    if (isRuntimePermissionNeeded()) {
      final List<String> permissionsToRequest = filterPermissionsToRequest(activity, permissions);
      
      // Marks are written before the request, so these permissions are filtered out next time even
      // if the user dismisses the dialog.
      for (String permission : permissionsToRequest)
        activity.getSharedPreferences("PERMISSIONS_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean(permission, false).apply();
      
      // When the filtered list is empty, no request is sent, so no result arrives for this
      // requestCode.
      if (permissionsToRequest.size() > 0)
        activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
    }
  }
  
  /**
   * A permission that was never requested has no entry and defaults to true.
   */
  public static boolean shouldWeAsk(@NonNull final Activity activity, final String permission) {
    return activity.getSharedPreferences("PERMISSIONS_PREFERENCES", Context.MODE_PRIVATE).getBoolean(permission, true);
  }
  
  @TargetApi(Build.VERSION_CODES.M)
  public static boolean hasPermissions(final Activity activity, final String[] permissions) {
    // Returns false at the first missing permission; an empty array gives true.
    for (String permission : permissions)
      if (!hasPermissions(activity, permission))
        return false;
    
    return true;
  }
  
  @TargetApi(Build.VERSION_CODES.M)
  public static boolean hasPermissions(final Activity activity, final List<String> permissions) {
    for (String permission : permissions)
      if (!hasPermissions(activity, permission))
        return false;
    
    return true;
  }
  
  @TargetApi(Build.VERSION_CODES.M)
  public static void requestPermissions(@NonNull final Activity activity, final String[] permissions, final int requestCode) {
    requestPermissions(activity, Arrays.asList(permissions), requestCode);
  }
  
  @TargetApi(Build.VERSION_CODES.M)
  public static void requestPermissions(@NonNull final Activity activity, final String permission, final int requestCode) {
    final List<String> permissions = new ArrayList<>();
    permissions.add(permission);
    requestPermissions(activity, permissions, requestCode);
  }
  
  @TargetApi(Build.VERSION_CODES.M)
  public static void requestPermissions(Fragment fragment, final List<String> permissions, final int requestCode) {
    if (isRuntimePermissionNeeded()) {
      // Checks and preferences use the activity from getActivity, but the request goes
      // through the fragment so its result arrives there.
      final List<String> permissionsToRequest = filterPermissionsToRequest(fragment.getActivity(), permissions);
      
      for (String permission : permissionsToRequest)
        fragment.getActivity().getSharedPreferences("PERMISSIONS_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean(permission, false).apply();
      
      if (permissionsToRequest.size() > 0)
        fragment.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
    }
  }
  
  @TargetApi(Build.VERSION_CODES.M)
  public static void requestPermissions(Fragment fragment, final String[] permissions, final int requestCode) {
    requestPermissions(fragment, Arrays.asList(permissions), requestCode);
  }
  
  @TargetApi(Build.VERSION_CODES.M)
  public static void requestPermissions(Fragment fragment, final String permission, final int requestCode) {
    final List<String> permissions = new ArrayList<>();
    permissions.add(permission);
    requestPermissions(fragment, permissions, requestCode);
  }
}
