/*
 * Stacks a background image and a CoordinateSelectorView, both filling this frame, and passes
 * ratio setting and the change listener through to the selector. On each size change it pads the
 * image by the same 15/12/15/18 dp amounts, scaled by width over 230 dp, that the selector applies
 * to itself. It also gives the image a shadow whose values follow that same scale.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ShadowDrawable;

public class CoordinateView extends FrameLayout {
    private static String LOG_TAG = CommonUtil.addAppPrefix("CoordinateView");

    private ImageView backgroundImage;
    private CoordinateSelectorView selectorView;

    public CoordinateView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CoordinateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * At density 2 and w = 690 px, cr is 1.5, which gives horizontal padding of 45, top 36 and
     * bottom 54. The shadow's 10 dp and 3 dp values become 30 and 9 px.
     */
    private void applyScale(final int w, final int h) {
        final float cr = w / (float) (dpToPx(230));
        final int paddingH = (int) (dpToPx(15) * cr);
        final int paddingVTop = (int) (dpToPx(12) * cr);
        final int paddingVBottom = (int) (dpToPx(18) * cr);
        backgroundImage.setPadding(
                paddingH,
                paddingVTop,
                paddingH,
                paddingVBottom);

        ShadowDrawable.applyShadow(
                backgroundImage,
                (int) (dpToPx(10) * cr),
                Color.parseColor("#0F1D25E3"),
                paddingH,
                0,
                (int) (dpToPx(3) * cr));
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics());
    }

    private void initViews() {
        // Both children fill the frame. The image is added first so the selector draws over it.
        final int size = LayoutParams.MATCH_PARENT;
        backgroundImage = new ImageView(getContext());
        backgroundImage.setImageResource(R.drawable.coordinate_bg);
        addView(backgroundImage, size, size);

        selectorView = new CoordinateSelectorView(getContext());
        addView(selectorView, size, size);
    }

    /**
     * The value is only forwarded; the selector rejects values outside -1..1.
     */
    public void setRatio(double xRatio, double yRatio) {
        selectorView.setRatio(xRatio, yRatio);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        HamletLogUtil.d(LOG_TAG, "onSizeChanged, w:" + w + ", h:" + h);

        applyScale(w, h);
    }

    public void setCoordinateSelectListener(CoordinateSelectorView.CoordinateSelectListener listener) {
        selectorView.setCoordinateSelectListener(listener);
    }
}
