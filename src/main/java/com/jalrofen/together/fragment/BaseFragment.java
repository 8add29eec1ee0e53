/*
 * Gives every inner fragment one place that turns lifecycle callbacks into page show and hide
 * reports for PageMonitor, and registers the page key with WorldTrackManager. onResume and onPause
 * report show or hide when the fragment is not hidden. onHiddenChanged reports only between
 * onStart and onStop and while resumed, using the started flag. Subclasses take part by returning
 * non-empty module and page names; the defaults are null, so a plain subclass logs but reports
 * nothing. Touches forwarded from the activity walk down the child fragment tree through
 * receiveActivityTouchEvent and count as interaction when they land inside the view.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.WorldTrackManager;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.List;
import java.util.Map;

/**
 * Desc: 各个内部Fragment的基类
 */
public class BaseFragment extends Fragment {

    private static final String TAG = CommonUtil.addAppPrefix("Fragment");
    /**
     * Set in onStart and cleared in onStop; onHiddenChanged reads it so a hide or show toggle
     * while stopped is not reported as a page change.
     */
    private volatile boolean started = false;

    private void logEvent(String event) {
        HamletLogUtil.d(TAG, CommonUtil.describeObject(this) + " " + event);
    }

    /**
     * Skipped unless both getPageModule and getPageName are non-empty, so subclasses keeping the
     * null defaults send no page events.
     */
    private void reportPageShow() {
        if (canReport()) {
            PageMonitor.getInstance().enterPageWithParams(getPageModule(), getPageName(),
                    FragmentNavigator.isInUnityActivity(this), true, getPageType(), getReportParams());
        }
    }

    @Nullable
    protected Map<String, Object> getReportParams() {
        return null;
    }

    private void reportPageHide() {
        if (canReport()) {
            PageMonitor.getInstance().leavePage(getPageModule(), getPageName(),
                    FragmentNavigator.isInUnityActivity(this));
        }
    }

    private boolean canReport() {
        // TextUtils.isEmpty treats null and "" alike, so either default null makes this false.
        return !TextUtils.isEmpty(getPageModule()) && !TextUtils.isEmpty(getPageName());
    }

    protected void onPageHide() {
        logEvent("onHide");
        reportPageHide();
    }

    protected void onPageShow() {
        logEvent("onShow");
        reportPageShow();
    }

    protected @Nullable String getPageModule() {
        return null;
    }

    protected @Nullable String getPageName() {
        return null;
    }

    protected @Nullable String getPageType() {
        return null;
    }

    protected @Nullable String getPageKey() {
        return null;
    }

    /**
     * Public so touches can be forwarded from outside; it always logs but reports only when module
     * and name are set.
     */
    public void reportUserTouch() {
        logEvent("onUserTouch");
        if (canReport()) {
            PageMonitor.getInstance().handlePageInteraction(getPageModule(), getPageName(),
                    FragmentNavigator.isInUnityActivity(this));
        }
    }

    /**
     * Visible child BaseFragments get the event first, and the loop stops after the first child
     * that claims it. This fragment then tests its own bounds even when a child claimed the touch,
     * so one tap can be reported by both child and parent. Edges are inclusive: a view at left 0
     * with width 100 accepts x from 0 to 100. With no view it returns false.
     */
    public boolean receiveActivityTouchEvent(MotionEvent event) {
        // 先通知子fragment
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment && fragment.isVisible()) {
                boolean report = ((BaseFragment) fragment).receiveActivityTouchEvent(event);
                if (report) {
                    break;
                }
            }
        }
        final float x = event.getX();
        final float y = event.getY();
        View view = getView();
        if (view == null) {
            logEvent("receiveActivityTouchEvent, view null");
            return false;
        }
        // Index 0 receives the x and index 1 the y of the view's top-left corner in window
        // coordinates.
        int[] locations = new int[2];
        view.getLocationInWindow(locations);
        int left = locations[0];
        int top = locations[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        // 点击落在本Fragment的视图范围内
        if (x >= left && x <= right && y >= top && y <= bottom) {
            reportUserTouch();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        logEvent("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // getPageKey is null unless overridden; onDestroy removes the same key from the manager
        // chosen by the same Unity-activity test.
        WorldTrackManager.getInstance(FragmentNavigator.isInUnityActivity(this)).addNode(this.getPageKey());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logEvent("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logEvent("onDestroy");
        WorldTrackManager.getInstance(FragmentNavigator.isInUnityActivity(this)).removeNode(this.getPageKey());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logEvent("onHiddenChanged, hidden:" + hidden + ", mStarted:" + started + ", isResumed:" + isResumed());
        // Outside the started and resumed window, onResume and onPause own the reports, and they
        // check isHidden themselves.
        if (started && this.isResumed()) {
            if (hidden) {
                onPageHide();
            } else {
                onPageShow();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logEvent("onPause, hidden:" + isHidden());
        // A hidden fragment already reported its hide through onHiddenChanged, so pausing it must
        // not send a second leave.
        if (!isHidden()) {
            onPageHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logEvent("onResume, hidden:" + isHidden());
        // Mirrors onPause: a hidden fragment stays unreported until onHiddenChanged(false) arrives
        // while resumed.
        if (!isHidden()) {
            onPageShow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        logEvent("onStart, hidden:" + isHidden());
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        logEvent("onStop, hidden:" + isHidden());
    }
}
