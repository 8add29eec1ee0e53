/*
 * Requests Android runtime permissions and routes the outcome to a listener. checkPermission asks
 * only for permissions not yet granted and files the listener under a new request code.
 * dispatchPermissionResult must receive the Activity's permission result so it can report each
 * choice, call that listener and drop it. If everything is already granted, the listener is called
 * at once and no request is made.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionController {

    /**
     * Shared by all callers and kept within 0..255. The first request uses 1, and 255 increments
     * to 256, which exceeds 0xFF and resets to 0.
     */
    static private int sIncRequestCode = 0;
    /**
     * Pending listeners keyed by request code. An entry stays until dispatchPermissionResult sees
     * that code, and a reused code replaces whatever listener is still stored under it.
     */
    static private Map<Integer, IPermissionReqListener> mListenerMap = new HashMap<>();

    public static void checkPermission(Activity activity, String permission, IPermissionReqListener listener) {
        checkPermission(activity, new String[] {permission}, listener);
    }

    public static void checkPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        // For a null activity or a null or empty array, nothing happens and the listener is never
        // called.
        if (activity != null && permissions != null && permissions.length > 0) {

            List<String> namesToRequest = new ArrayList<>();
            for(String permission : permissions) {
                if (!TextUtils.isEmpty(permission)) {
                    try {
                        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                            namesToRequest.add(permission);
                    } catch (Exception ex) {
                        // A check that throws is treated as not granted, so the permission is
                        // still requested.
                        namesToRequest.add(permission);
                    }
                }
            }

            if (!namesToRequest.isEmpty()) {
                if (++sIncRequestCode > 0xFF)
                    sIncRequestCode = 0;

                mListenerMap.put(sIncRequestCode, listener);
                ActivityCompat.requestPermissions(activity, namesToRequest.toArray(new String[namesToRequest.size()]), sIncRequestCode);
            } else {
                if (listener != null) {
                    // The zero-filled array means PERMISSION_GRANTED for every entry. It is sized
                    // to the full input, including any empty names skipped above.
                    int[] grantResults = new int[permissions.length];
                    listener.onPermissionRequest(true, permissions, grantResults);
                }
                for (int i = 0; i < permissions.length; ++i) {
                    PermissionUserActionHelper.reportUserSelect(activity, permissions[i], PackageManager.PERMISSION_GRANTED);
                }
            }
        }
    }

    public static void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Assumes grantResults is at least as long as permissions, since both are indexed by the
        // same i.
        if (permissions.length == 0 || grantResults.length == 0)
            return;

        for(int i = 0; i < permissions.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // -2: denied and the system will not ask again
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    // The array is rewritten in place, so the listener below sees -2 and not the
                    // system's denial value.
                    grantResults[i] = -2;
                    PermissionUserActionHelper.reportUserSelect(activity, permissions[i], -2);
                } else {
                    PermissionUserActionHelper.reportUserSelect(activity, permissions[i], grantResults[i]);
                }
            } else {
                PermissionUserActionHelper.reportUserSelect(activity, permissions[i], grantResults[i]);
            }
        }

        IPermissionReqListener listener = mListenerMap.get(requestCode);
        if (listener != null) {
            boolean result = true;
            // True only when every entry is granted. For example, results [0, -1] give false.
            for(int value : grantResults) {
                if (value != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
            listener.onPermissionRequest(result, permissions, grantResults);
            mListenerMap.remove(requestCode);
        }
    }
}
