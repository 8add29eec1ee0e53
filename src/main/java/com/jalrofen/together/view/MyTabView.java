/*
 * Supplies the TabView base class with this tab's normal and pressed image resources, its label
 * string, the tab type value 100 and the name of its Lottie animation archive.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class MyTabView extends TabView {
    @Override
    public int getNormalImageResId() {
        return 2131231408;
    }

    @Override
    public int getPressedImageResId() {
        return 2131231409;
    }

    @Override
    public String getTabText() {
        return getContext().getString(2131887930);
    }

    @Override
    public int getTabType() {
        return 100;
    }

    @Override
    public String getTabLottie() {
        return "lottie_tab_my.zip";
    }

    public MyTabView(Context context) {
        super(context);
    }

    public MyTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
