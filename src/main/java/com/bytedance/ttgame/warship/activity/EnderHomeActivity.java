/*
 * Hosts the Ender home screen: on first creation it puts an EnderHomeFragment into the content
 * container, and it forwards activity and permission results to the static SDK wrapper set through
 * EnderManager. It registers application lifecycle callbacks that keep a static list of activities
 * created and not yet destroyed, and exit uses that list to finish them before ending the process.
 * Back presses go first to every registered listener, then pop the fragment back stack or send the
 * task to the background.
 */
package com.bytedance.ttgame.warship.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.ttgame.warship.fragment.EnderHomeFragment;
import com.bytedance.ttgame.warship.listener.ISdkWrapper;
import com.bytedance.ttgame.warship.listener.OnBackPressedListener;
import com.bytedance.ttgame.warship.utils.EnderMonitorUtils;
import com.jalrofen.together.bridge.engine.BridgeLog;

import java.util.ArrayList;
import java.util.List;

public class EnderHomeActivity extends AppCompatActivity {
    /**
     * Listeners added through registerOnBackPressedListener; each one is called on every back
     * press, in the order it was added, and none of them can stop the default handling that
     * follows.
     */
    private List<OnBackPressedListener> mBackListener = new ArrayList<>();

    private long mFirstExitTime;

    private static ISdkWrapper sWrapper;

    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    /**
     * Static and shared by every instance; it holds only activities whose create event arrived
     * after some instance's callbacks were registered.
     */
    private static final List<Activity> sActivityList = new ArrayList<>();

    public static void setSdkWrapper(ISdkWrapper wrapper){
        sWrapper = wrapper;
    }

    /**
     * Finishes every recorded activity and then ends the whole process with exit code 0, so code
     * after this call does not run.
     */
    public void exit() {
        for (Activity activity: sActivityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists; otherwise it does nothing.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if(imm.isActive() && getCurrentFocus()!=null){
            //移除Hint
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The wrapper is optional; without one, results go only to the framework and the
        // fragments.
        if (sWrapper != null){
            sWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        for (OnBackPressedListener listener : mBackListener) {
            listener.onBack();
        }

        FragmentManager fm = getSupportFragmentManager();
        // With back stack entries, the default handling pops the top one; with none, the task
        // moves to the background instead of this activity finishing, so its state is kept.
        if (fm.getBackStackEntryCount() != 0) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BridgeLog.enabled = true;
        // The callbacks are registered after super.onCreate has already sent this activity's own
        // create event, so this activity is not added to the list by its own callbacks.
        recordActivity();
        EnderMonitorUtils.monitorCloseServer(this);
        registerModules();
        FragmentManager fm = getSupportFragmentManager();
        // After each back stack change, the fragment now in the content container gets onResume
        // called directly, so it runs its resume logic again when it returns to the top.
        fm.addOnBackStackChangedListener(() -> {
            Fragment fragment = fm.findFragmentById(android.R.id.content);
            if (fragment != null) {
                fragment.onResume();
            }
        });
        // After recreation the FragmentManager restores the existing fragment, so adding one only
        // when there is no saved state avoids two home fragments.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Fragment fragment = new EnderHomeFragment();
            fragmentTransaction.add(android.R.id.content, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops this instance's callbacks from changing the static list after it is
        // gone; the null check keeps a second call harmless.
        if (mLifecycleCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (sWrapper != null){
            sWrapper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    private void registerModules() {
    }

    public void recordActivity(){
        mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // While two instances are alive, each one's callbacks add the same activity, so it
                // can appear twice; each destroy callback removes one occurrence.
                sActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                sActivityList.remove(activity);
            }
        };
        getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    public void registerOnBackPressedListener(OnBackPressedListener listener) {
        mBackListener.add(listener);
    }

    public void removeOnBackPressedListener(OnBackPressedListener listener) {
        mBackListener.remove(listener);
    }
}
