/*
 * World tab that supplies TabView with the world icons, the world_tab string, type 1 and the
 * lottie_tab_world.zip animation.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.jalrofen.together.R;

public class WoldTabView extends TabView {
    public WoldTabView(Context context) {
        super(context);
    }

    public WoldTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNormalImageResId() {
        return R.mipmap.tab_icon_unableworld;
    }

    @Override
    public int getPressedImageResId() {
        return R.mipmap.tab_icon_enableworld;
    }

    @Override
    public int getTabType() {
        return 1;
    }

    @Override
    public String getTabText() {
        // Called during the TabView constructor; getContext is already set at that point, so the
        // lookup works.
        return getContext().getString(R.string.world_tab);
    }

    @Override
    public String getTabLottie() {
        return "lottie_tab_world.zip";
    }
}
