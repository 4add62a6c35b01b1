/*
 * Requests Android runtime permissions for an Activity. When a denied permission can no longer be
 * asked for, it shows a non-cancelable dialog that points to the app's system settings page. Both
 * request methods return true only when nothing needs to be requested; otherwise the outcome
 * arrives asynchronously in the Activity's onRequestPermissionsResult with the given requestCode.
 * Each permission's first-request flag is read from SpUtils under the permission name itself, so
 * SpUtils.init must have run for that flag to default to true.
 */
package com.dralalia.xldutils.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dralalia.xldutils.R;

import java.util.ArrayList;

/**
 * Android运行时权限动态获取控制类
 */

public class PermissionUtils {

    /**
     * Request code for the settings screen launched from showSettingsDialog; callers compare it in
     * onActivityResult.
     */
    public static final int settingsRequestCode = 110;

    public static boolean requestPermission(final Activity activity, String permission, String message, int requestCode) {
        boolean granted = false;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            boolean firstRequest = SpUtils.getBoolean(permission, true);
            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after the user blocks further prompts. The stored flag tells the two apart, so only
            // a request that is not the first and has no rationale goes to the settings dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !firstRequest) {
                showSettingsDialog(activity, message);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        } else {
            granted = true;
        }
        return granted;
    }

    public static boolean requestPermissions(final Activity activity, String[] permission, String message, int requestCode) {
        // Starts as true, so a null or empty array counts as granted.
        boolean granted = true;
        ArrayList<String> requestArr = new ArrayList<>();
        ArrayList<String> showSettingArr = new ArrayList<>();

        if (permission != null && permission.length > 0) {

            for (String p : permission) {
                if (ContextCompat.checkSelfPermission(activity, p)
                        != PackageManager.PERMISSION_GRANTED) {
                    boolean firstRequest = SpUtils.getBoolean(p, true);
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p) && !firstRequest) {
                        showSettingArr.add(p);
                    } else {
                        requestArr.add(p);
                    }
                }
            }

            // One call may both show the settings dialog and request the remaining permissions,
            // and any pending permission makes the result false. For example, one granted, one
            // blocked and one askable permission give the dialog, a request for the askable one,
            // and false.
            if (requestArr.size() > 0 || showSettingArr.size() > 0) {
                if (showSettingArr.size() > 0) {
                    showSettingsDialog(activity, message);
                }
                if (requestArr.size() > 0) {
                    ActivityCompat.requestPermissions(activity, requestArr.toArray(new String[]{}),
                            requestCode);
                }
                granted = false;
            }
        }
        return granted;
    }

    public static void showSettingsDialog(final Activity activity, String title) {
        // The message embeds the app name from resources and the given title, which is also used
        // as the dialog title.
        String message = String.format("请授予%s应用%s权限,否则无法正常工作！请于\"设置\"－\"应用\"-\"权限\"中配置权限。",
                activity.getResources().getString(R.string.app_name), title);
        DialogUtils.showDialog(activity,
                title,
                message,
                false,
                "",
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's app details screen in system settings through a
                        // package: URI.
                        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        settingsIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(settingsIntent, settingsRequestCode);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the activity that asked for the permission.
                        activity.finish();
                    }
                });
    }
}
