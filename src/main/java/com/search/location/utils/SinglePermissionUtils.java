/*
 * Runs the fine-location permission flow alone: checks either call the static locationListener
 * directly or request the permission. The host Activity must forward onRequestPermissionsResult
 * and onActivityResult to the two handlers. A denial with no rationale left opens a non-cancelable
 * dialog leading to the app's settings page. The return from settings is rechecked, re-showing the
 * dialog until the permission is held or the user cancels. setLocationListener must be called
 * first, since the listener is used without a null check.
 */
package com.search.location.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.search.location.R;

public class SinglePermissionUtils {

    private AlertDialog dialog;
    private static final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Tags the settings-screen launch, so handleActivityResult ignores other activity results.
     */
    private static final int REQUEST_CODE_SETTING = 0x2;
    private static final int REQUEST_CODE_PERMISSION = 0x3;

    /**
     * Static, so every instance shares the listener set last.
     */
    private static locationListener locationListener;

    public SinglePermissionUtils() {
    }

    /**
     * Below API 23 location starts directly; otherwise a missing permission triggers a system
     * request answered through handleRequestPermissionResult.
     */
    public void checkPermission(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(context)) {
                locationListener.startLocation();
            } else {
                ActivityCompat.requestPermissions(context, new String[]{permission}, REQUEST_CODE_PERMISSION);
            }
        } else {
            locationListener.startLocation();
        }
    }

    /**
     * Never prompts: a missing permission goes straight to cancelLocation.
     */
    public void checkPermissionSilently(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(context)) {
                locationListener.startLocation();
            } else {
                locationListener.cancelLocation();
            }
        } else {
            locationListener.startLocation();
        }
    }

    public void setLocationListener(SinglePermissionUtils.locationListener listener) {
        locationListener = listener;
    }

    private boolean hasPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Back and outside touches cannot close the dialog; cancel reports cancelLocation and settings
     * opens the app details page.
     */
    private void showDialogTipUserGoToAppSetting(Activity context, String title, String text) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(context.getString(R.string.setting), (dialog, which) -> goToAppSetting(context))
                .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> locationListener.cancelLocation())
                .setCancelable(false)
                .show();
    }

    private void goToAppSetting(Activity context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivityForResult(intent, REQUEST_CODE_SETTING);

    }

    /**
     * A denial with a rationale cancels at once; without one only the settings dialog appears, and
     * cancelLocation waits for its cancel button.
     */
    public void handleRequestPermissionResult(Activity context, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        locationListener.startLocation();
                    } else {

                        if (context.shouldShowRequestPermissionRationale(permission)) {
                            locationListener.cancelLocation();
                        } else {
                            showDialogTipUserGoToAppSetting(context, context.getString(R.string.power_no_use), context.getString(R.string.get_power_content));
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * If settings did not grant the permission, the dialog is shown again; otherwise any open
     * dialog is dismissed before location starts.
     */
    public void handleActivityResult(Activity context, int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_SETTING:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasPermission(context)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        locationListener.startLocation();
                    } else {
                        showDialogTipUserGoToAppSetting(context, context.getString(R.string.power_no_use), context.getString(R.string.get_power_content));
                    }
                }

                break;

            default:
                break;
        }
    }


    public interface locationListener {
        void startLocation();
        void cancelLocation();
    }

}
