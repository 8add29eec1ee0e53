/*
 * Shows a short text message to the user in one of two ways. If the cached switch "gsdk_Gtoast" is
 * on (it defaults to on when unset) and the context is an Activity, a custom layout is inflated,
 * sized to the text and screen orientation, and shown through GToast. In every other case the
 * message goes to CustomToast in the CN flavor or to ToastUtils otherwise. Nothing is shown when
 * either argument is null.
 */
package com.bytedance.ttgame.module.account.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.ttgame.framework.module.util.CustomToast;
import com.bytedance.ttgame.framework.module.util.DpUtils;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.GToast;
import com.bytedance.ttgame.gsdk_base_utils.R;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

public class GAccountToast {
    private static String TAG = "gsdk_account_toast";

    private static String GSDK_GTOAST = "gsdk_Gtoast";

    /**
     * Inflates the toast layout with no parent and casts the text view's layout params to
     * FrameLayout.LayoutParams, so tv_content must sit in a FrameLayout. All texts get 16dp
     * margins. Texts of 8 characters or fewer keep the width set in the layout. Longer texts get a
     * fixed width with wrapped height, so they break onto several lines. For example, "Saved" (5
     * chars) only gets margins, while a 20-char message gets 200dp in portrait or 250dp in
     * landscape.
     */
    private static View init(Context context, String content) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_g_toast, null);
        TextView contentTv = rootView.findViewById(R.id.tv_content);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentTv.getLayoutParams();
        // content is non-null here because newBuilder returns early on null.
        if (content.length() <= 8) {
            int hPadding = DpUtils.dip2px(context, 16);
            int vPadding = DpUtils.dip2px(context, 16);
            layoutParams.setMargins(hPadding, vPadding, hPadding, vPadding);
        } else {
            int hPadding = DpUtils.dip2px(context, 16);
            int vPadding = DpUtils.dip2px(context, 16);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = DpUtils.dip2px(context, 200);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = DpUtils.dip2px(context, 250);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            layoutParams.setMargins(hPadding, vPadding, hPadding, vPadding);
        }
        contentTv.setLayoutParams(layoutParams);
        contentTv.setText(content);
        return rootView;
    }

    public static void newBuilder(Context context, String content) {
        // Only null arguments are rejected here; despite the log text, the thread is never
        // checked.
        if (context == null || content == null) {
            LoginLogger.e(TAG, "Not invoke from main Thread");
            return;
        }
        // A missing cache key reads as true, so the custom toast is on by default.
        boolean isOpenGToast = ModuleManager.INSTANCE.getService(ICacheService.class).optBoolean(GSDK_GTOAST, true);

        // A non-Activity context, such as an application context, always takes the fallback path
        // even when the switch is on.
        if (!isOpenGToast || !(context instanceof Activity)) {
            if (FlavorUtilKt.isCnFlavor()) {
                CustomToast.showToast(context, content);
            } else {
                ToastUtils.showToast(context, content);
            }
            return;
        }

        View rootView = init(context, content);
        // Both flavors reach the same GToast call with the inflated view.
        if (FlavorUtilKt.isCnFlavor()) {
            GToast.newBuilder(context, rootView).showToast();
        } else {
            GToast.newBuilder(context, rootView).showToast();
        }
    }
}
