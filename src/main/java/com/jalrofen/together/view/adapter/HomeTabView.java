/*
 * Supplies TabView with the home tab's fixed settings: image resources for the normal and pressed
 * states, tab type 0, a label from a string resource, and the name of a Lottie archive.
 */
package com.jalrofen.together.view.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.jalrofen.together.view.TabView;

public class HomeTabView extends TabView {

    public HomeTabView(Context context) {
        super(context);
    }

    public HomeTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNormalImageResId() {
        return 2131231406;
    }

    @Override
    public int getPressedImageResId() {
        return 2131231407;
    }

    @Override
    public int getTabType() {
        return 0;
    }

    @Override
    public String getTabText() {
        return getContext().getString(2131886830);
    }

    @Override
    public String getTabLottie() {
        return "lottie_tab_home.zip";
    }
}
