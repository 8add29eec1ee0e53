package com.jalrofen.together.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalrofen.together.bridge.unity.UnityInitState;
import com.jalrofen.together.dynamic.fragment.DynamicFragment;
import com.jalrofen.together.dynamic.unread.UnreadPoller;
import com.jalrofen.together.fragment.AvatarFragment;
import com.jalrofen.together.fragment.BaseTabFragment;
import com.jalrofen.together.fragment.HomeFragment;
import com.jalrofen.together.fragment.HomeFragmentV2;
import com.jalrofen.together.fragment.SocialFragment;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.WorldTrackManager;
import com.jalrofen.together.push.PushManager;
import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.model.WorldTabListModel;
import com.jalrofen.together.model.event.DynamicUnreadEvent;
import com.jalrofen.together.model.event.IMUnreadCountEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.GuideUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PermissionUtil;
import com.jalrofen.together.util.StatusBarUtil;
import com.jalrofen.together.view.TabView;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts five tab fragments, indexed by tab type 0 to 4: home, map, closet, friends and dynamic.
 * The same number picks the tab view, the fragment class and the fragment tag, so all three
 * mappings must stay in step.
 */
public class MainActivity extends UnityAliveActivity implements View.OnClickListener {

  private static final String TAG9 = CommonUtil.addAppPrefix("MainActivity");
  public static MainActivity instance;
  /**
   * Starts as an empty model and is replaced only by a successful fetch that returns non-null
   * data. A failed fetch keeps the previous list.
   */
  public static WorldTabListModel worldTabList = new WorldTabListModel(new ArrayList<>());

  private RelativeLayout container;
  private RelativeLayout guideView;
  private LoadingDialog loadingDialog;
  private GuideUtil.GuideFlowTracker pendingTask;

  /**
   * -1 matches no tab type, so the first changeTab call always passes the "no change" check and
   * shows a fragment.
   */
  private int currentTab = -1;
  private final List<TabView> tabViews = new ArrayList<>();
  private final List<BaseTabFragment> tabFragments = new ArrayList<>();
  private long unreadImCount = 0;

  /**
   * Returns null for an unknown tab type. showFragment then logs and commits nothing.
   */
  private BaseTabFragment createFragment(int tabType) {
    switch (tabType) {
      case 0:
        return new HomeFragmentV2();
      case 1:
        return new HomeFragment();
      case 2:
        return AvatarFragment.newInstance();
      case 3:
        return new SocialFragment();
      case 4:
        return new DynamicFragment();
      default:
        return null;
    }
  }

  /**
   * Reads the world from GuideUtil. It only logs a warning when the model or its world id is
   * missing.
   */
  private void enterNewUserWorld() {
    WorldModel worldModel = GuideUtil.worldModel;
    if (worldModel != null && worldModel.getWorldId() != null) {
      GameController.instance.quickEnterRoom(GuideUtil.worldModel.getWorldId(),
          GuideUtil.worldModel.getWorldName(), RoomCreateType.APP);
    } else {
      HamletLogUtil.w(TAG9, "want to enter new user world, but no world model!");
    }
  }

  /**
   * After the activity is recreated, the FragmentManager may already hold a fragment under this
   * tag. Registering it in tabFragments lets showFragment hide it and lets it receive focus
   * callbacks.
   */
  private BaseTabFragment findFragment(int tabType) {
    String tag = getTabTag(tabType);
    if (tag == null) {
      return null;
    }
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
    if (fragment instanceof BaseTabFragment) {
      BaseTabFragment tabFragment = (BaseTabFragment) fragment;
      if (!tabFragments.contains(tabFragment)) {
        tabFragments.add(tabFragment);
      }
      return tabFragment;
    } else {
      return null;
    }
  }

  /**
   * Does nothing when no MainActivity is alive, because instance is cleared in onDestroy.
   */
  public static void finishActivity() {
    MainActivity activity = instance;
    if (activity != null) {
      activity.finish();
    }
  }

  /**
   * The tab type is used directly as a list index. This relies on onCreate adding the five views
   * in tab-type order. The list is empty after onDestroy, so this returns null then.
   */
  private TabView getTabView(int tabType) {
    return tabViews == null || tabViews.isEmpty() || tabType < 0 || tabType > 4 ? null
        : tabViews.get(tabType);
  }

  @Override
  public void applyStatusBarStyle() {
    StatusBarUtil.setTransparentStatusBar(this);
  }

