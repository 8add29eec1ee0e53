package com.bytedance.sdk.account.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the passport screens.
 */
public final class PassportToastUtils {
    private PassportToastUtils() {
    }

    public static void showToast(Context context, String text) {
        if (context != null && text != null && !text.isEmpty()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
