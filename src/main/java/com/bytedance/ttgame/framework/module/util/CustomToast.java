/*
 * Shows a short toast centered on screen using a custom inflated layout that fades in over 100 ms.
 * Text of up to 8 characters keeps the layout's own width. Longer text gets a fixed 136 dp width
 * and wrapped height, so it breaks onto several lines. Both cases use 16 dp margins on every side.
 */
package com.bytedance.ttgame.framework.module.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.bytedance.ttgame.gsdk_base_utils.R;

public class CustomToast {
    /**
     * Starts the alpha animation before the toast is shown, so the view begins fully transparent
     * and reaches full opacity 100 ms later.
     */
    private static void setShowAnim(View view) {
        ValueAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(100L);
        fadeIn.start();
    }

    /**
     * Needs a non-null context, because the resource text is read before the null check in the
     * CharSequence overload runs.
     */
    public static void showToast(Context context, @StringRes int resId) {
        showToast(context, context.getResources().getText(resId));
    }

    public static void showToast(Context context, CharSequence text) {
        // A null context or null or empty text shows nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        setShowAnim(view);
        TextView textView = view.findViewById(R.id.tv_custom_toast);
        // The cast assumes the text view sits inside a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Example: "Saved" (5 characters) keeps its layout width, while a 20-character message is
        // held to 136 dp and wraps.
        if (text.length() <= 8) {
            int margin = DpUtils.dip2px(context, 16f);
            int verticalMargin = DpUtils.dip2px(context, 16f);
            layoutParams.setMargins(margin, verticalMargin, margin, verticalMargin);
        } else {
            int margin = DpUtils.dip2px(context, 16f);
            int verticalMargin = DpUtils.dip2px(context, 16f);
            layoutParams.width = DpUtils.dip2px(context, 136f);
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(margin, verticalMargin, margin, verticalMargin);
        }

        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }
}
