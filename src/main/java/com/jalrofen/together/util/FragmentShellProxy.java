/*
 * Lets an activity host one fragment chosen at launch time. The static start methods put the
 * fragment class name, its argument bundle and an immersive flag into an Intent for
 * FragmentShellActivity or FragmentShellAliveActivity. The hosting BaseActivity builds a proxy and
 * calls onCreate, which reads those values back, inflates the shell layout and adds the fragment
 * to R.id.rootLayout by reflection. applyStatusBar then uses the stored immersive flag.
 */
package com.jalrofen.together.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalrofen.together.R;
import com.jalrofen.together.activity.BaseActivity;
import com.jalrofen.together.activity.FragmentShellActivity;
import com.jalrofen.together.activity.FragmentShellAliveActivity;

public class FragmentShellProxy {
  private static final String TAG = CommonUtil.addAppPrefix("FragmentShellProxy");

  /**
   * These three keys are written by the start methods and read back in onCreate, so both sides
   * must use the same constants.
   */
  private static final String FRAGMENT_ARGS = "fragment_args";
  private static final String FRAGMENT_CLASS_NAME = "fragment_class_name";
  private static final String STATUS_BAR_IMMERSIVE = "status_bar_immersive";

  private String fragmentClassName;
  private Bundle fragmentArgs;
  private Fragment fragment;
  private boolean statusBarImmersive;

  private BaseActivity activity;

  public FragmentShellProxy(BaseActivity activity) {
    this.activity = activity;
  }

  /**
   * Reflection needs a no-argument constructor the caller can reach. Any failure (unknown class,
   * instantiation error) is caught and logged, which leaves fragment null and skips the
   * transaction. commitAllowingStateLoss keeps the commit from throwing if the activity has
   * already saved its state.
   */
  private void addFragment() {
    if (TextUtils.isEmpty(fragmentClassName)) {
      HamletLogUtil.e(TAG, "addFragment, mFragmentClsName empty");
      return;
    }
    try {
      Class clsFromName = Class.forName(fragmentClassName);
      // This rejects a class name that resolves to something other than a Fragment before it is
      // instantiated.
      if (!Fragment.class.isAssignableFrom(clsFromName)) {
        HamletLogUtil.e(TAG, "class from FRAGMENT_CLASS_NAME is not a Fragment");
        return;
      }
      fragment = (Fragment) clsFromName.newInstance();
      fragment.setArguments(fragmentArgs);
    } catch (Throwable t) {
      HamletLogUtil.eWithThrowable(TAG, "addFragment", t);
    }

    // This also covers the case where instantiation threw inside the try block.
    if (null == fragment) {
      HamletLogUtil.e(TAG, "addFragment, mFragment null");
      return;
    }

    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(R.id.rootLayout, fragment);
    transaction.commitAllowingStateLoss();
  }

  /**
   * The data source is savedInstanceState only if it holds the class-name key; a non-null saved
   * bundle without that key falls back to the intent extras written by the start methods.
   */
  public void onCreate(Bundle savedInstanceState) {
    HamletLogUtil.d(TAG, "onCreate, savedInstanceState:" + savedInstanceState);
    Bundle bundleForData = null;
    boolean hasSaveState =
            savedInstanceState != null && savedInstanceState.containsKey(FRAGMENT_CLASS_NAME);
    if (hasSaveState) {
      bundleForData = savedInstanceState;
    } else {
      Intent fromIntent = activity.getIntent();
      bundleForData = fromIntent.getExtras();
    }

    fragmentClassName = bundleForData.getString(FRAGMENT_CLASS_NAME);
    fragmentArgs = bundleForData.getBundle(FRAGMENT_ARGS);
    // A missing flag defaults to non-immersive.
    statusBarImmersive = bundleForData.getBoolean(STATUS_BAR_IMMERSIVE, false);

    activity.setContentView(R.layout.activity_fragment_shell);
    // After recreation the fragment manager restores the fragment into rootLayout itself, so this
    // check keeps a second copy from being added.
    fragment = activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
    if (fragment == null) {
      addFragment();
    }
  }

  /**
   * Depends on statusBarImmersive, which is set in onCreate, so call it after onCreate.
   */
  public void applyStatusBar() {
    if (statusBarImmersive) {
      StatusBarUtil.setTransparentStatusBar(activity);
    } else {
      StatusBarUtil.setWhiteStatusBar(activity);
    }
  }

  public void onSaveState(@NonNull Bundle outState) {
  }

  /**
   * Opens the alive shell with a non-immersive status bar.
   */
  public static void start(Context context, Class<? extends Fragment> fragment, Bundle extra) {
    startInContext(context, fragment, extra, true, false);
  }

  /**
   * A null context does nothing. fragment must be non-null; getName gives the binary name that
   * Class.forName in addFragment resolves.
   */
  public static void startInContext(Context context, Class<? extends Fragment> fragment, Bundle extra,
                                    boolean aliveActivity, boolean immersive) {
    if (context != null) {
      Class<? extends Activity> activity100 =
              aliveActivity ? FragmentShellAliveActivity.class : FragmentShellActivity.class;
      Intent launch = new Intent(context, activity100);
      launch.putExtra(FRAGMENT_CLASS_NAME, fragment.getName());
      launch.putExtra(FRAGMENT_ARGS, extra);
      launch.putExtra(STATUS_BAR_IMMERSIVE, immersive);
      context.startActivity(launch);
    }
  }

  /**
   * Same intent as startInContext, but the result returns to activity under requestCode.
   */
  public static void startForResult(Activity activity, int requestCode,
                                    Class<? extends Fragment> fragment,
                                    Bundle extra,
                                    boolean aliveActivity, boolean immersive) {
    if (activity != null) {
      Class<? extends Activity> activity100 =
              aliveActivity ? FragmentShellAliveActivity.class : FragmentShellActivity.class;
      Intent launch = new Intent(activity, activity100);
      launch.putExtra(FRAGMENT_CLASS_NAME, fragment.getName());
      launch.putExtra(FRAGMENT_ARGS, extra);
      launch.putExtra(STATUS_BAR_IMMERSIVE, immersive);
      activity.startActivityForResult(launch, requestCode);
    }
  }
}
