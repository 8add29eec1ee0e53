/*
 * Base dialog fragment that logs each lifecycle call and reports page visibility and touches to
 * PageMonitor, but only when a subclass returns a non-empty module and page. A show is reported on
 * resume while not hidden or on being unhidden, and a hide on pause while not hidden or on being
 * hidden, so each visible period yields one enter and one leave. The tracking key is added to
 * WorldTrackManager in onActivityCreated and removed in onDestroy. onActivityTouch first offers a
 * touch to visible child dialogs, then counts it as an interaction if it falls inside this
 * fragment's view.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.WorldTrackManager;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.List;
import java.util.Map;

public class BaseDialogFragment extends DialogFragment {
    private static final String LOG_TAG = CommonUtil.addAppPrefix("Fragment");

    private void logEvent(String text) {
        HamletLogUtil.d(LOG_TAG, CommonUtil.describeObject(this) + " " + text);
    }

    private void reportShow() {
        if (isTrackable()) {
            PageMonitor.getInstance().enterPageWithParams(getModule(), getPage(), FragmentNavigator
                .isInUnityActivity(this), true, getSourceId(), getExtras());
        }
    }

    private void reportHide() {
        if (isTrackable()) {
            PageMonitor.getInstance().leavePage(getModule(), getPage(), FragmentNavigator
                .isInUnityActivity(this));
        }
    }

    /**
     * The default getModule and getPage return null, so the base class reports nothing until a
     * subclass overrides both.
     */
    private boolean isTrackable() {
        return !TextUtils.isEmpty(getModule()) && !TextUtils.isEmpty(getPage());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logEvent("onCreate");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        logEvent("onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Uses the key from getTrackKey, which is null by default; onDestroy removes the same key.
        WorldTrackManager.getInstance(FragmentNavigator.isInUnityActivity(this))
            .addNode(getTrackKey());
    }

    @Override
    public void onStart() {
        super.onStart();

        logEvent("onStart, hidden:" + isHidden());
    }

    @Override
    public void onResume() {
        super.onResume();

        logEvent("onResume, hidden:" + isHidden());
        // Skipped while hidden, because onHiddenChanged(false) reports the show when the fragment
        // becomes visible.
        if (!isHidden()) {
            reportShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        logEvent("onPause, hidden:" + isHidden());
        // Matches onResume, so a hidden fragment does not report a leave it never entered.
        if (!isHidden()) {
            reportHide();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        logEvent("onStop, hidden:" + isHidden());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        logEvent("onDestroy");

        WorldTrackManager.getInstance(FragmentNavigator.isInUnityActivity(this))
            .removeNode(getTrackKey());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        logEvent("onHiddenChanged, hidden:" + hidden);

        if (hidden) {
            reportHide();
        } else {
            reportShow();
        }
    }

    /**
     * Subclasses override these hooks to supply tracking parameters; the extras and source id go
     * only into the show report.
     */
    protected Map<String, Object> getExtras() {
        return null;
    }

    protected String getModule() {
        return null;
    }

    protected String getPage() {
        return null;
    }

    protected String getSourceId() {
        return null;
    }

    protected String getTrackKey() {
        return null;
    }

    public void onUserTouch() {
        logEvent("onUserTouch");
        if (isTrackable()) {
            PageMonitor.getInstance().handlePageInteraction(getModule(), getPage(),
                FragmentNavigator.isInUnityActivity(this));
        }
    }

    /**
     * Returns true when the touch lands inside this fragment's view. Children are asked first, but
     * their answer only ends the loop early and does not decide this fragment's result.
     */
    public boolean onActivityTouch(MotionEvent event) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Only visible BaseDialogFragment children are asked, and the loop stops at the first
        // child that handles the touch.
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseDialogFragment) {
                if (fragment.isVisible()) {
                    boolean handled = ((BaseDialogFragment) fragment).onActivityTouch(event);
                    if (handled) {
                        break;
                    }
                }
            }
        }
        float rawX = event.getX();
        float rawY = event.getY();
        View rootView = getView();
        if (rootView == null) {
            logEvent("receiveActivityTouchEvent, view null");
            return false;
        }

        int[] location = new int[2];
        // Builds the view's rectangle in window coordinates with inclusive edges: a view at (0,
        // 200) sized 1080 by 600 accepts y values from 200 to 800.
        rootView.getLocationInWindow(location);
        int startX = location[0];
        int startY = location[1];
        int endX = startX + rootView.getWidth();
        int endY = startY + rootView.getHeight();
        if (rawX < startX || rawX > endX || rawY < startY || rawY > endY) {
            return false;
        }

        onUserTouch();
        return true;
    }
}
