/*
 * Drives a home tab screen that stacks a banner, recommended worlds, online friends, popular
 * rooms, recommended friends, popular worlds and new worlds, each filled from its own HamletApi
 * call and hidden when that call fails or returns nothing. A pull-to-refresh (also fired on
 * resume) reloads everything; the banner and front-page world requests share a CountDownLatch so
 * the banner and recommended-world grid are drawn together once both answers are in. While the tab
 * is visible, a task on the main handler reloads rooms, friends and playmate suggestions every 30
 * seconds, and hide, pause and destroy cancel it. Online friends arrive through an EventBus
 * subscriber rather than a direct call. Clicks and exposures are reported to PageMonitor, and
 * clicks also record the module in WorldTrackManager until trackExposure clears the nodes.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.MainActivity;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.ViewExposeDetector;
import com.jalrofen.together.analytics.WorldTrackManager;
import com.jalrofen.together.fragment.notification.NotificationEntranceFragment;
import com.jalrofen.together.game.menu.GameMenuState;
import com.jalrofen.together.hamlet.HamletActivityManager;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.model.BannerModel;
import com.jalrofen.together.model.FriendModel;
import com.jalrofen.together.model.FriendRecommendModel;
import com.jalrofen.together.model.GSDKSurvey;
import com.jalrofen.together.model.HamletBanner;
import com.jalrofen.together.model.HomeWorldData;
import com.jalrofen.together.model.NoticeEvent;
import com.jalrofen.together.model.PageModel;
import com.jalrofen.together.model.RoomModel;
import com.jalrofen.together.model.SurveyInfo;
import com.jalrofen.together.model.SurveyModel;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.model.event.ChangeTabEvent;
import com.jalrofen.together.model.event.FriendListEvent;
import com.jalrofen.together.model.event.NoviceWorldEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.net.SurveyApiKt;
import com.jalrofen.together.notice.NoticeManager;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.MethodRoute;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.GuideUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.BannerIndicator;
import com.jalrofen.together.view.HomeUserInfoView;
import com.jalrofen.together.view.RecommendedWorldAdapter;
import com.jalrofen.together.view.adapter.FriendListAdapter;
import com.jalrofen.together.view.adapter.FriendPageAdapter;
import com.jalrofen.together.view.adapter.HomeFriendRecommendAdapter;
import com.jalrofen.together.view.adapter.HamletBannerAdapter;
import com.jalrofen.together.view.adapter.NewWorldAdapter;
import com.jalrofen.together.view.adapter.PopularWorldAdapter;
import com.jalrofen.together.view.adapter.RoomPageAdapter;
import com.jalrofen.together.view.adapter.WorldAdapter;
import com.jalrofen.together.view.dialog.FriendRecommendDialog;
import com.jalrofen.together.webview.HamletWebViewFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ExposeCallback so onExpose can report the banner, online-friend and room sections
 * when ViewExposeDetector sees them on screen.
 */
public class HomeFragmentV2 extends BaseTabFragment implements View.OnClickListener, ViewExposeDetector.ExposeCallback {

    private final String logTag = CommonUtil.addAppPrefix("HomeFragmentV2");
    private BannerModel bannerModel;
    /**
     * Front-page worlds from the last successful getFrontPageWorlds call; getWorldList reads it
     * and may prepend the tutorial world.
     */
    private PageModel<WorldModel> worldPage;
    private SmartRefreshLayout refreshLayout;

    private Banner<HamletBanner, HamletBannerAdapter> banner;
    private ConstraintLayout bannerLayout;
    private RecyclerView recommendWorldList;
    private TextView recommendWorldTitle;
    private ConstraintLayout onlineLayout;
    private RecyclerView recommendFriendList;
    private TextView onlineTitle;
    private LinearLayout onlineMoreLayout;
    private ViewPager2 onlineFriendPager;
    private ConstraintLayout roomLayout;
    private ViewPager2 roomPager;
    private TextView roomTitle;
    private LinearLayout roomMoreLayout;
    private ConstraintLayout popularWorldLayout;
    private TextView popularWorldTitle;
    private LinearLayout popularWorldMoreLayout;
    private RecyclerView popularWorldList;
    private RecyclerView newWorldList;
    private TextView newWorldTitle;
    private ConstraintLayout newWorldLayout;
    private ConstraintLayout recommendFriendLayout;
    private TextView recommendFriendTitle;
    private LinearLayout recommendFriendMoreLayout;
    private HomeUserInfoView userInfoView;
    /**
     * Adapters are created with the fragment and rebound to new views in the init methods, so data
     * set on them before a view exists is kept.
     */
    private HamletBannerAdapter bannerAdapter = new HamletBannerAdapter(new ArrayList<>());
    private RoomPageAdapter roomAdapter = new RoomPageAdapter();
    private FriendPageAdapter onlineAdapter = new FriendPageAdapter();
    private RecommendedWorldAdapter recommendWorldAdapter = new RecommendedWorldAdapter();
    private HomeFriendRecommendAdapter recommendFriendAdapter = new HomeFriendRecommendAdapter();
    private PopularWorldAdapter popularWorldAdapter = new PopularWorldAdapter();
    private NewWorldAdapter newWorldAdapter = new NewWorldAdapter();
    /**
     * Whether recommended-world cards show a quick-start button; set in the front-page callback
     * and copied to the adapter by refreshRecommendWorlds.
     */
    private boolean displayQuickJoin = false;
    /**
     * True until the first refreshFriendList call, which is the only one that uses
     * loadFriendListIfNeeded.
     */
    private boolean firstGetFriend = true;
    /**
     * Cleared only in onResume while visible, so onPageShow skips the creator-dialog dispatch
     * before that point and onViewCreated's fetchActivityList covers the first showing.
     */
    private boolean firstResume = true;

