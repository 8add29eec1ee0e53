/*
 * Shows one world's detail page, starting from the WorldModel passed in the arguments and then
 * refreshing it from HamletApi.getWorld when the view is created and on each pull-to-refresh. Each
 * successful load replaces the stored model, the banner images, the counts, the button states and
 * the portal entrance, all through shared fields such as worldModel and isPublic. The portal
 * entrance is also rebuilt whenever a PortalSwitchChangeEvent arrives, since the fragment is
 * registered with EventBus from onCreate to onDestroy. Creating a room needs a non-empty server
 * list from ServerPingManager, so a click may first fetch pings and then poll for up to four
 * seconds.
 */
package com.jalrofen.together.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jalrofen.together.R;
import com.jalrofen.together.Constants;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.dynamicaction.DynamicNavigator;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.game.portal.PortalManager;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.model.WorldDetailViewModel;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.model.event.PortalSwitchChangeEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.net.ServerPingManager;
import com.jalrofen.together.report.ReportFragment;
import com.jalrofen.together.report.WorldReportTarget;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.ShareTracker;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.PreferenceUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.view.adapter.BannerImageAdapter;
import com.jalrofen.together.view.dialog.BottomListDialog;
import com.jalrofen.together.view.dialog.CreateRoomDialog;
import com.jalrofen.together.view.dialog.LoadingDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WorldDetailEntranceFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CommonUtil.addAppPrefix("WorldDetailEntranceFragment");
    private SmartRefreshLayout refreshLayout;
    private Banner<String, BannerImageAdapter> banner;
    private ImageButton onlineRoomButton;
    private TextView pageIndexText;
    private AppBarLayout appBar;
    private RelativeLayout titleBar;
    private RelativeLayout floatingBar;
    private Button joinButton;
    private ImageView joinIcon;
    private Button moreButton;
    private ImageView moreIcon;
    private Button createRoomButton;
    private Button shareButton;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TextView visitedCountView;
    private TextView userCountView;
    private LoadingDialog loadingDialog;
    private TextView portalPrompt;
    private ImageView portalButton;

    private WorldDetailViewModel viewModel;

    private WorldModel worldModel;

    /**
     * Stays null when no model arrives in the arguments; loadWorldDetail then returns at once, so
     * the page makes no request.
     */
    private String worldId = null;
    private String cover = null;
    private String[] detailImages;
    private String worldName;
    /**
     * Drives both the share button state and the portal button image. It is set from the arguments
     * and then overwritten by every successful load.
     */
    private boolean isPublic = true;
    private CreateRoomDialog createRoomDialog;
    /**
     * Created once and kept for the fragment's life: initBanner attaches it, and loadWorldDetail
     * only swaps its data, so the banner keeps the same adapter across refreshes.
     */
    private BannerImageAdapter bannerAdapter = new BannerImageAdapter(new ArrayList<>());
    /**
     * Makes sure the preference counter behind the portal prompt is read and raised at most once
     * per fragment instance, even though updatePortalEntrance runs on view creation, after each
     * load and on each switch event.
     */
    private boolean portalPromptShown = false;
    /**
     * Lets the collapse branch of the offset listener run once per crossing instead of on every
     * scroll callback.
     */
    private boolean titleCollapsed = false;
    private String authorName;
    private String authorAvatar;
    private String authorId;

    /**
     * Stores the model under Constants.worldKey, the key onViewCreated reads it back from.
     */
    public static void launch(@NonNull WorldModel worldModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.worldKey, worldModel);
        FragmentNavigator.openFragment(new WorldDetailEntranceFragment(), bundle, true, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is longer than the view's life.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_world_detail_entrance, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Goes with the fetchRegionPings call at the end of onViewCreated: on leaving the page,
        // ServerPingManager is asked to apply the fastest server from its ping data.
        ServerPingManager.instance.applyFastestServer();
        // Nulling the dialog makes later setLoading calls return early, for example from a
        // CountDownTimer that is still running.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPortalSwitchChange(PortalSwitchChangeEvent event) {
        HamletLogUtil.d(TAG, "onEventPortalSwitchChange");
        // The handler reads nothing from the event; updatePortalEntrance rechecks the global
        // switch and the current visibility of the world.
        updatePortalEntrance();
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, Object> information = new HashMap<>();
        // Reads from worldModel, which after a successful load is the fetched model rather than
        // the one from the arguments.
        information.put("show_world_id", worldModel.getInfo().getWorld_id());
        information.put("show_world_name", worldModel.getInfo().getName());
        PageMonitor.getInstance().reportEvent("world_info_show", information);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment; loadWorldDetail hands each fetched model to it through
        // setWorldModel.
        viewModel = new ViewModelProvider(this).get(WorldDetailViewModel.class);
        loadingDialog = new LoadingDialog(getContext());

        // Must run before loadWorldDetail and initBanner, because both read the worldId, cover and
        // detailImages fields filled here.
        Bundle args = getArguments();
        if (args != null) {
            worldModel = (WorldModel) args.getSerializable(Constants.worldKey);
            if (worldModel != null) {
                worldId = worldModel.getInfo().getWorld_id();
                cover = worldModel.getInfo().getCover();
                worldName = worldModel.getInfo().getName();
                detailImages = worldModel.getInfo().getDetail_images();
                isPublic = worldModel.getInfo().is_public();
                authorName = worldModel.getAuthor().getName();
                authorAvatar = worldModel.getAuthor().getAvatar();
                authorId = worldModel.getAuthor().getId();
            }

        }
        // Starts the first refresh. With an empty id nothing is requested, and the page shows only
        // the argument data.
        loadWorldDetail(worldId);

        initBanner(view);

        viewPager = view.findViewById(R.id.id_view_pager);
        tabLayout = view.findViewById(R.id.id_tab_layout);
        titleBar = view.findViewById(R.id.id_title_bar);
        floatingBar = view.findViewById(R.id.id_floating_bar);
        appBar = view.findViewById(R.id.id_app_bar_layout);
        joinButton = view.findViewById(R.id.id_button_back);
        joinIcon = view.findViewById(R.id.id_join_icon);
        moreButton = view.findViewById(R.id.id_more_button);
        moreIcon = view.findViewById(R.id.id_more_icon);
        // The title-bar button and its icon share one click action (go back), and the "more"
        // button and its icon share another, as the paired id checks in onClick show.
        joinButton.setOnClickListener(this);
        joinIcon.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        createRoomButton = view.findViewById(R.id.id_create_room_button);
        shareButton = view.findViewById(R.id.id_share_button);
        onlineRoomButton = view.findViewById(R.id.id_online_room_button);
        createRoomButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        onlineRoomButton.setOnClickListener(this);
        // Sets the first button states from the argument model; loadWorldDetail applies them again
        // after each successful fetch.
        setCreateRoomEnabled(worldModel.canCreateRoom());
        setShareEnabled(isPublic);
        portalPrompt = view.findViewById(R.id.id_portal_prompt);
        portalButton = view.findViewById(R.id.button_portal);
        portalButton.setOnClickListener(this);
        // This first call may use up one of the three prompt showings stored in user preferences.
        updatePortalEntrance();

        refreshLayout = view.findViewById(R.id.id_refresh_layout);
        // Pull-to-refresh runs the same fetch again; both of its callbacks call finishRefresh to
        // stop the indicator.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                loadWorldDetail(worldId);
            }
        });

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example: with a scroll range of 600 and a title bar 120 high, an offset of -500
                // leaves 100 ≤ 120. The title bar is hidden and the floating bar slides from -120
                // to 0 over 200 ms, and titleCollapsed stops a repeat while scrolling on.
                if (verticalOffset < 0 && appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset) <= titleBar.getHeight() && !titleCollapsed) {
                    titleBar.setVisibility(View.GONE);
                    TranslateAnimation animation = new TranslateAnimation(0, 0, -titleBar.getHeight(), 0);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    floatingBar.setVisibility(View.VISIBLE);
                    floatingBar.startAnimation(animation);
                    titleCollapsed = true;
                } else if (verticalOffset >= 0 && appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset) > titleBar.getHeight()) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -titleBar.getHeight());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    floatingBar.setVisibility(View.VISIBLE);
                    floatingBar.startAnimation(animation);
                    titleBar.setVisibility(View.VISIBLE);
                    titleCollapsed = false;
                }
            }
        });

        // The pager has a single page. Its fragment reads the author and world name fields at the
        // moment the page is created, so a later load changes it only if the page is created
        // again.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return 1;
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                Bundle bundle = new Bundle();
                bundle.putString(Constants.userNameKey, authorName);
                bundle.putString(Constants.userImageKey, authorAvatar);
                bundle.putString(Constants.worldNameKey, worldName);
                bundle.putString(Constants.openIdKey, authorId);
                return WorldDetailFragment.newInstance(bundle);
            }
        });
        // Every tab gets the same label. Long-click is turned off, and the tooltip is cleared only
        // on API 26 and up, where setTooltipText exists.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(getString(R.string.world_info));
                tab.view.setLongClickable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tab.view.setTooltipText(null);
                }
            }
        }).attach();

        // Fetches pings without a callback so that the server list may already be filled when the
        // create-room button is clicked.
        ServerPingManager.instance.fetchRegionPings(null);
    }

    @Override
    protected String getPageModule() {
        return "world";
    }

    @Override
    protected String getPageName() {
        return "world_info";
    }

    @Override
    protected String getPageKey() {
        return "world_info";
    }

    private void initBanner(View rootView) {
        banner = rootView.findViewById(R.id.id_banner);
        banner.addBannerLifecycleObserver(this);
        visitedCountView = rootView.findViewById(R.id.id_visited_count);
        userCountView = rootView.findViewById(R.id.id_user_count);
        pageIndexText = rootView.findViewById(R.id.id_page_index);
        // Uses the detail images if there are any, otherwise a one-item list holding the cover, so
        // the banner always has at least one entry even when cover is null.
        if (detailImages != null && detailImages.length > 0) {
            bannerAdapter.setDatas(Arrays.asList(detailImages));
            banner.setAdapter(bannerAdapter);
        } else {
            bannerAdapter.setDatas(Collections.singletonList(cover));
            banner.setAdapter(bannerAdapter);
        }
        // The index label and page listener are set up only when more than one image is present,
        // and this is decided from the count at init time. Example: with 3 images, selecting the
        // second page shows "2/3".
        if (banner.getRealCount() > 1) {
            pageIndexText.setText("1/" + banner.getRealCount());
            banner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pageIndexText.setText((position + 1) + "/" + banner.getRealCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void updatePortalEntrance() {
        // No context means the fragment is not attached; returning here avoids reading preferences
        // and changing views.
        if (getContext() == null) {
            return;
        }
        // The portal button shows only inside UnityActivity with the portal switch on. A private
        // world shows the "off" image and the button cannot be clicked.
        if (FragmentNavigator.isInUnityActivity(this) && HamletEnvironment.getInteractSwitch().portal) {
            portalButton.setVisibility(View.VISIBLE);
            if (isPublic) {
                portalButton.setImageResource(R.drawable.add_portal_button_on);
                portalButton.setEnabled(true);
            } else {
                portalButton.setImageResource(R.drawable.add_portal_button_off);
                portalButton.setEnabled(false);
            }

            // Example: a stored count of 2 shows the prompt and saves 3, so the next detail page
            // hides it. The portal button click in onClick sets the count to 3 directly.
            if (!portalPromptShown) {
                portalPromptShown = true;
                int createPortalPromptShowTime = PreferenceUtil.getUserPreferences()
                        .getInt("create_portal_prompt_show_time", 0);
                if (createPortalPromptShowTime >= 3) {
                    // 只弹出提示3次
                    portalPrompt.setVisibility(View.GONE);
                } else {
                    portalPrompt.setVisibility(View.VISIBLE);
                    PreferenceUtil.getUserPreferences()
                            .edit().putInt("create_portal_prompt_show_time",
                                    createPortalPromptShowTime + 1).apply();
                }
            }
        } else {
            // Hides the button and the prompt without touching the stored prompt count.
            portalButton.setVisibility(View.GONE);
            portalPrompt.setVisibility(View.GONE);
        }
    }

    private void loadWorldDetail(String worldId) {
        if (TextUtils.isEmpty(worldId)) {
            return;
        }
        HamletApi.getWorld(worldId, new ResultCallback<WorldModel>() {
            @Override
            public void onFailure(@Nullable WorldModel model, int code, String message) {
                // On failure the page keeps its previous data and only the refresh indicator
                // stops.
                HamletLogUtil.e(TAG, "code: " + code + ", message: " + message);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(@Nullable WorldModel model, int code, String message) {
                // Drops a null model and any result that arrives after the fragment has left, so
                // the views and getResources in the setters below are not used while detached.
                if (model == null || !isAdded()) {
                    return;
                }
                HamletLogUtil.d(TAG, model.toString());
                worldName = model.getInfo().getName();
                visitedCountView.setText(CommonUtil.formatCount(model.getStatistic().getVisited()));
                userCountView.setText(CommonUtil.formatCount(model.getStatistic().getUsers()));
                // Same fallback as initBanner: detail images if any, otherwise the single cover.
                if (model.getInfo().getDetail_images() != null && model.getInfo().getDetail_images().length > 0) {
                    bannerAdapter.setDatas(Arrays.asList(model.getInfo().getDetail_images()));
                } else {
                    bannerAdapter.setDatas(Collections.singletonList(model.getInfo().getCover()));
                }
                // The model and isPublic are updated before the button setters and
                // updatePortalEntrance, which read them.
                viewModel.setWorldModel(model);
                worldModel = model;
                isPublic = worldModel.getInfo().is_public();
                setCreateRoomEnabled(worldModel.canCreateRoom());
                setShareEnabled(isPublic);
                updatePortalEntrance();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * The null check lets this be called before the views are bound. The disabled state swaps in
     * the grey "off" drawable and grey text; setShareEnabled follows the same pattern and uses the
     * same off drawable.
     */
    private void setCreateRoomEnabled(boolean enabled) {
        if (createRoomButton != null) {
            createRoomButton.setEnabled(enabled);
            if (enabled) {
                createRoomButton.setBackgroundResource(R.drawable.button_some_room);
                createRoomButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                createRoomButton.setBackgroundResource(R.drawable.button_some_room_off);
                createRoomButton.setTextColor(getResources().getColor(R.color.greyTextColor));
            }
        }
    }

    private void setShareEnabled(boolean enabled) {
        if (shareButton != null) {
            shareButton.setEnabled(enabled);
            if (enabled) {
                shareButton.setBackgroundResource(R.drawable.button_share);
                shareButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                shareButton.setBackgroundResource(R.drawable.button_some_room_off);
                shareButton.setTextColor(getResources().getColor(R.color.greyTextColor));
            }
        }
    }

    /**
     * Shares by worldId only; it does nothing when the fragment has no context.
     */
    private void openIm() {
        if (getContext() != null) {
            IM.shareWorld(getContext(), worldId);
        }
    }

    private void openCreateRoom() {
        // While UnityActivity is in the foreground, the create-room page is pushed as a fragment.
        // Otherwise a bottom-sheet dialog is shown and given the model after show().
        if (UnityActivity.isForeground) {
            CreateRoomFragment createRoomFragment = CreateRoomFragment.newInstance(worldModel);
            NavigationUtil.pushFragment(createRoomFragment, this);
        } else {
            if (getContext() == null) {
                return;
            }
            createRoomDialog = new CreateRoomDialog(requireContext(), R.style.SheetDialog);
            createRoomDialog.show();
            createRoomDialog.setWorldModel(worldModel);
        }
    }

    /**
     * Becomes a no-op once onDestroy has released the dialog.
     */
    private void setLoading(boolean loading) {
        if (loadingDialog == null) {
            return;
        }
        if (loading) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_button_back || id == R.id.id_join_icon) {
            NavigationUtil.goBack(this);
        } else if (id == R.id.id_create_room_button) {
            PageMonitor.getInstance().reportButtonClick(112, 1, -1);
            // Room creation needs a server list. When it is empty, a loading dialog is shown while
            // pings are fetched.
            if (ServerPingManager.instance.getServers().isEmpty()) {
                setLoading(true);
                ServerPingManager.instance.fetchRegionPings(new ResultCallback<JSONObject>() {
                    @Override
                    public void onFailure(@Nullable JSONObject model, int code, String message) {

                        // On a failed fetch, a 4000 ms timer with 1000 ms ticks checks the shared
                        // server list about four times.
                        HamletLogUtil.e(TAG, "getPunServerPing fail, code = " + code + ", msg = " + message);

                        // Poll the ping cache until servers are available or the timer runs out
                        new CountDownTimer(4000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                HamletLogUtil.d(TAG, "定时器检查ping缓存 onTick");
                                // A list that is no longer empty means some other fetch filled it;
                                // the timer is cancelled so onFinish and its error toast never
                                // run.
                                if (!ServerPingManager.instance.getServers().isEmpty()) {
                                    HamletLogUtil.d(TAG, "定时器检查ping缓存成功");
                                    setLoading(false);
                                    cancel();
                                    openCreateRoom();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Reached only when no tick found servers, so the user gets an
                                // error toast and the loading dialog is hidden.
                                HamletLogUtil.d(TAG, "定时器检查ping缓存 onFinish");
                                ToastUtil.showErrorToast(getContext());
                                setLoading(false);
                            }
                        }.start();

                    }

                    @Override
                    public void onSuccess(@Nullable JSONObject model, int code, String message) {
                        // A successful fetch opens room creation at once, without checking the
                        // list again.
                        setLoading(false);
                        openCreateRoom();
                    }
                });
            } else {
                openCreateRoom();
            }
        } else if (id == R.id.id_share_button) {
            PageMonitor.getInstance().reportButtonClick(111, 1, -1);
            // This button id leads to quickEnterRoom with the current world id and name and
            // RoomCreateType.APP.
            GameController.instance.quickEnterRoom(worldId, worldName, RoomCreateType.APP);
        } else if (id == R.id.id_online_room_button) {
            PageMonitor.getInstance().reportButtonClick(135, 1, -1);
            // Opens the online-room list for the current model, with the fixed title and the
            // "world"/"online_room" strings passed along.
            OnlineRoomFragment.openWithWorldModel(
                    worldModel,
                    getString(R.string.world_online_room_title),
                    "world",
                    "online_room"
            );
        } else if (id == R.id.id_more_button || id == R.id.id_more_icon) {
            showMoreMenu();
        } else if (id == R.id.button_portal) {
            // Creating a portal also sets the prompt count to 3, so the prompt does not show on
            // later detail pages.
            PageMonitor.getInstance().reportSpecialButtonClick(136);
            PortalManager.createPublicPortal(worldId, worldName, cover);
            PreferenceUtil.getUserPreferences().edit().putInt("create_portal_prompt_show_time", 3).apply();
        }
    }

    private void showMoreMenu() {
        List<BottomListDialog.ButtonItem> buttonItems = new ArrayList<>();
        // Builds three menu items. The two share items do nothing when worldModel is null, and
        // each reports its share destination to ShareTracker before opening.
        buttonItems.add(new BottomListDialog.ButtonItem(getString(R.string.share_world_post), false, view -> {
            if (worldModel != null) {
                ShareTracker.ShareType shareType = ShareTracker.ShareType.NATIVE;
                ShareTracker.ShareInfoType shareInfoType = ShareTracker.ShareInfoType.WORLD;
                ShareTracker.INSTANCE.reportShareClick(shareType, shareInfoType, ShareTracker.ShareDestination.DYNAMIC, worldModel.getWorldId());
                DynamicNavigator.instance.openPublish(null, worldModel);
            }
        }));
        buttonItems.add(new BottomListDialog.ButtonItem(getString(R.string.world_detail_menu_share_to_im), false, view -> {
            if (worldModel != null) {
                ShareTracker.ShareType shareType = ShareTracker.ShareType.NATIVE;
                ShareTracker.ShareInfoType shareInfoType = ShareTracker.ShareInfoType.WORLD;
                ShareTracker.INSTANCE.reportShareClick(shareType, shareInfoType, ShareTracker.ShareDestination.IM, worldModel.getWorldId());
                openIm();
            }
        }));
        // The report item wraps the current model in a one-item WorldReportTarget list and passes
        // it under Constants.reportDataKey.
        buttonItems.add(new BottomListDialog.ButtonItem(getString(R.string.report), true, view -> {
            ArrayList<WorldReportTarget> targets = new ArrayList<>();
            targets.add(new WorldReportTarget(worldModel));
            Bundle bundle = new Bundle();
            bundle.putSerializable(Constants.reportDataKey, targets);
            FragmentNavigator.openFragment(new ReportFragment(), bundle, false, false);
            PageMonitor.getInstance().reportButtonClick(104, 1, -1);
        }));
        // Hands the three items to BottomListDialog using the current context.
        BottomListDialog.showInGameMenuOrDialog(getContext(), buttonItems);
    }

}
