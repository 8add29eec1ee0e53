/*
 * Defines the friend tab for the TabView base class by supplying its normal and pressed image
 * resources, its label string, the tab type value 3 and the name of its Lottie animation archive.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class FriendTabView extends TabView {
    @Override
    public int getNormalImageResId() {
        return 2131231404;
    }

    @Override
    public int getPressedImageResId() {
        return 2131231405;
    }

    @Override
    public String getTabText() {
        return getContext().getString(2131887931);
    }

    @Override
    public int getTabType() {
        return 3;
    }

    @Override
    public String getTabLottie() {
        return "lottie_tab_friend.zip";
    }

    public FriendTabView(Context context) {
        super(context);
    }

    public FriendTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
