/*
 * Hosts a stack of child fragments in contentLayout and keeps fragmentStack as the record of what
 * was added. A root must be in the list, via addToStack, before the view is created; onViewCreated
 * adds it without a back-stack entry, then pushes any fragment given to setPendingFragment. Each
 * pushFragment adds a fragment, hides the one below and records one back-stack entry, so each
 * popFragment undoes one push through popBackStack. A NavigationListener, if set, hears of each
 * push and pop.
 */
package com.jalrofen.together.game.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.fragment.BaseFragment;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.ArrayList;
import java.util.List;

public class NavigationFragment extends BaseFragment {

    private static final String TAG = CommonUtil.addAppPrefix("NavigationFragment");

    /**
     * Index 0 is the root and the last entry is the visible top. It is public, so it must be kept
     * in step with the child manager's back stack.
     */
    public List<Fragment> fragmentStack = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // add init fragment
        if (fragmentStack.isEmpty()) {
            HamletLogUtil.e(TAG, "onViewCreated, fragmentStack empty");
            return;
        }
        // The root is added with no back-stack entry, so popBackStack can never remove it.
        Fragment initFragment = fragmentStack.get(0);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.contentLayout, initFragment);
        transaction.commitAllowingStateLoss();
        // A fragment set before the view existed is pushed now, without animation, then cleared so
        // it is pushed only once.
        if (pendingFragment != null) {
            pushFragment(pendingFragment, false);
            pendingFragment = null;
        }
    }

    /**
     * Returns null when nothing has been added yet.
     */
    public Fragment getTopFragment() {
        Fragment topFragment = null;
        if (!fragmentStack.isEmpty()) {
            topFragment = fragmentStack.get(fragmentStack.size() - 1);
        }
        return topFragment;
    }

    public void popFragment() {
        if (!isAdded()) {
            return;
        }

        // The root must stay, so a stack of one or none is left as it is.
        if (fragmentStack.size() < 2) {
            HamletLogUtil.w(TAG, "fragment stack less than 2 fragments ,can not pop!");
            return;
        }

        // The list entry is removed only after popBackStack succeeds.
        Fragment topFragment = fragmentStack.get(fragmentStack.size() - 1);
        try {
            // popBackStack only enqueues the pop, while the list is trimmed at once. If the call
            // throws, the list stays unchanged, and popToRoot relies on that to stop.
            getChildFragmentManager().popBackStack();
            fragmentStack.remove(fragmentStack.size() - 1);
            if (listener != null) {
                listener.onFragmentPopped(topFragment);
            }
        } catch (Throwable t) {
            HamletLogUtil.eWithThrowable(TAG, "pop", t);
        }
    }

    public void pushFragment(Fragment fragment, Boolean animated) {
        if (!isAdded()) {
            return;
        }

        // The current top is hidden, not removed, so its state survives, and popping this
        // back-stack entry shows it again.
        Fragment currentFragment = fragmentStack.get(fragmentStack.size() - 1);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (animated) {
            transaction.setCustomAnimations(R.anim.nav_default_enter_anim, R.anim.nav_default_exit_anim,
                    R.anim.nav_default_pop_enter_anim, R.anim.nav_default_pop_exit_anim);
        }
        transaction.add(R.id.contentLayout, fragment);
        transaction.hide(currentFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        // One list entry per transaction, matching the single back-stack entry it records.
        fragmentStack.add(fragment);

        if (listener != null) {
            listener.onFragmentPushed(fragment, animated);
        }
    }

    public void popToRoot() {
        // popFragment does nothing while detached, so stop instead of looping forever
        while (fragmentStack.size() > 1 && isAdded()) {
            // The size is remembered so that a pop which changes nothing ends the loop. For
            // example, with three entries it pops twice and leaves the root.
            int size = fragmentStack.size();
            popFragment();
            if (fragmentStack.size() == size) {
                break;
            }
        }
    }

    public void setNavigationListener(NavigationListener listener) {
        this.listener = listener;
    }

    public void addToStack(Fragment fragment) {
        // Changes only the list, with no transaction; the entry at index 0 is the one
        // onViewCreated later adds to the view.
        fragmentStack.add(fragment);
    }

    public void setPendingFragment(Fragment fragment) {
        // Held until onViewCreated; a second call before then replaces the first.
        pendingFragment = fragment;
    }

    /**
     * Both callbacks run after the list has changed, so getTopFragment already reflects the push
     * or pop.
     */
    public interface NavigationListener {
        void onFragmentPushed(@NonNull Fragment fragment, boolean animated);

        void onFragmentPopped(@NonNull Fragment popped);
    }

    private NavigationListener listener;
    private Fragment pendingFragment;
}
