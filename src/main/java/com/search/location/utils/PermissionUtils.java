/*
 * Gates location startup on Android runtime permissions and reports the outcome through one static
 * locationListener: startLocation when access is held or granted, cancelLocation when it is
 * refused. The check methods either decide at once or call ActivityCompat.requestPermissions. The
 * host Activity must then forward onRequestPermissionsResult to handleRequestPermissionResult and
 * onActivityResult to handleActivityResult, which react only to this class's own request codes. A
 * denial with no rationale left opens a non-cancelable dialog leading to the app's settings page,
 * whose return is rechecked. setLocationListener has to run before any check or handler, because
 * the listener is called without a null check.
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

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Holds the last settings dialog shown, so handleActivityResult can dismiss it once the
     * permission is back.
     */
    private AlertDialog dialog;
    /**
     * The single permission used by the one-permission methods and by the REQUEST_CODE_PERMISSION
     * result branch.
     */
    private static final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Tags the launch of the settings screen; the next two tag single and group permission
     * requests so the result handlers can tell them apart.
     */
    private static final int REQUEST_CODE_SETTING = 0x5;
    private static final int REQUEST_CODE_PERMISSION = 0x3;
    private static final int REQUEST_CODE_GROUP = 0x4;

    /**
     * Static, so one listener is shared by every instance of this class and the last
     * setLocationListener call wins.
     */
    private static locationListener locationListener;

    /**
     * Scratch list of still-missing permissions, cleared at the start of each method that fills it
     * so an earlier call never leaks into the next.
     */
    List<String> mPermissionList = new ArrayList<>();


    public PermissionUtils() {
    }

    /**
     * Set by the group result handler when any location permission was denied with no rationale
     * left to show.
     */
    private boolean isShowDialog;


    /**
     * Below API 23 permissions are granted at install, so location starts directly; otherwise a
     * missing permission triggers a system request answered through handleRequestPermissionResult.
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
     * Same decision without prompting: a missing permission leads straight to cancelLocation,
     * never to a system dialog.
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


    /**
     * Starts location only when every listed permission is held and cancels if any is missing,
     * without prompting; an empty array counts as all held. Below API 23 neither callback runs.
     */
    public void checkSplashPermission(Activity context, String[] permissionsList) {
        mPermissionList.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissionsList.length; i++) {
                if (!hasPermission(context,permissionsList[i])) {
                    mPermissionList.add(permissionsList[i]);
                }
            }
            if (!mPermissionList.isEmpty()) {
                locationListener.cancelLocation();
            } else {
                locationListener.startLocation();
            }

        }
    }


    /**
     * Requests only the missing subset, e.g. [FINE, COARSE] with COARSE already held sends just
     * [FINE] under REQUEST_CODE_GROUP; if nothing is missing, location starts. Below API 23
     * nothing happens.
     */
    public void checkPermission(Activity context, String[] permissionsList) {
        mPermissionList.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissionsList.length; i++) {
                if (!hasPermission(context,permissionsList[i])) {
                    mPermissionList.add(permissionsList[i]);
                }
            }
            if (!mPermissionList.isEmpty()) {
                ActivityCompat.requestPermissions(context, mPermissionList.toArray(new String[mPermissionList.size()]),REQUEST_CODE_GROUP);
            } else {
                locationListener.startLocation();
            }

        }
    }

    public void setLocationListener(PermissionUtils.locationListener listener) {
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
     * Overload that checks an arbitrary permission name instead of the fixed fine-location one.
     */
    private boolean hasPermission(Activity context,String permissions) {
        if (ContextCompat.checkSelfPermission(context, permissions)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    /**
     * Back and outside touches cannot close the dialog, so the user must pick settings or cancel,
     * and cancel reports cancelLocation. Each call replaces the stored dialog reference.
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

    /**
     * Opens this app's system details page; its return arrives in handleActivityResult as
     * REQUEST_CODE_SETTING if the Activity forwards onActivityResult.
     */
    private void goToAppSetting(Activity context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivityForResult(intent, REQUEST_CODE_SETTING);

    }

    /**
     * Variant that also takes the requested permission names, which the group branch needs; the
     * single branch looks only at grantResults[0].
     */
    public void handleRequestPermissionResult(Activity context, int requestCode, @NonNull int[] grantResults,@NonNull String[] permissions) {
        // Reset on each call so an earlier denial cannot trigger the dialog again.
        isShowDialog=false;
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        locationListener.startLocation();
                    } else {
                        locationListener.cancelLocation();
                        // False after a denial means the system will not ask again, so only the
                        // settings page can grant it; cancelLocation has already been reported
                        // before the dialog appears.
                        if (!context.shouldShowRequestPermissionRationale(permission)) {
                            showDialogTipUserGoToAppSetting(context, context.getString(R.string.power_no_use), context.getString(R.string.get_power_content));
                        }
                    }
                    return;
                }
                break;

            case REQUEST_CODE_GROUP:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {

                    // Any granted result decides the granted branch: an approximate (coarse)
                    // grant alone is enough to locate.
                    boolean granted = false;
                    for (int result : grantResults) granted |= result == PackageManager.PERMISSION_GRANTED;
                    if (granted){
                        // If the array holds no location permission, neither callback runs.
                        for (String permission:permissions){
                            switch (permission) {
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                case Manifest.permission.ACCESS_COARSE_LOCATION:
                                    // Location starts once, for the first location permission.
                                    locationListener.startLocation();
                                    return;
                            }
                        }
                    }else {
                        // Example: [FINE, COARSE] both denied and FINE has no rationale left, so
                        // isShowDialog becomes true, cancelLocation runs, then the settings dialog
                        // opens.
                        for (String permission:permissions){
                            switch (permission) {
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                case Manifest.permission.ACCESS_COARSE_LOCATION:
                                    // permanently denied: the user has to enable it in the app settings
                                    if (!context.shouldShowRequestPermissionRationale(permission)) {
                                        isShowDialog=true;
                                    }
                                    break;
                            }
                        }
                        locationListener.cancelLocation();
                        if (isShowDialog){
                            showDialogTipUserGoToAppSetting(context, context.getString(R.string.power_no_use), context.getString(R.string.get_power_content));
                        }
                    }
                    }
                    break;
        }
    }




    /**
     * Single-permission handler: a denial with a rationale cancels, while one without shows the
     * settings dialog and leaves cancelLocation to the dialog's cancel button.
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
     * Rechecks fine location after the settings screen; if still missing the dialog reappears, so
     * the user loops until granting or pressing cancel.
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



    /**
     * Group version: succeeds only when every listed permission is now held, and any still missing
     * re-shows the dialog. Below API 23 nothing happens.
     */
    public void handleActivityResult(Activity context, int requestCode,String[] permissions) {
        mPermissionList.clear();
        switch (requestCode) {
            case REQUEST_CODE_SETTING:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (!hasPermission(context,permissions[i])) {
                            mPermissionList.add(permissions[i]);
                        }
                    }
                    if (!mPermissionList.isEmpty()) {
                        showDialogTipUserGoToAppSetting(context, context.getString(R.string.power_no_use), context.getString(R.string.get_power_content));
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        locationListener.startLocation();
                    }
                }
                break;

            default:
                break;
        }
    }


    /**
     * Callback pair the class reports to: startLocation when access is available, cancelLocation
     * when it is refused or missing.
     */
    public interface locationListener {
        void startLocation();
        void cancelLocation();
    }

}