  private void fetchWorldTabList() {
    HamletApi.getWorldTabList(new ResultCallback<WorldTabListModel>() {
      @Override
      public void onFailure(@Nullable WorldTabListModel data, int code, String message) {
        HamletLogUtil.d(TAG9, "getWorldTabList onFailure data: " + data + ", code: " + code + ", message: " + message);
      }

      @Override
      public void onSuccess(@Nullable WorldTabListModel data, int code, String message) {
        HamletLogUtil.d(TAG9, "getWorldTabList onSuccess data: " + data + ", code: " + code + ", message: " + message);
        if (data != null) {
          worldTabList = data;
        }
      }
    });
  }

  private void leaveWorld() {
    // Cleared after finishing, so a repeated leave does not finish the same tracker twice.
    if (pendingTask != null) {
      pendingTask.finish();
      pendingTask = null;
    }
    GuideUtil.markNoviceWorldEntered();
    enterNewUserWorld();
  }

  /**
   * Either adds a new fragment under its tab tag or shows the existing one, then hides the rest,
   * all in one transaction.
   */
  private void showFragment(int tabType) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    BaseTabFragment targetFragment = findFragment(tabType);
    if (targetFragment == null) {
      targetFragment = createFragment(tabType);
      if (targetFragment == null) {
        HamletLogUtil.e(TAG9, "showFragment, createFragment null, tabType:" + tabType);
        return;
      }
      transaction.add(com.fatpeople.arod.R.id.frame_layout, targetFragment, getTabTag(tabType));
      if (!tabFragments.contains(targetFragment)) {
        tabFragments.add(targetFragment);
      }
    } else {
      transaction.show(targetFragment);
    }

