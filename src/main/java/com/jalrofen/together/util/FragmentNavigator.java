/*
 * Routes a fragment to the right host depending on whether the Unity game activity is in the
 * foreground. In that case fragments go into the in-game menu of GameController's UnityActivity.
 * Otherwise they open in a separate activity started from the application's current activity. It
 * also gives a status bar height that depends on the host, and a null-tolerant show/hide helper
 * for transactions.
 */
package com.jalrofen.together.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.game.menu.NavigationFragment;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.webview.HamletWebviewActivity;

public class FragmentNavigator {

  /**
   * 不在UnityActivity中的fragment, 获取状态栏高度; 其他情况返回0
   */
  public static int getStatusBarHeightFor(Fragment fragment) {
    // Gives 0 for null and for fragments hosted by UnityActivity; every other fragment gets
    // StatusBarUtil's measured height.
    int result = 0;
    if (fragment != null && !FragmentNavigator.isInUnityActivity(fragment)) {
      result = StatusBarUtil.getStatusBarHeight(fragment.getContext());
    }
    return result;
  }

  /**
   * 判断Fragment是否在Unity UnityActivity中
   */
  public static boolean isInUnityActivity(Fragment fragment) {
    boolean result = false;
    if (fragment != null && fragment.getActivity() instanceof UnityActivity) {
      result = true;
    }
    return result;
  }

  /**
   * alive and immersive matter only outside Unity, where they pick the shell activity and status
   * bar mode. In the Unity branch this instance is pushed. Outside it only the class is sent, so
   * the shell creates a fresh instance and this one's state is unused. If the activity, menu or
   * current NavigationFragment is null, nothing happens.
   */
  public static void openFragment(Fragment fragment, @Nullable Bundle args, boolean alive, boolean immersive) {
    if (UnityActivity.isForeground) {
      UnityActivity unityActivity = GameController.instance.getUnityActivity();
      if (unityActivity != null
              && unityActivity.getGameMenuFragment() != null) {
        NavigationFragment navigationFragment = unityActivity.getGameMenuFragment().getCurrentFragment();
        if (navigationFragment != null) {
          fragment.setArguments(args);
          navigationFragment.pushFragment(fragment, true);
        }
      }
    } else {
      Activity currentActivity = HamletApplication.getInstance().getCurrentActivity();
      if (currentActivity != null) {
        // fragment must be non-null here because its class is read.
        FragmentShellProxy.startInContext(currentActivity, fragment.getClass(), args, alive, immersive);
      }
    }
  }

  /**
   * A null fragment is allowed in the Unity branch and is passed on to showInGameMenu. Outside
   * Unity the fragment is ignored: only args travel, to HamletWebviewActivity.
   */
  public static void openFragmentInHost(Fragment fragment, Bundle args) {
    if (UnityActivity.isForeground) {
      UnityActivity unityActivity = GameController.instance.getUnityActivity();
      if (unityActivity == null) {
        return;
      }
      if (fragment != null) {
        fragment.setArguments(args);
      }
      unityActivity.showInGameMenu(fragment);
    } else {
      Activity currentActivity = HamletApplication.getInstance().getCurrentActivity();
      if (currentActivity != null) {
        Intent intent = new Intent(currentActivity, HamletWebviewActivity.class);
        // This key matches FragmentShellProxy's FRAGMENT_ARGS.
        intent.putExtra("fragment_args", args);
        currentActivity.startActivity(intent);
      }
    }
  }

  /**
   * A null transaction or fragment makes this a no-op.
   */
  public static void setFragmentVisible(FragmentTransaction transaction, Fragment fragment, boolean visible) {
    if (fragment == null || transaction == null) {
      return;
    }
    if (visible) {
      transaction.show(fragment);
    } else {
      transaction.hide(fragment);
    }
  }

}
