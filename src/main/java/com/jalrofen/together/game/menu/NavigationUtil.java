/*
 * Static helpers that let a fragment navigate within the nearest enclosing NavigationFragment,
 * found by walking up through its parent fragments.
 */
package com.jalrofen.together.game.menu;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.HamletLogUtil;

public class NavigationUtil {

    private static final String TAG = CommonUtil.addAppPrefix("NavigationUtil");

    // find parent NavigationFragment;
    @Nullable
    private static NavigationFragment findNavigationFragment(Fragment fragment) {
        // The search starts from the parent, so the fragment itself is never returned. It ends at
        // the first NavigationFragment, or returns null at a fragment with no parent.
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof NavigationFragment) {
            return (NavigationFragment) parent;
        }
        if (parent != null) {
            return findNavigationFragment(parent);
        }
        return null;
    }

    public static void goBack(Fragment fragment) {
        // When FragmentNavigator.isInUnityActivity is true, going back pops one level of the
        // enclosing stack; otherwise the host activity, if attached, is finished.
        if (FragmentNavigator.isInUnityActivity(fragment)) {
            NavigationFragment navFragment = findNavigationFragment(fragment);
            if (navFragment == null) {
                HamletLogUtil.w(TAG, "Can't find NavigationFragment by parent for: " + fragment);
                return;
            }
            navFragment.popFragment();
        } else {
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        }
    }

    public static void pushFragment(Fragment fragment, Fragment parentFragment) {
        // The search starts above parentFragment, so parentFragment must itself sit inside a
        // NavigationFragment. Pushes made through here are always animated.
        NavigationFragment navFragment = findNavigationFragment(parentFragment);
        if (navFragment == null) {
            HamletLogUtil.w(TAG, "Can't find NavigationFragment by parent for: " + parentFragment);
            return;
        }
        navFragment.pushFragment(fragment, true);
    }

}