    // hide every other tab fragment
    for (BaseTabFragment fragment : tabFragments) {
      if (fragment == null) {
        continue;
      }
      if (fragment.getTabTitleRes() != tabType) {
        transaction.hide(fragment);
      }
    }
    // Allows state loss so that tab switches arriving after the state is saved, for example from
    // onNewIntent, do not throw IllegalStateException.
    transaction.commitAllowingStateLoss();
  }

  public void changeTab(int tabType) {
    HamletLogUtil.d(TAG9, "changeTab to " + tabType);
    // Tab selection is refreshed even when the tab is unchanged, so the highlight always matches
    // the requested tab.
    if (tabViews != null && !tabViews.isEmpty()) {
      for (TabView tabView : tabViews) {
        if (tabView == null) {
          continue;
        }
        if (tabView.getTabType() == tabType) {
          tabView.selectTab();
        } else {
          tabView.deselectTab();
        }
      }
    }
    // The early return skips both the tracking call and the fragment transaction when the tab is
    // already current.
    if (currentTab == tabType) {
      HamletLogUtil.d(TAG9, "changeTab, tabType no change");
      return;
    }
    currentTab = tabType;
    WorldTrackManager.getInstance(false).changeRoot(getTabTag(currentTab));
    showFragment(tabType);
  }

  public RelativeLayout getContainer() {
    return container;
  }

  public void hideBadge(int tabType) {
    TabView tabView = getTabView(tabType);
    if (tabView != null) {
      tabView.hideBadge();
    }
  }

  /**
   * The dialog is created lazily and reused. Both branches are idempotent, so repeated show or
   * hide calls are harmless.
   */
  public synchronized void showLoading(boolean isShow) {
    if (isShow) {
      if (loadingDialog == null) {
        loadingDialog = new LoadingDialog(this);
      }
      if (!loadingDialog.isShowing()) {
        loadingDialog.show();
      }
    } else {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
  }

  public void showBadge(int tabType, String text) {
    TabView tabView = getTabView(tabType);
    if (tabView != null) {
      tabView.showBadge(text);
    }
  }

  /**
   * Tab 3 is the friends tab. A count of zero or less hides the badge.
   */
  public void refreshImBadge() {
    if (unreadImCount > 0) {
      showBadge(3, IMUtils.formatBadgeCount(unreadImCount));
    } else {
      hideBadge(3);
    }
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == com.fatpeople.arod.R.id.homeButton) {
      PageMonitor.getInstance().reportButtonClick(170, 1, -1);
      changeTab(0);
    } else if (viewId == com.fatpeople.arod.R.id.mapButton) {
      PageMonitor.getInstance().reportButtonClick(171, 1, -1);
      changeTab(1);
    } else if (viewId == com.fatpeople.arod.R.id.closetBtn) {
      PageMonitor.getInstance().reportButtonClick(172, 1, -1);
      changeTab(2);
    } else if (viewId == com.fatpeople.arod.R.id.friendBtn) {
      PageMonitor.getInstance().reportButtonClick(173, 1, -1);
      changeTab(3);
    } else if (viewId == com.fatpeople.arod.R.id.dynamicButton) {
      PageMonitor.getInstance().reportButtonClick(175, 1, -1);
      changeTab(4);
    } else if (viewId == com.fatpeople.arod.R.id.leaveButton) {
      leaveWorld();
      container.removeView(guideView);
      guideView = null;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    // Cleared in onDestroy, after super.onDestroy.
    instance = this;
    long startTime = System.currentTimeMillis();
    HamletLogUtil.i(TAG9, "onCreate");
    UnityInitState.unloadInitialAvatarOnce();
    setContentView(com.fatpeople.arod.R.layout.activity_main_homepage);
    HamletLogUtil.i(TAG9, "setContentView, cost:" + (System.currentTimeMillis() - startTime));
    container = findViewById(com.fatpeople.arod.R.id.container);
    // Views are added in tab-type order 0 to 4, which getTabView depends on.
    TabView tab1 = findViewById(com.fatpeople.arod.R.id.homeButton);
    tab1.setOnClickListener(this);
    tabViews.add(tab1);
    TabView tab2 = findViewById(com.fatpeople.arod.R.id.mapButton);
    tab2.setOnClickListener(this);
    tabViews.add(tab2);
    TabView tab3 = findViewById(com.fatpeople.arod.R.id.closetBtn);
    tab3.setOnClickListener(this);
    tabViews.add(tab3);
    TabView tab4 = findViewById(com.fatpeople.arod.R.id.friendBtn);
    tab4.setOnClickListener(this);
    tabViews.add(tab4);
    TabView tab5 = findViewById(com.fatpeople.arod.R.id.dynamicButton);
    tab5.setOnClickListener(this);
    tabViews.add(tab5);
    int toTab = 0;
    // Uses the same key that onSaveInstanceState writes. getInt returns 0 when the key is missing,
    // which selects the home tab.
    if (savedInstanceState != null) {
      toTab = savedInstanceState.getInt("key_tab_type");
      HamletLogUtil.d(TAG9, "onCreate, toTab from savedInstanceState:" + toTab);
    }
    // Seeds the badge from the current count before any IMUnreadCountEvent arrives.
    unreadImCount = IM.getTotalUnreadCount();
    refreshImBadge();
    fetchWorldTabList();
    // Must run after tabViews is filled, because changeTab selects and deselects those views.
    changeTab(toTab);
    UnreadPoller poller = new UnreadPoller();
    poller.startPolling(this);
    if (UserManager.fromRegister) {
      CommonUtil.checkPolicyUpdate(this);
    }
  }

  @Override
  protected void onDestroy() {
    tabViews.clear();
    tabFragments.clear();
    EventBus.getDefault().unregister(this);
    // Dismisses any visible loading dialog before the window goes away, so it is not left attached
    // to a destroyed activity.
    showLoading(false);
    loadingDialog = null;
    super.onDestroy();
    instance = null;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDynamicUnreadEvent(DynamicUnreadEvent event) {
    // Tab 4 is the dynamic tab.
    if (event.getCount() > 0) {
      showBadge(4, IMUtils.formatBadgeCount(event.getCount()));
    } else {
      hideBadge(4);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventIMUnreadCount(IMUnreadCountEvent event) {
    HamletLogUtil.d(TAG9, "onEventIMUnreadCount");
    if (event != null) {
      unreadImCount = event.unreadCount;
      refreshImBadge();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // An intent without the extra switches to the home tab.
    int newTab = intent.getIntExtra("key_tab_type", 0);
    changeTab(newTab);
    HamletLogUtil.d(TAG9, "onNewIntent, changeTab tabType:" + newTab);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();
    PushManager.instance.consumePendingRoute();
  }

  @SuppressLint("MissingSuperCall")
  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    // Only the current tab type is written here. onCreate reads it back with the same key.
    outState.putInt("key_tab_type", currentTab);
    HamletLogUtil.d(TAG9, "onSaveInstanceState, save tabType:" + currentTab);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Only fragments that are added and not hidden, in practice the visible tab, receive the focus
    // change.
    if (tabFragments != null) {
      for (BaseTabFragment fragment : tabFragments) {
        if (fragment == null) {
          continue;
        }
        if (!fragment.isAdded()) {
          continue;
        }
        if (fragment.isHidden()) {
          continue;
        }
        fragment.onTabSelected(hasFocus);
      }
    }
  }

  /**
   * These strings are the FragmentManager tags and the tracking root names. A null for an unknown
   * type makes findFragment return null.
   */
  private String getTabTag(int tabType) {
    switch (tabType) {
      case 0:
        return "landing";
      case 1:
        return "world";
      case 2:
        return "avatar";
      case 3:
        return "friends";
      case 4:
        return "dynamic";
      default:
        return null;
    }
  }

}
