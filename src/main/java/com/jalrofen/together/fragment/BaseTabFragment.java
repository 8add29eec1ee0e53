/*
 * Base for tab pages. It inflates the subclass's layout and pads its top by the status bar height
 * so the content starts below the bar, except for AvatarFragment, which gets zero top padding.
 * Subclasses supply the layout and tab title resources and may react to tab selection.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrofen.together.util.FragmentNavigator;

public abstract class BaseTabFragment extends BaseFragment {

    /**
     * Holds the view inflated in onCreateView and stays null until then.
     */
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        if (this instanceof AvatarFragment) {
            int statusBarHeightFor = 0;
            rootView.setPadding(0, statusBarHeightFor, 0, 0);
        } else {
            int statusBarHeightFor = FragmentNavigator.getStatusBarHeightFor(this);
            rootView.setPadding(0, statusBarHeightFor, 0, 0);
        }

        return rootView;
    }

    public abstract int getLayoutId();

    public abstract int getTabTitleRes();

    /**
     * Does nothing by default; subclasses override it to react when their tab is selected or
     * deselected.
     */
    public void onTabSelected(boolean selected) {

    }
}
