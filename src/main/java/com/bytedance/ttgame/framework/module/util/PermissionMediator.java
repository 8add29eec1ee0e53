package com.bytedance.ttgame.framework.module.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests of the SDK's screens. The activity hands its permission results to
 * dispatchPermissionResultNew, which tells the user why a refused permission matters and calls the
 * request's listener.
 */
public class PermissionMediator {

    public interface PermissionRequest {
        /** Once per permission of the request. */
        void onPermissionRequest(boolean granted, String permission);

        /** Once for the whole request. */
        void onPermissionRequest(boolean allGranted, String[] permissions, int[] grantResults);
    }

    public static class DefaultPermissionRequest implements PermissionRequest {
        @Override
        public void onPermissionRequest(boolean granted, String permission) {
        }

        @Override
        public void onPermissionRequest(boolean allGranted, String[] permissions, int[] grantResults) {
        }
    }

    private static final String SP_NAME = "gsdk_permission_mediator";
    private static int sRequestCode = 0x100;
    private static final Map<Integer, PermissionRequest> sRequests = new HashMap<>();

    public static synchronized void checkPermission(Activity activity, String[] permissions, PermissionRequest request) {
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (request != null) {
                for (String permission : permissions) {
                    request.onPermissionRequest(true, permission);
                }
                request.onPermissionRequest(true, permissions, new int[permissions.length]);
            }
            return;
        }
        int code = ++sRequestCode > 0xFFFF ? (sRequestCode = 0x100) : sRequestCode;
        sRequests.put(code, request);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), code);
    }

    /**
     * Tips: noPermissionTip the first time the scene's permission is refused, errorTip when it is
     * refused again, permanentErrorTip when the system will not ask any more.
     */
    public static void dispatchPermissionResultNew(String scene, Activity activity, int requestCode, String[] permissions,
                                                   int[] grantResults, String noPermissionTip, String errorTip,
                                                   String permanentErrorTip) {
        if (activity == null || permissions == null || grantResults == null) {
            return;
        }
        boolean allGranted = true;
        PermissionRequest request;
        synchronized (PermissionMediator.class) {
            request = sRequests.remove(requestCode);
        }
        SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                allGranted = false;
                String tip;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    tip = permanentErrorTip;
                } else if (!sp.getBoolean(scene + "_" + permissions[i], false)) {
                    sp.edit().putBoolean(scene + "_" + permissions[i], true).apply();
                    tip = noPermissionTip;
                } else {
                    tip = errorTip;
                }
                if (!TextUtils.isEmpty(tip)) {
                    Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                }
            }
            if (request != null) {
                request.onPermissionRequest(granted, permissions[i]);
            }
        }
        if (request != null) {
            request.onPermissionRequest(allGranted, permissions, grantResults);
        }
    }
}
