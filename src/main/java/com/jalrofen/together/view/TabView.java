/*
 * Base bottom tab with an icon, title, Lottie animation and badge, all inflated from one layout;
 * subclasses supply the images, text, type and animation. Selecting hides the static icon, turns
 * the title blue and plays the subclass's animation. Deselecting restores the normal icon and gray
 * title and hides the animation.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrofen.together.R;
import com.jalrofen.together.util.TypefaceUtil;

public abstract class TabView extends LinearLayout {
    public ImageView icon;
    public TextView titleView;
    public LottieAnimationView lottieView;
    public TextView badgeView;

    public abstract int getNormalImageResId();

    public abstract int getPressedImageResId();

    public abstract int getTabType();

    public abstract String getTabText();

    public abstract String getTabLottie();

    public TabView(Context context) {
        super(context);
        initViews();
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Runs from the TabView constructors, before any subclass constructor body or field
     * initializer, so overrides of the abstract getters must not depend on subclass fields.
     */
    protected void initViews() {
        inflate(getContext(), R.layout.view_tab, this);

        icon = findViewById(R.id.tab_icon);
        icon.setImageResource(getNormalImageResId());

        titleView = findViewById(R.id.tab_title);
        titleView.setText(getTabText());
        titleView.setTextColor(getContext().getResources().getColor(R.color.common_gray33));

        lottieView = findViewById(R.id.tab_icon_lottie);

        badgeView = findViewById(R.id.tv_badge);
        badgeView.setTypeface(TypefaceUtil.getSemiboldTypeface());
    }

    public void selectTab() {
        // The animation takes the icon's place while the tab is selected, and it is reloaded from
        // getTabLottie on every selection.
        icon.setVisibility(View.GONE);
        titleView.setTextColor(getContext().getResources().getColor(R.color.theme_blue));

        lottieView.setVisibility(View.VISIBLE);
        lottieView.setAnimation(getTabLottie());
        lottieView.playAnimation();
    }

    public void deselectTab() {
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(getNormalImageResId());
        titleView.setTextColor(getContext().getResources().getColor(R.color.common_gray33));

        lottieView.setVisibility(View.GONE);
    }

    /**
     * Shows the text exactly as given; the badge stays visible until hideBadge removes it from
     * layout.
     */
    public void showBadge(String text) {
        badgeView.setVisibility(View.VISIBLE);
        badgeView.setText(text);
    }

    public void hideBadge() {
        badgeView.setVisibility(View.GONE);
    }
}
