/*
 * Wraps Android runtime permission requests for activities and fragments around shared static
 * state. A request drops permissions that are already granted and marks each missing one as asked
 * in the common preferences. It then takes the next request code, stores the callback and a flag
 * saying whether several permissions were asked, and launches the system dialog. The host must
 * pass its result to onRequestPermissionsResult, which looks up the callback by code, reports in
 * single or multi form, and removes the entries. If nothing is missing, the callback is answered
 * at once as granted.
 */
package com.jalrofen.together.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    /**
     * The last issued code, shared by activity and fragment requests. Codes run 1 to 255, then
     * wrap to 0.
     */
    private static int requestCode;
    /**
     * An entry stays until a result with its code arrives. If codes wrap around first, put
     * overwrites the older entry.
     */
    private static Map<Integer, PermissionCallback> callbacks = new HashMap<>();
    /**
     * The flag keeps the multi form even when only one permission reaches the dialog. Example:
     * camera and microphone are asked and microphone is already granted, so the result lists only
     * camera, but the callback still gets the array form.
     */
    private static Map<Integer, Boolean> multiRequests = new HashMap<>();

    public interface PermissionCallback{
        void onPermissionRequest(boolean allGranted, String permission);

        void onPermissionRequest(boolean allGranted, @NonNull  String[] permissions, int[] grantResults);

    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback){
        // On Android R and later, a WRITE_EXTERNAL_STORAGE request is reported as granted right
        // away and no system dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            if (callback != null) {
                callback.onPermissionRequest(true, permission);
            }
        }else {
            requestPermissions(activity, new String[]{permission}, callback);
        }

    }
    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback){
        // Null or empty input returns without ever calling the callback.
        if(activity == null || permissions == null || permissions.length <= 0)
            return;

        List<String> permissionList = new ArrayList<>();
        for(String permission : permissions){
            // Empty names are skipped, so they are neither requested nor checked. They still count
            // toward permissions.length below.
            if(TextUtils.isEmpty(permission))
                continue;
            try {
                if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission);
                    SharedPreferences sp = PreferenceUtil.getCommonPreferences();
                    // The flag records that the permission was requested at least once.
                    // isPermissionPermanentlyDenied needs it to tell "never asked" apart from
                    // "don't ask again".
                    sp.edit().putBoolean(permission, true).apply(); //用于检测是否永久拒绝
                }
            }catch (Exception e){
                // If the check itself throws, the permission is requested anyway.
                permissionList.add(permission);
            }

        }

        if(!permissionList.isEmpty()){
            requestCode ++;
            if(requestCode > 0xff){
                requestCode = 0;
            }
            callbacks.put(requestCode, callback);
            // Multi or single is decided by the length of the original array, not by how many
            // permissions are still missing.
            multiRequests.put(requestCode, permissions.length > 1);
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
        }else if(callback != null){
            if(permissions.length == 1) {
                callback.onPermissionRequest(true, permissions[0]);
            }else{
                callback.onPermissionRequest(true, permissions, null);
            }
        }
    }
    public static void requestFragmentPermission(Fragment fragment , String permission, PermissionCallback callback){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            if(callback != null) {
                callback.onPermissionRequest(true, permission);
            }
        }else {
            requestFragmentPermissions(fragment, new String[]{permission}, callback);
        }
    }

    /**
     * Works like requestPermissions, but the fragment must be attached. The fragment's own result
     * callback has to forward to onRequestPermissionsResult.
     */
    public static void requestFragmentPermissions(Fragment fragment , String[] permissions, PermissionCallback callback){
        if(fragment == null || !fragment.isAdded() || permissions == null || permissions.length <= 0)
            return;

        List<String> permissionList = new ArrayList<>();
        for(String permission : permissions){
            if(TextUtils.isEmpty(permission))
                continue;
            try {
                // Grant status is checked against the fragment's host activity.
                if(ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission);
                    SharedPreferences sp = PreferenceUtil.getCommonPreferences();
                    sp.edit().putBoolean(permission, true).apply(); //用于检测是否永久拒绝
                }
            }catch (Exception e){
                permissionList.add(permission);
            }

        }

        if(!permissionList.isEmpty()){
            requestCode ++;
            if(requestCode > 0xff){
                requestCode = 0;
            }
            callbacks.put(requestCode, callback);
            multiRequests.put(requestCode, permissions.length > 1);
            fragment.requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
        }else if(callback != null){
            if(permissions.length == 1) {
                callback.onPermissionRequest(true, permissions[0]);
            }else{
                callback.onPermissionRequest(true, permissions, null);
            }
        }
    }

    /**
     * The activity is needed to ask whether a rationale should be shown for each denied
     * permission.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // Empty arrays, which happen when the dialog is interrupted, return without calling the
        // callback, and its entry stays in the maps.
        if(permissions.length == 0 || grantResults.length == 0)
            return;
        for(int i = 0; i < permissions.length; i ++){
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A denial with no rationale to show is treated as "don't ask again" and handed to
                // onPermissionDenied.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    //用户仅仅拒绝了当前的权限请求，但是没有勾选"不再提醒"
                } else {
                    //若用户勾选不再提醒， 永久拒绝
                    onPermissionDenied(activity.getApplicationContext(), permissions[i]);
                }
            }
        }

        PermissionCallback callback = callbacks.get(requestCode);

        if(callback != null){
            // The single form is used only when the result holds one permission and the request
            // was not flagged as multi.
            if(permissions.length == 1 && !Boolean.TRUE.equals(multiRequests.get(requestCode))){
                callback.onPermissionRequest((grantResults[0] == PackageManager.PERMISSION_GRANTED), permissions[0]);
            }else {
                boolean allGranted = true;
                // The first denied entry produces one false callback, and break stops further
                // calls. Only when nothing is denied does the true callback run.
                for(int grantResult : grantResults){
                    if(grantResult != PackageManager.PERMISSION_GRANTED){
                        callback.onPermissionRequest(false, permissions, grantResults);
                        allGranted = false;
                        break;
                    }
                }
                if(allGranted){
                    callback.onPermissionRequest(true, permissions, grantResults);
                }
            }
            // Entries are removed only when a callback was stored. A request made with a null
            // callback keeps its multiRequests entry.
            callbacks.remove(requestCode);
            multiRequests.remove(requestCode);
        }

    }

    /**
     * On Android 13 and later, media permissions are returned, with READ_MEDIA_VIDEO added when
     * isVideo is set. Older versions get READ_EXTERNAL_STORAGE in either case.
     */
    public static String[] getStoragePermissions(boolean isVideo) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (isVideo) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            } else {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            }
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return permissions;
    }


    public static boolean hasPermission(Activity activity, String permission){
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionSaved(String permission){
        SharedPreferences sp = PreferenceUtil.getCommonPreferences();
        return sp.getBoolean(permission, false);
    }

    /**
     * This is true only for a permission that was asked before, is not granted, and needs no
     * rationale. The system also reports no rationale before the first request, which the saved
     * flag rules out.
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String permission){
        return isPermissionSaved(permission)
                && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void onPermissionDenied(Context applicationContext, String permission) {
    }

}