    /**
     * The main-thread handler, so refreshTask and its UI updates run on the UI thread; it outlives
     * the fragment, which is why onDestroy must cancel the task.
     */
    private final Handler handler = ThreadUtil.getMainHandler();
    /**
     * Self-rescheduling poll: each run fires three requests and then posts itself again 30 seconds
     * later, so the chain only ends when setAutoScroll(false) removes it.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // 刷新数据
            HamletApi.getWorldRooms(null, 0, 10, new ResultCallback<PageModel<RoomModel>>() {
                @Override
                public void onSuccess(@Nullable PageModel<RoomModel> data, int returnCode, String failMessage) {
                    // An empty page is treated like a failure and hides the whole room section
                    // rather than showing an empty pager.
                    if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                        showRooms(data.getList());
                    } else if (roomLayout != null) {
                        roomLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(@Nullable PageModel<RoomModel> data, int returnCode, String failMessage) {
                    if (roomLayout != null) {
                        roomLayout.setVisibility(View.GONE);
                    }
                }
            });

            // Online friends are not drawn here; that section is filled by setOnlineFriendData
            // when a FriendListEvent arrives.
            refreshFriendList();
            // Asks for up to 9 suggestions starting at page offset 0; showRecommendFriends shows
            // the "more" link once more than 2 come back.
            HamletApi.getPlaymateRecommendations(0, 9, new ResultCallback<PageModel<FriendRecommendModel>>() {
                @Override
                public void onSuccess(@Nullable PageModel<FriendRecommendModel> data, int returnCode, String failMessage) {
                    if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                        showRecommendFriends(data.getList());
                    } else if (recommendFriendLayout != null) {
                        recommendFriendLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(@Nullable PageModel<FriendRecommendModel> data, int returnCode, String failMessage) {
                    if (recommendFriendLayout != null) {
                        recommendFriendLayout.setVisibility(View.GONE);
                    }
                }
            });

            // 继续下一次刷新
            handler.postDelayed(this, 30_000);
        }
    };

    /**
     * Shows the red dot on the notification icon when NoticeManager reports unread items and hides
     * it otherwise; called on refresh, on unhide and on each NoticeEvent.
     */
    private void updateNoticeDot() {
        NoticeManager.INSTANCE.checkUnread(new com.jalrofen.together.notice.ResultCallback() {
            @Override
            public void onResult(boolean hasNew) {
                noticeDot.setVisibility(hasNew ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The first call lets FriendManager decide whether a load is needed; every later call (every
     * 30-second poll) asks it for all friends with a null callback.
     */
    private void refreshFriendList() {
        HamletLogUtil.d(logTag, "getFriendList, mFirstGetFriend:" + firstGetFriend);
        //友达列表只在第一次调用loadFriendListIfNeeded
        if (firstGetFriend) {
            FriendManager.INSTANCE.loadFriendListIfNeeded();
            firstGetFriend = false;
        } else {
            FriendManager.INSTANCE.getAllFriends(null);
        }
    }

    /**
     * Builds the list behind the recommended-world grid. While a guide world exists, the tutorial
     * is not complete, not a Unity tutorial and the guide is loaded, the guide world is put first
     * in a copy of the page, and the last item is dropped if that makes the count even, so the
     * span lookup in initRecommendWorld can give the first card the full width. For example, 5
     * page worlds plus the guide world gives 6, trimmed to 5; 4 plus the guide world gives 5, kept
     * as is; an empty page gives just the guide world.
     */
    private List<WorldModel> getWorldList() {
        if (GuideUtil.worldModel != null && !GuideUtil.isTutorialCompleted() && !GuideUtil.isUnityTutorial() && GuideUtil.isGuideLoaded()) {
            List<WorldModel> copiedWorlds = null;
            if (worldPage != null && worldPage.getList() != null) {
                // Copied so that adding the guide world and trimming never change worldPage's own
                // list.
                copiedWorlds = new ArrayList<>(worldPage.getList());
            }
            if (copiedWorlds == null) {
                copiedWorlds = new ArrayList<>();
            }
            copiedWorlds.add(0, GuideUtil.worldModel);
            // The size > 1 test keeps a lone guide world from being removed again.
            if (copiedWorlds.size() > 1 && copiedWorlds.size() % 2 == 0) {
                copiedWorlds.remove(copiedWorlds.size() - 1);
            }
            return copiedWorlds;
        }
        if (worldPage == null) {
            return new ArrayList<>();
        }
        // Outside the guide case the page's own list is returned, not a copy.
        return worldPage.getList();
    }

    /**
     * True when the fragment is shown inside UnityActivity; the value is what every
     * WorldTrackManager.getInstance call here receives, and it also blocks the creator dialog and
     * playmate popup in that host.
     */
    private boolean isInactive() {
        return FragmentNavigator.isInUnityActivity(this);
    }

    private void initBanner() {
        // Tying the banner to this fragment's lifecycle lets the banner library start and stop its
        // own looping with the fragment.
        banner.addBannerLifecycleObserver(this);
        banner.setLoopTime(2000);
        banner.setIndicator(new BannerIndicator(getContext(), 2131230820, 2131230821));
        banner.setAdapter(bannerAdapter);
        banner.setOnBannerListener(new OnBannerListener<HamletBanner>() {
            @Override
            public void OnBannerClick(HamletBanner data, int position) {
                if (data != null) {
                    WorldTrackManager.getInstance(isInactive()).addNode("banner");
                    // The banner's action carries a method name and JSON params; the params are
                    // decoded into a HashMap and run through MethodRoute as a native call, so what
                    // a tap does is decided by the server data.
                    new MethodRoute(data.getAction().getMethod(), (Map) JsonUtil.decodeJson(
                            data.getAction().getParams(), HashMap.class)).handle(CallType.NATIVE, null);
                    // Position is reported 1-based, so the first slide is sent as 1.
                    PageMonitor.getInstance().reportModuleButtonClick(2, "banner", position+1
                            , data.getAction().getTracker().getReportContent(), null, data.getImage_url());
                }
            }
        });
    }

    private void initPopularRoom() {
        roomTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
        // ViewPager2 holds its pages in an internal RecyclerView as its first child; a 5dp right
        // padding with clipToPadding off lets pages draw into that padding.
        RecyclerView recyclerView = (RecyclerView) roomPager.getChildAt(0);
        recyclerView.setPadding(0, 0, CommonUtil.dpToPxInContext(getActivity(), 5), 0);
        recyclerView.setClipToPadding(false);

        roomPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // Reported once when a drag starts, not for each page change, using the same
                    // module number 5 as the room "more" click and exposure.
                    PageMonitor.getInstance().reportModuleButtonClick(5, "popular_room", 112, "slide", null, null);
                }
            }
        });

        // Room item, join and cover taps only add the tracking node here; whatever else they do is
        // left to the adapter.
        roomAdapter.roomListener = new RoomPageAdapter.RoomListAdapter.RoomClickListener() {
            @Override
            public void onItemClick(RoomModel room) {
                WorldTrackManager.getInstance(isInactive()).addNode("popular_room");
            }

            @Override
            public void onJoinClick(RoomModel room) {
                WorldTrackManager.getInstance(isInactive()).addNode("popular_room");
            }

            @Override
            public void onCoverClick(RoomModel room) {
                WorldTrackManager.getInstance(isInactive()).addNode("popular_room");
            }
        };
        roomPager.setAdapter(roomAdapter);
    }

    private void initNewWorld() {
        newWorldTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
        // Two-column grid with no span lookup, so every new-world card takes one column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        newWorldList.setLayoutManager(gridLayoutManager);
        newWorldAdapter.itemListener = new WorldAdapter.WorldItemListener() {
            @Override
            public void onAuthorClick(@NonNull String authorId) {
                ProfileNavigator.showProfileSimple(authorId);
            }

            @Override
            public void onItemClick(View view, @NonNull WorldModel world, int position) {
                // Position is sent 1-based together with the world id and cover image.
                PageMonitor.getInstance().reportModuleButtonClick(8, "new_world", position + 1, world.getInfo().getWorld_id(), null, world.getInfo().getCover());
                WorldDetailEntranceFragment.launch(world);
            }
        };
        newWorldList.setAdapter(newWorldAdapter);
    }

    private void initOnlineFriends() {
        onlineTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
        RecyclerView recyclerView = (RecyclerView) onlineFriendPager.getChildAt(0);
        recyclerView.setPadding(0, 0, CommonUtil.dpToPxInContext(getActivity(), 5), 0);
        recyclerView.setClipToPadding(false);

        onlineFriendPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // Drag-start report for the online-friend pager, module number 4, matching its
                    // "more" click and exposure reports.
                    PageMonitor.getInstance().reportModuleButtonClick(4, "online_friends", 112, "slide", null, null);
                }
            }
        });

        // Follow and item taps only record the tracking node; the follow itself is left to the
        // adapter.
        onlineAdapter.itemClickListener = new FriendListAdapter.FriendActionListener() {
            @Override
            public void onFollow() {
                WorldTrackManager.getInstance(isInactive()).addNode("online_friends");
            }

            @Override
            public void onItemClick() {
                WorldTrackManager.getInstance(isInactive()).addNode("online_friends");
            }
        };
        onlineFriendPager.setAdapter(onlineAdapter);
    }

    private void initPopularWorld() {
        popularWorldTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        popularWorldList.setLayoutManager(gridLayoutManager);
        popularWorldAdapter.itemListener = new WorldAdapter.WorldItemListener() {
            @Override
            public void onAuthorClick(@NonNull String authorId) {
                // Unlike the new-world grid, popular-world taps also add a WorldTrackManager node
                // before acting.
                WorldTrackManager.getInstance(isInactive()).addNode("popular_world");
                ProfileNavigator.showProfileSimple(authorId);
            }

            @Override
            public void onItemClick(View view, @NonNull WorldModel world, int position) {
                WorldTrackManager.getInstance(isInactive()).addNode("popular_world");
                PageMonitor.getInstance().reportModuleButtonClick(7, "popular_world", position + 1, world.getInfo().getWorld_id(), null, world.getInfo().getCover());
                WorldDetailEntranceFragment.launch(world);
            }
        };
        popularWorldList.setAdapter(popularWorldAdapter);
    }

    private void initRecommendFriends() {
        recommendFriendTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
        // Runs on taps the adapter forwards, only to record the tracking node for this module.
        recommendFriendAdapter.externalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorldTrackManager.getInstance(isInactive()).addNode("recommended_friends");
            }
        };
        // Horizontal single row, so recommended friends are scrolled sideways and a drag start is
        // reported below.
        recommendFriendList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recommendFriendList.setAdapter(recommendFriendAdapter);
        recommendFriendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    PageMonitor.getInstance().reportModuleButtonClick(6, "recommended_friends", 112, "slide", null, null);
                }
            }
        });
    }

    private void initRecommendWorld() {
        recommendWorldTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Span size is looked up again for every position, so it always follows the current
        // getWorldList result rather than a cached count.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //总数为奇数时，第一张卡片占两格
                return getWorldList().size() % 2 != 0 && position == 0 ? 2 : 1;
            }
        });
        recommendWorldList.setLayoutManager(gridLayoutManager);
        recommendWorldAdapter.listener = new RecommendedWorldAdapter.WorldItemListener() {
            @Override
            public void onItemClick(View view, @NonNull WorldModel world) {
                WorldTrackManager.getInstance(isInactive()).addNode("recommended_world");
                WorldDetailEntranceFragment.launch(world);
            }

            @Override
            public void onQuickStartClick(View view, @NonNull WorldModel world) {
                WorldTrackManager.getInstance(isInactive()).addNode("recommended_world");
            }
        };
        recommendWorldList.setAdapter(recommendWorldAdapter);
    }

    /**
     * Clears the click nodes of all six tracked modules so clicks from an earlier visit are not
     * carried into this one; called whenever the page becomes visible again.
     */
    private void trackExposure() {
        WorldTrackManager.getInstance(isInactive()).removeNode("banner");
        WorldTrackManager.getInstance(isInactive()).removeNode("recommended_world");
        WorldTrackManager.getInstance(isInactive()).removeNode("online_friends");
        WorldTrackManager.getInstance(isInactive()).removeNode("popular_room");
        WorldTrackManager.getInstance(isInactive()).removeNode("recommended_friends");
        WorldTrackManager.getInstance(isInactive()).removeNode("popular_world");
    }

    /**
     * Fires four requests. Only the banner and front-page world calls count down the latch, in
     * both success and failure, so a background thread can wait for both and then, on the main
     * thread, draw the banner and recommended worlds and end the pull-to-refresh animation.
     * Popular and new worlds draw themselves when their own answers arrive.
     */
    private void loadHomeData() {
        // A fresh latch of 2 is made on each refresh, one count for each of the two requests
        // below.
        loadLatch = new CountDownLatch(2);
        ThreadUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waiting happens on an executor thread because blocking the main thread would
                    // also block the callbacks that release the latch.
                    loadLatch.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // refreshBanner also redraws the recommended worlds, so both sections
                        // appear together.
                        refreshBanner();
                        refreshLayout.finishRefresh();
                    }
                });
            }
        });

        HamletApi.getBanner(new ResultCallback<BannerModel>() {
            @Override
            public void onSuccess(@Nullable BannerModel data, int returnCode, String failMessage) {
                loadLatch.countDown();
                if (data != null) {
                    HamletLogUtil.d(logTag, data.toString());
                    bannerModel = data;
                }
            }

            @Override
            public void onFailure(@Nullable BannerModel data, int returnCode, String failMessage) {
                loadLatch.countDown();
                // Only the banner view is hidden here; refreshBanner decides again from
                // bannerModel once the latch opens.
                banner.setVisibility(View.GONE);
            }
        });

        HamletApi.getFrontPageWorlds(new ResultCallback<HomeWorldData>() {
            @Override
            public void onSuccess(@Nullable HomeWorldData data, int returnCode, String failMessage) {
                // A null or empty world list leaves worldPage and displayQuickJoin as they were,
                // so the previous grid is kept.
                if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                    HamletLogUtil.d(logTag, data.toString());
                    worldPage = data;
                    // Read through getWorldList so the first entry is the guide world whenever the
                    // tutorial case applies.
                    List<WorldModel> worldList = getWorldList();
                    // When the first card is the tutorial's current world, quick join follows
                    // tutorial progress instead of the server flag.
                    if (GuideUtil.isCurrentWorld(worldList.get(0).getWorldId())) {
                        displayQuickJoin = !GuideUtil.isTutorialCompleted() && !GuideUtil.isUnityTutorial();
                    } else {
                        displayQuickJoin = data.display_quick_join;
                    }
                }
                // Counted down only after worldPage and displayQuickJoin are set, so the waiting
                // refresh reads the new values.
                loadLatch.countDown();
            }

            @Override
            public void onFailure(@Nullable HomeWorldData data, int returnCode, String failMessage) {
                loadLatch.countDown();
                // Hides the whole recommended-world block, title included, not just the grid.
                bannerLayout.setVisibility(View.GONE);
            }
        });

        // Fetches 4 recommended worlds for the two-column popular grid, two rows of two.
        HamletApi.getRecommendedWorlds(0, 4, new ResultCallback<PageModel<WorldModel>>() {
            @Override
            public void onSuccess(@Nullable PageModel<WorldModel> data, int returnCode, String failMessage) {
                if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                    showPopularWorlds(data.getList());
                } else {
                    popularWorldLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@Nullable PageModel<WorldModel> pageModel, int i, String s) {
                popularWorldLayout.setVisibility(View.GONE);
            }
        });

        HamletApi.getNewWorlds(0, 4, new ResultCallback<PageModel<WorldModel>>() {
            @Override
            public void onSuccess(@Nullable PageModel<WorldModel> data, int returnCode, String failMessage) {
                if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                    showNewWorlds(data.getList());
                } else {
                    newWorldLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@Nullable PageModel<WorldModel> pageModel, int i, String s) {
                newWorldLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Refreshes the survey entry: the icon shows while any survey is unfinished, and the dot
     * follows whether the first unfinished survey has been opened.
     */
    private void loadSurvey() {
        SurveyApiKt.fetchSurvey(new ResultCallback<GSDKSurvey>() {
            @Override
            public void onSuccess(@Nullable GSDKSurvey data, int returnCode, String failMessage) {
                if (data != null) {
                    // No toast on the first load, since there is no earlier survey to compare
                    // with.
                    if (survey != null) {
                        //原来的未完成问卷数<当前的未完成问卷数且当前的未完成问卷数>0时，提示有新问卷
                        if (survey.getUnfinished_count() < data.getUnfinishCount() && data.getUnfinishCount() > 0) {
                            HamletLogUtil.d(logTag, "toast has new survey");
                            ToastUtil.showToast(getString(2131886833));
                        }
                    }
                    // Replaced even when the new value is null, which then hides both icon and dot
                    // below.
                    survey = data.getData();
                    if (survey != null && survey.getUnfinished_count() > 0) {
                        surveyIcon.setVisibility(View.VISIBLE);
                        if (survey.getSurvey_info() != null && survey.getSurvey_info().size() > 0) {
                            // Only the first unfinished entry decides the dot; the loop stops
                            // there. If every entry is finished, the dot keeps its previous state.
                            for (SurveyInfo info : survey.getSurvey_info()) {
                                if (!info.getFinished_flg()) {
                                    surveyDot.setVisibility(info.getOpened_flg() ? View.GONE : View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    } else {
                        surveyIcon.setVisibility(View.GONE);
                        surveyDot.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(@Nullable GSDKSurvey data, int returnCode, String failMessage) {
                surveyIcon.setVisibility(View.GONE);
                surveyDot.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts or stops both the banner carousel and the 30-second refresh chain together.
     */
    private void setAutoScroll(boolean enable) {
        if (enable) {
            banner.start();
            // Removing before posting keeps a single chain alive when enable is called repeatedly,
            // for example on refresh and on unhide.
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask); // 立即执行第一次
        } else {
            banner.stop();
            // Removes only the pending repost; a request already in flight still runs its
            // callback.
            handler.removeCallbacks(refreshTask);
        }
    }

    /**
     * Runs after an async wait, so it returns early once the fragment is no longer attached.
     */
    private void refreshBanner() {
        if (!isAdded()) return;
        if (bannerModel != null && !bannerModel.getList().isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            banner.setDatas(bannerModel.getList());
        } else {
            banner.setVisibility(View.GONE);
        }
        // Recommended worlds are redrawn here so they share the banner's timing after the latch
        // opens.
        refreshRecommendWorlds();
    }

    /**
     * Replaced on every loadHomeData; the callbacks and waiting thread read it through this field.
     */
    private CountDownLatch loadLatch;
    private ImageView surveyIcon;
    private ImageView surveyDot;
    private ImageView webViewEntry;
    /**
     * Last survey state; loadSurvey compares its unfinished count with the next response, and
     * onClick opens its first unfinished entry.
     */
    private SurveyModel survey;
    private ImageView notificationIcon;
    private ImageView noticeDot;

    @Override
    public int getLayoutId() {
        return 2131493045;
    }

    @Override
    public int getTabTitleRes() {
        return 0;
    }

    /**
     * Binds the user header on each showing; the creator dialog is dispatched only outside
     * UnityActivity and only after the first visible resume.
     */
    @Override
    protected void onPageShow() {
        super.onPageShow();
        userInfoView.bindUserInfo();
        if (!isInactive() && !firstResume) {
            HamletActivityManager.dispatchActivities(new HamletActivityManager.HamletActivityCallback() {
                @Override
                public void onReady() {
                    HamletActivityManager.showCreatorDialog();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The popular-world "more" id comes from a library's R class rather than this app's R.
        if (id == com.bytedance.ttgame.account.R.id.tv_more) {
            PageMonitor.getInstance().reportModuleButtonClick(7, "popular_world", 111, "more", null, null);
            // Inside a foreground UnityActivity the world menu opens over the game; otherwise the
            // main activity switches to tab 1.
            if (UnityActivity.isForeground) {
                UnityActivity unityActivity = GameController.instance.getUnityActivity();
                if (unityActivity != null) {
                    unityActivity.showMenuFragment(GameMenuState.WORLD, null);
                }
            } else {
                MainActivity mainActivity = MainActivity.instance;
                if (mainActivity != null) {
                    mainActivity.changeTab(1);
                }
            }
            // Posted sticky, so a ChangeTabEvent subscriber that registers later still receives
            // it.
            EventBus.getDefault().postSticky(new ChangeTabEvent());
        } else if(id == R.id.notification_entrance){
            PageMonitor.getInstance().reportButtonClick(109, 1, -1);
            NotificationEntranceFragment.open("landing");
        } else if (id == R.id.survey_icon) {
            PageMonitor.getInstance().reportButtonClick(107, 1, -1);
            // Opens the web page of the first unfinished survey only; with none unfinished the tap
            // is only reported.
            if(survey!=null && survey.getUnfinished_count() > 0 && survey.getSurvey_info() != null && survey.getSurvey_info().size() > 0) {
                for(SurveyInfo surveyInfo : survey.getSurvey_info()) {
                    if(!surveyInfo.getFinished_flg()){
                        surveyInfo.openWebView();
                        break;
                    }
                }
            }
        } else if (id == R.id.bb_world_iv){
            PageMonitor.getInstance().reportButtonClick(108, 1, -1);
            HamletWebViewFragment.launchPage(HamletEnvironment.UrlConfig.getDefaultEnv(), true, "landing");
        } else if (id == R.id.ll_online_friends_more) {
            WorldTrackManager.getInstance(isInactive()).addNode("online_friends");
            PageMonitor.getInstance().reportModuleButtonClick(4, "online_friends", 111, "more", null, null);
            OnlineFriendsFragment.open();
        } else if (id == R.id.room_more_layout) {
            WorldTrackManager.getInstance(isInactive()).addNode("popular_room");
            PageMonitor.getInstance().reportModuleButtonClick(5, "popular_room", 111, "more", null, null);
            // Opens the room list without a specific world, passing "landing" as the source.
            OnlineRoomFragment.openWithoutWorldModel(getString(2131888622), "landing", "popular_room_list", "popular_room_list");
        } else if (id == R.id.recommend_friend_more_layout) {
            WorldTrackManager.getInstance(isInactive()).addNode("recommended_friends");
            PageMonitor.getInstance().reportModuleButtonClick(6, "recommended_friends", 111, "more", null, null);
            FragmentNavigator.openFragment(new HomeRecFriendFragment(), null, false, false);
        } else if (id == R.id.ll_popular_world_more) {
            PageMonitor.getInstance().reportModuleButtonClick(7, "popular_world", 111, "more", null, null);
            FragmentNavigator.openFragment(new HomePopWorldFragment(), null, false, false);
        }
    }

    /**
     * Registering in onCreate and unregistering in onDestroy keeps the subscribers active while
     * the fragment is hidden as a tab, so friend and notice updates still land.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels the repeating task on the long-lived main handler so it stops touching this
        // fragment's views.
        setAutoScroll(false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            setAutoScroll(false);
        } else{
            requestFriendRecommend();
            setAutoScroll(true);
            loadSurvey();
            updateNoticeDot();
            trackExposure();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        updateNoticeDot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment already stopped its timers in onHiddenChanged, so only a visible one
        // needs stopping.
        if (!isHidden()) {
            setAutoScroll(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // autoRefresh plays the pull animation and fires the refresh listener set in
            // onViewCreated, which does the actual loading.
            refreshLayout.autoRefresh();
            trackExposure();
            firstResume = false;
            requestFriendRecommend();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.mainRefreshLayout);

        surveyIcon = view.findViewById(R.id.survey_icon);
        surveyDot = view.findViewById(R.id.survey_dot);
        webViewEntry = view.findViewById(R.id.bb_world_iv);
        // All entry icons route to onClick, which tells them apart by view id.
        surveyIcon.setOnClickListener(this);
        webViewEntry.setOnClickListener(this);
        noticeDot = view.findViewById(R.id.notification_dot);
        notificationIcon = view.findViewById(R.id.notification_entrance);
        notificationIcon.setOnClickListener(this);

        banner = view.findViewById(R.id.fragment_feed_banner);
        bannerLayout = view.findViewById(R.id.world_cl);
        recommendWorldList = view.findViewById(R.id.recommended_world_rv);
        recommendWorldTitle = view.findViewById(2131298290);

        onlineLayout = view.findViewById(R.id.online_friends_group);
        onlineTitle = view.findViewById(R.id.online_friends_title);
        onlineMoreLayout = view.findViewById(R.id.ll_online_friends_more);
        onlineMoreLayout.setOnClickListener(this);
        onlineFriendPager = view.findViewById(R.id.online_friends_pager);

        roomLayout = view.findViewById(R.id.popular_room_group);
        roomTitle = view.findViewById(R.id.popular_room_title);
        roomPager = view.findViewById(R.id.popular_room_pager);
        roomMoreLayout = view.findViewById(R.id.room_more_layout);
        roomMoreLayout.setOnClickListener(this);

        popularWorldLayout = view.findViewById(R.id.recommended_world_group);
        popularWorldTitle = view.findViewById(R.id.recommended_world_title);
        popularWorldList = view.findViewById(R.id.popular_world_rv);
        popularWorldMoreLayout = view.findViewById(R.id.ll_popular_world_more);
        popularWorldMoreLayout.setOnClickListener(this);

        recommendFriendLayout = view.findViewById(R.id.recommended_friend_group);
        recommendFriendTitle = view.findViewById(R.id.recommended_friend_title);
        recommendFriendMoreLayout = view.findViewById(R.id.recommend_friend_more_layout);
        recommendFriendList = view.findViewById(R.id.recommended_friend_rv);
        recommendFriendMoreLayout.setOnClickListener(this);

        newWorldLayout = view.findViewById(R.id.new_world_group);
        newWorldTitle = view.findViewById(R.id.new_world_title);
        newWorldList = view.findViewById(R.id.new_world_rv);

        userInfoView = view.findViewById(R.id.user_info_view);

        // Only these three sections report exposure; onExpose handles the same three ids.
        ViewExposeDetector.detect(banner, this);
        ViewExposeDetector.detect(onlineLayout, this);
        ViewExposeDetector.detect(roomLayout, this);

        initBanner();
        initRecommendWorld();
        initOnlineFriends();
        initPopularRoom();
        initRecommendFriends();
        initPopularWorld();
        initNewWorld();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                HamletLogUtil.d(logTag, "onRefresh");
                updateNoticeDot();
                loadHomeData();
                loadSurvey();
                setAutoScroll(true);
            }
        });

        // First-time creator-dialog fetch; later showings use dispatchActivities in onPageShow.
        if (!isInactive()) {
            HamletActivityManager.fetchActivityList(new HamletActivityManager.HamletActivityCallback() {
                @Override
                public void onReady() {
                    HamletActivityManager.showCreatorDialog();
                }
            });
        }
    }

    @Override
    public void onExpose(View view) {
        int id = view.getId();
        if (id == R.id.fragment_feed_banner) {
            // The looping banner's current item can differ from the data index, so getRealPosition
            // maps it before reading the shown slide.
            int curItem = banner.getCurrentItem();
            int index = banner.getAdapter().getRealPosition(curItem);
            HamletBanner item = (HamletBanner) banner.getAdapter().getData(index);
            PageMonitor.getInstance().reportPageModuleShow(2, "banner", null, null, item.getImage_url());
        } else if (id == R.id.online_friends_group) {
            PageMonitor.getInstance().reportPageModuleShow(4, "online_friends", null, null, null);
        } else if (id == R.id.popular_room_group) {
            PageMonitor.getInstance().reportPageModuleShow(5, "popular_room", null, null, null);
        }
    }

    public void showRecommendFriends(List<FriendRecommendModel> friends) {
        if (!isAdded()){
            return;
        }
        recommendFriendLayout.setVisibility(View.VISIBLE);
        // The "more" link appears only when there are more than 2 suggestions.
        recommendFriendMoreLayout.setVisibility(friends.size() > 2 ? View.VISIBLE : View.GONE);
        recommendFriendAdapter.friends = friends;
        recommendFriendAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setNoviceWorld(NoviceWorldEvent event) {
        refreshRecommendWorlds();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnlineFriendData(FriendListEvent event){
        if (!isAdded()){
            return;
        }
        List<FriendModel> fakeFriendList = event.getOnlineList();
        List<FriendModel> allFriends = new ArrayList<>();
        List<FriendModel> friendsInRooms = new ArrayList<>();
        List<FriendModel> friendsInHome = new ArrayList<>();
        for (FriendModel friend : fakeFriendList) {
            if (!friend.isBlock_me()) {
                if (friend.isInRoom()) {
                    friendsInRooms.add(friend);
                } else {
                    friendsInHome.add(friend);
                }
            }
        }
        Collections.shuffle(friendsInRooms);
        Collections.shuffle(friendsInHome);
        allFriends.addAll(friendsInRooms);
        allFriends.addAll(friendsInHome);
        if (!allFriends.isEmpty()) {
            onlineLayout.setVisibility(View.VISIBLE);
            onlineMoreLayout.setVisibility(allFriends.size() > 3 ? View.VISIBLE : View.GONE);
            onlineAdapter.friends = allFriends;
            onlineAdapter.notifyDataSetChanged();
        } else {
            onlineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Skips once detached, since the request may return after the view is gone.
     */
    private void showNewWorlds(List<WorldModel> worlds) {
        if (!isAdded()){
            return;
        }
        newWorldLayout.setVisibility(View.VISIBLE);
        newWorldAdapter.items = worlds;
        newWorldAdapter.notifyDataSetChanged();
    }

    private void showPopularWorlds(List<WorldModel> worlds) {
        if (!isAdded()){
            return;
        }
        popularWorldLayout.setVisibility(View.VISIBLE);
        popularWorldAdapter.items = worlds;
        popularWorldAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the whole recommended block when there is nothing to show; otherwise passes the list
     * and the quick-join flag to the adapter together so they match.
     */
    private void refreshRecommendWorlds() {
        List<WorldModel> recommendWorlds = getWorldList();
        if (recommendWorlds == null || recommendWorlds.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            recommendWorldAdapter.worlds = recommendWorlds;
            recommendWorldAdapter.showQuickStart = displayQuickJoin;
            recommendWorldAdapter.notifyDataSetChanged();
        }
    }

    private void showRooms(List<RoomModel> models) {
        if (!isAdded()){
            return;
        }
        roomLayout.setVisibility(View.VISIBLE);
        // The "more" link appears only above 3 rooms; the pager itself is shown again in case it
        // was hidden.
        roomMoreLayout.setVisibility(models.size() > 3 ? View.VISIBLE : View.GONE);
        roomPager.setVisibility(View.VISIBLE);
        roomAdapter.rooms = models;
        roomAdapter.notifyDataSetChanged();
    }

    /**
     * Offers a playmate popup only when the user has fewer than 10 friends, is not inside
     * UnityActivity, and no other load holds the shared loadingHelper; both callbacks release it
     * so a later showing can try again.
     */
    private void requestFriendRecommend() {
        if (FriendManager.INSTANCE.getFriendList().size() < 10 && !FragmentNavigator.isInUnityActivity(this)
                && FriendRecommendDialog.loadingHelper.tryAcquire()) {
            HamletApi.getRecentPlaymateRecommendations(new ResultCallback<PageModel<FriendRecommendModel>>() {
                @Override
                public void onSuccess(@Nullable PageModel<FriendRecommendModel> data, int returnCode, String failMessage) {
                    // getContext() is checked because the fragment may have been detached before
                    // the answer came back.
                    if (getContext() != null && data != null && data.getList() != null && !data.getList().isEmpty()) {
                        FriendRecommendDialog dialog = new FriendRecommendDialog(getContext());
                        dialog.showFriends(data.getList());
                        dialog.show();
                    }
                    FriendRecommendDialog.loadingHelper.setLoading(false);
                }

                @Override
                public void onFailure(@Nullable PageModel<FriendRecommendModel> data, int returnCode, String failMessage) {
                    FriendRecommendDialog.loadingHelper.setLoading(false);
                }
            });
        }
    }

    @Override
    protected String getPageName() {
        return "landing";
    }

    @Override
    protected String getPageModule(){
        return "landing";
    }
}
