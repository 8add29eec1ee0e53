/*
 * Avatar-section tab that supplies its layout, icons, label, animation file name and type to the
 * TabView base class. initViews fills the base-class fields icon, titleView, lottieView and
 * badgeView from this tab's own layout, and gives the title a default color and the badge a
 * semibold face.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrofen.together.R;
import com.jalrofen.together.util.TypefaceUtil;

public class AvatarTabView extends TabView {

    public AvatarTabView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        View.inflate(getContext(), R.layout.view_tab_avatar, this);
        icon = (ImageView) findViewById(R.id.tab_icon);
        icon.setImageResource(getNormalImageResId());
        titleView = (TextView) findViewById(R.id.tab_label_text);
        titleView.setText(getTabText());
        titleView.setTextColor(getContext().getResources().getColor(R.color.white_20));
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_view);
        badgeView = (TextView) findViewById(R.id.title_txt);
        badgeView.setTypeface(TypefaceUtil.getSemiboldTypeface());
    }

    @Override
    public String getTabText() {
        return getContext().getString(R.string.sc_9382_49328);
    }

    public AvatarTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNormalImageResId() {
        return R.drawable.avatar_tab_n;
    }

    @Override
    public int getPressedImageResId() {
        return R.drawable.avatar_tab_p;
    }

    @Override
    public String getTabLottie() {
        return "lottie_tab_avatar.zip";
    }

    /**
     * Fixed type value 2 that identifies this tab to the base class and its callers.
     */
    @Override
    public int getTabType() {
        return 2;
    }
}
