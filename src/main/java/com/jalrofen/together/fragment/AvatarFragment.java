/*
 * Runs the avatar page: a Unity-rendered 3D preview of one selected avatar above a draggable
 * bottom panel that holds three list tabs (owned, created, shop) and an expression panel.
 * Selections come from the tab fragments' callbacks and from EventBus events, and all pass through
 * changeAvatar, which updates currentAvatar, tells Unity through UnityBridge to enter or switch
 * the show, and refreshes the buttons and lists. Unity calls back through UnityCallModule for
 * sizing data and for a render texture id, and a native view is then created and bound to that
 * texture. Sizes measured after the first layout pass drive both the panel drag logic and the
 * heights sent to Unity. The initial tab is chosen only once the created-avatar request returns,
 * so tab requests that arrive earlier wait in pendingTab.
 */
package com.jalrofen.together.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.MainActivity;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.bridge.unity.UnityCallModule;
import com.jalrofen.together.game.menu.GameMenuState;
import com.jalrofen.together.hamlet.HamletActivityManager;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.AvatarExpressionData;
import com.jalrofen.together.model.AvatarShopData;
import com.jalrofen.together.model.PageModel;
import com.jalrofen.together.model.event.AvatarChangeTabEvent;
import com.jalrofen.together.model.event.AvatarFetchEvent;
import com.jalrofen.together.model.event.AvatarLikeChangeEvent;
import com.jalrofen.together.model.event.AvatarLoadEvent;
import com.jalrofen.together.model.event.AvatarRemoveEvent;
import com.jalrofen.together.model.event.AvatarUseEvent;
import com.jalrofen.together.model.event.HideAvatarShopNewEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.rating.RatingManager;
import com.jalrofen.together.report.AvatarReportTarget;
import com.jalrofen.together.report.ReportFragment;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.GuideUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PreferenceUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TouchClickSimulator;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.AvatarGuideView;
import com.jalrofen.together.view.AvatarHowCloneDialog;
import com.jalrofen.together.view.AvatarTextureView;
import com.jalrofen.together.view.AvatarView;
import com.jalrofen.together.view.adapter.AvatarGridAdapter;
import com.jalrofen.together.view.dialog.AvatarGuideDialog;
import com.jalrofen.together.view.dialog.BottomListDialog;
import com.jalrofen.together.webview.HamletWebViewFragment;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

// Avatar页面视图类
public class AvatarFragment extends BaseTabFragment
        implements UnityCallModule.AvatarShowDataProvider, UnityCallModule.AvatarRTIdListener, View.OnClickListener,
        AvatarMyFragment.AvatarMyListener, AvatarShopFragment.AvatarShopListener,
        AvatarCreatedFragment.AvatarActionListener {
    private static final String TAG = CommonUtil.addAppPrefix("AvatarFragment");

    // tab类型，0-我的，1-创建的，2-商城
    private int currentTab = -1;
    /**
     * Avatars whose bundles have been shown, in order of first display. trackLoadedAvatar skips
     * duplicates (by equals) and caps the list at 50, unloading the oldest bundle in Unity;
     * onDestroy clears it.
     */
    private List<Avatar> loadedAvatars = new ArrayList<>();//已经加载的avatar
    /**
     * Tab requested by an AvatarChangeTabEvent; -1 means none. It is not cleared after use, and
     * changeToPendingTab re-validates it each time it is applied.
     */
    private int pendingTab = -1;//等待切换的tab
    /**
     * Becomes true only after the created-avatar request has returned, on success or failure.
     * Until then tab events are only stored in pendingTab, and determineInitTab applies them.
     */
    private boolean initTabDetermined = false;//是否已经决定了初始tab
    /**
     * Each helper is built with this fragment as click listener, and onClick handles the three tab
     * icon ids. The same instances also receive ACTION_UP from bottom panel gestures that barely
     * move, so taps that land on the panel still reach the icons.
     */
    private TouchClickSimulator myTabTouchHelper = new TouchClickSimulator(this);
    private TouchClickSimulator createdTabTouchHelper = new TouchClickSimulator(this);
    private TouchClickSimulator shopTabTouchHelper = new TouchClickSimulator(this);

    /**
     * The three tab fragments are created lazily in switchTabFragment or taken back from restored
     * children in onViewCreated. They stay null until then, so every use checks for null first.
     */
    private AvatarMyFragment myFragment;
    private AvatarCreatedFragment createdFragment;
    private AvatarShopFragment shopFragment;
    /**
     * Shop response cached by prefetchShopData. It is given to the shop fragment when that
     * fragment is created, or pushed to it when the response arrives later. Once it holds a
     * non-null avatar list, no further request is made.
     */
    private AvatarShopData shopData;

    /**
     * Page of the two-page guide overlay: 0 on the first page, 1 after the first "next" click. A
     * click while at 1 removes the overlay.
     */
    private int guideStep = 0;
    /**
     * Tracker for the guide page on screen. It is finished before being replaced, and finished and
     * cleared when the guide ends.
     */
    private GuideUtil.GuideFlowTracker guideTimer;

    private Avatar currentAvatar;//当前选中的Avatar
    /**
     * Last height sent to Unity through changeAvatarHeight. setBottomPanelHeight compares it with
     * avatarHalfHeight so that an unchanged height is not sent again while the panel is at or
     * above its default.
     */
    private int currentAvatarHeight;//当前Avatar占位View高度

    // 根布局（RelativeLayout）宽度
    private int rootWidth;
    // 根布局（RelativeLayout）高度
    private int rootHeight;
    // 全屏Avatar占位高度
    private int avatarViewHeight;
    /**
     * Height of the avatar area while the panel sits at its default height: rootHeight × 0.55
     * outside the Unity activity, × 0.45 inside it. For a 2000 px root that is 1100 or 900. The
     * guide title margin is also derived from it.
     */
    private int avatarHalfHeight;
    // 3D容器
    private FrameLayout avatarContainer;
    // Avatar渲染View，AvatarView或AvatarTextureView
    private View avatarView;
    // Unity渲染纹理Id
    private int avatarRtId = 0;
    //表情页面
    private ExpressionFragment expressionFragment;
    //表情页面未创建时暂存的数据
    private AvatarExpressionData pendingExpressionData;

    // Avatar页面整体背景遮罩View
    private View maskView;

    // 状态栏高度
    private int topBarHeight;
    /**
     * Resized to the status bar height by updateTopBarHeight.
     */
    private View topBarView;

    // 根布局
    private RelativeLayout rootLayout;

    /**
     * Its top edge sets expandedPanelHeight, and it fades together with the panel when the panel
     * is dragged above its default height.
     */
    private View contentHeader;
    // 指引按钮
    private ImageView guideButton;
    // 左边面板
    private View leftPanel;
    /**
     * Shows whether the selected avatar is the user's applied one. Clicking it switches the
     * selection back to the applied avatar.
     */
    private ImageView useMyAvatarButton;
    private ImageView detailButton;
    /**
     * Fades as the panel rises and shifts down as it shrinks. Its top edge bounds the fade range
     * in setBottomPanelHeight.
     */
    private View panelBackground;

    /**
     * Fetch, use or how-to-clone button. Before a fetch or use request it is disabled, and each
     * callback enables it again.
     */
    private TextView actionButton;
    /**
     * Fades above the default panel height; below it, a negative bottom margin pushes it down.
     */
    private View sidePanel;
    private View footerView;
    private View expressionButton;
    private ImageView expressionOpenIcon;
    private ImageView expressionClosedIcon;
    private TextView expressionLabel;
    /**
     * Shown until the expression panel has been opened once, which stores "expression_clicked" in
     * the user preferences.
     */
    private ImageView expressionNewBadge;
    private View likeButton;
    private LottieAnimationView likeAnimation;
    private View shareButton;

    private TextView likeCountText;
    private ImageView coinIcon;
    private TextView coinCountText;

    // 底部控制Avatar高度的面板
    private View bottomPanel;
    // 按下位置
    private float touchStartY;
    /**
     * Set to the same dimension as minPanelHeight in onViewCreated.
     */
    private int initialPanelHeight;
    /**
     * Panel height at ACTION_DOWN. At ACTION_UP it is compared with the current height to tell a
     * tap from a drag.
     */
    private int touchStartPanelHeight;
    // 底部面板默认高度
    private int defaultPanelHeight;
    // 底部面板最大高度，上滑时
    private int expandedPanelHeight;
    // 底部面板最小高度，下滑时
    private int minPanelHeight;

    /**
     * Its bottom margin is set to defaultPanelHeight in updateBottomMargin.
     */
    private View bottomSpacer;
    /**
     * Set visible when the tab lists return and hidden 300 ms after the expression panel opens.
     */
    private View expressionOverlay;
    private View expressionContainer;

    private View tabMyIndicator;
    private ImageView tabMyIcon;
    /**
     * Visible only after the created-avatar request returns a non-empty list. Its visibility
     * decides whether a requested tab 1 may be applied.
     */
    private View createdHint;
    private View tabCreatedIndicator;
    private ImageView tabCreatedIcon;
    private ImageView shopNewBadge;
    private View tabShopIndicator;
    /**
     * First page of created avatars. It is handed to the created tab when that tab is created, or
     * pushed to it if the tab already exists.
     */
    private PageModel<Avatar> createdPageModel;
    private ImageView tabShopIcon;

    /**
     * Mode of the last selection: -1 for anything except shop clicks, which pass their adapter
     * mode. MODE_CLONE turns the action button into a how-to-clone button.
     */
    int avatarModeType = -1;
    /**
     * Tracks the loading overlay state so showAvatarLoading posts UI work only when the state
     * actually changes.
     */
    private boolean isLoadingShown = false;

    /**
     * The four slide animations are built lazily by initAnimations on the first expression toggle.
     */
    private Animation showAnim;
    private Animation hideAnim;
    private Animation showSlowAnim;
    private Animation hideSlowAnim;
    /**
     * Inflated by showGuideOverlay and attached to MainActivity's container when the Unity
     * activity is not foreground, otherwise to rootLayout. onGuideNextClick removes it from the
     * same place, chosen by the same test.
     */
    private ConstraintLayout guideOverlay;
    private View loadingOverlay;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Kept as one instance so that showMaskView can cancel any pending hide with removeCallbacks
     * before showing the mask again.
     */
    private Runnable hideMaskRunnable = new Runnable() {
        @Override
        public void run() {
            HamletLogUtil.d(TAG, "mHideAvatarMaskRunnable run");
            if (maskView != null) {
                maskView.setVisibility(View.GONE);
            }
        }
    };

    public static AvatarFragment newInstance() {
        return new AvatarFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_avatar_space_activity;
    }

    @Override
    public int getTabTitleRes() {
        return 2;
    }

    /**
     * Opens the avatar page wherever the user is. With the Unity activity in front it shows the
     * avatar menu there; otherwise it starts MainActivity with "key_tab_type" 2. A valid tab (0 to
     * 2) is then posted as a sticky event carrying the current in-game flag; any other value posts
     * nothing and the page opens on its default tab.
     */
    public static void startAvatarActivity(int tabType) {
        if (UnityActivity.isForeground) {
            UnityActivity unityActivity = GameController.instance.getUnityActivity();
            if (unityActivity == null) {
                HamletLogUtil.e(TAG, "start abort, unityActivity null");
                return;
            }
            unityActivity.showMenuFragment(GameMenuState.AVATAR, null);
        } else {
            Intent intent = new Intent(HamletApplication.getInstance().getCurrentActivity(), MainActivity.class);
            intent.putExtra("key_tab_type", 2);
            HamletApplication.getInstance().getCurrentActivity().startActivity(intent);
        }
        if (isValidTab(tabType)) {
            // Sticky, so a fragment that registers after the post still receives it.
            // onEventAvatarChangeTab removes it only in the instance whose host matches the
            // in-game flag.
            EventBus.getDefault().postSticky(new AvatarChangeTabEvent(UnityActivity.isForeground, tabType));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HamletLogUtil.d(TAG, "onCreate");
        // Registering here pairs with unregistering in onDestroy. A sticky tab event delivered now
        // finds initTabDetermined false and is only stored in pendingTab.
        EventBus.getDefault().register(this);
        CommonUtil.getGlEsVersion();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HamletLogUtil.d(TAG, "onViewCreated");
        topBarHeight = FragmentNavigator.getStatusBarHeightFor(this);
        // The minimum panel height comes from the avatar_guide_height dimension; dragging the
        // panel down stops there.
        initialPanelHeight = minPanelHeight = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.avatar_guide_height);

        rootLayout = view.findViewById(R.id.root_layout);
        avatarContainer = view.findViewById(R.id.avatar_container);
        topBarView = view.findViewById(R.id.top_bar);
        updateTopBarHeight();
        maskView = view.findViewById(R.id.mask_view);
        loadingOverlay = view.findViewById(R.id.avatar_loading_overlay);
        loadingIndicator = view.findViewById(R.id.avatar_loading_indicator);

        contentHeader = view.findViewById(R.id.avatar_header);
        guideButton = view.findViewById(R.id.iv_guide);
        guideButton.setOnClickListener(this);

        leftPanel = view.findViewById(R.id.left_panel);
        CommonUtil.setShadow(leftPanel, 5);
        actionButton = view.findViewById(R.id.btn_fetch);
        actionButton.setOnClickListener(this);
        sidePanel = view.findViewById(R.id.right_panel);

        useMyAvatarButton = view.findViewById(R.id.btn_use);
        useMyAvatarButton.setOnClickListener(this);
        detailButton = view.findViewById(R.id.btn_detail);
        detailButton.setOnClickListener(this);

        panelBackground = view.findViewById(R.id.panel_background);

        footerView = view.findViewById(R.id.avatar_footer);
        CommonUtil.setShadow(footerView, 10);
        expressionButton = view.findViewById(R.id.expression_btn);
        expressionButton.setOnClickListener(this);
        expressionOpenIcon = view.findViewById(R.id.expression_icon_img_open);
        expressionClosedIcon = view.findViewById(R.id.expression_icon_img_closed);
        expressionLabel = view.findViewById(R.id.expression_text);
        expressionNewBadge = view.findViewById(R.id.expression_red_dot);
        if (!PreferenceUtil.getUserPreferences().getBoolean("expression_clicked", false)) {
            expressionNewBadge.setVisibility(View.VISIBLE);
        }

        likeButton = view.findViewById(R.id.like_btn);
        likeButton.setOnClickListener(this);
        likeAnimation = view.findViewById(R.id.avatar_image_view);
        likeCountText = view.findViewById(R.id.avatar_like_count);
        shareButton = view.findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);

        coinIcon = view.findViewById(R.id.coin_icon_img);
        coinCountText = view.findViewById(R.id.avatar_coin_count);

        bottomPanel = view.findViewById(R.id.bottom_panel);
        // Returning true consumes the whole gesture, which is needed for the panel to keep
        // receiving MOVE and UP after DOWN.
        bottomPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBottomPanelTouch(v, event);
                return true;
            }
        });

        bottomSpacer = view.findViewById(R.id.avatar_bottom_margin);
        expressionOverlay = view.findViewById(R.id.expression_overlay);
        expressionContainer = view.findViewById(R.id.avatar_container_2);
        expressionContainer.setVisibility(View.VISIBLE);

        tabMyIcon = view.findViewById(R.id.avatar_tab_my_icon);
        tabMyIcon.setOnTouchListener(myTabTouchHelper);
        tabMyIndicator = view.findViewById(R.id.avatar_tab_my_indicator);

        createdHint = view.findViewById(R.id.created_avatar_hint);
        tabCreatedIcon = view.findViewById(R.id.avatar_tab_create_icon);
        tabCreatedIcon.setOnTouchListener(createdTabTouchHelper);
        tabCreatedIndicator = view.findViewById(R.id.avatar_tab_create_indicator);
        tabShopIcon = view.findViewById(R.id.avatar_tab_shop_icon);
        shopNewBadge = view.findViewById(R.id.avatar_shop_red_dot);
        tabShopIcon.setOnTouchListener(shopTabTouchHelper);
        tabShopIndicator = view.findViewById(R.id.avatar_tab_shop_indicator);

        // Posted so that the sizes are read after the first layout pass. Before that, rootLayout
        // reports a height of 0 and prepareAfterViewLayout would return early.
        view.post(new Runnable() {
            @Override
            public void run() {
                prepareAfterViewLayout();
            }
        });

        // A page the system recreates finds the tabs it had among its restored children: they are
        // taken back, with their listeners, instead of a second set being added on top of them.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof AvatarMyFragment) {
                myFragment = (AvatarMyFragment) child;
                myFragment.setListener(this);
            } else if (child instanceof AvatarShopFragment) {
                shopFragment = (AvatarShopFragment) child;
                shopFragment.setListener(this);
            } else if (child instanceof AvatarCreatedFragment) {
                createdFragment = (AvatarCreatedFragment) child;
                createdFragment.setListener(this);
            } else if (child instanceof ExpressionFragment) {
                expressionFragment = (ExpressionFragment) child;
            }
        }
        // currentTab starts at -1, so this call always runs and shows the My tab, reusing a
        // restored My fragment if there is one. determineInitTab may switch to another tab later.
        changeTab(0);
        if (!PreferenceUtil.getUserPreferences().getBoolean("avatar_shop_viewed", false)) {
            shopNewBadge.setVisibility(View.VISIBLE);
        }

        // The applied avatar becomes the first selection, if there is one. The loading overlay
        // stays up until onAvatarsUpdated or onAvatarTextureReady hides it, and the created-avatar
        // request then decides the initial tab.
        initAvatarFromUserData();
        showAvatarLoading(true);
        fetchCreatedAvatars();
    }

    /**
     * Requests the first page of 20 created avatars. On success it stores the page, reveals the
     * created tab and selects the first avatar marked applying. Both outcomes then decide the
     * initial tab.
     */
    private void fetchCreatedAvatars() {
        HamletApi.getAuthorAvatars(0L, 20, new ResultCallback<PageModel<Avatar>>() {

            @Override
            public void onSuccess(PageModel<Avatar> model, int code, String msg) {
                if (model != null) {
                    List<Avatar> createdAvatars = model.getList();
                    HamletLogUtil.d(TAG, "fetchAvatarCreateData:" + CommonUtil.listSizeText(createdAvatars));
                    createdPageModel = model;
                    // A created tab taken back after a restore has no page of its own yet.
                    if (createdFragment != null) {
                        createdFragment.setPage(model, 20);
                    }
                    // A non-empty list reveals the created-tab hint, which is also what makes tab
                    // 1 acceptable to changeToPendingTab. Only the first applying avatar found is
                    // selected.
                    if (createdAvatars != null && !createdAvatars.isEmpty()) {
                        showCreatedHint();

                        for (Avatar avatar : createdAvatars) {
                            if (avatar != null && avatar.applying) {
                                HamletLogUtil.d(TAG, "getCreatedAvatars, find applying avatar, changeAvatar");
                                changeAvatar(avatar, -1);
                                break;
                            }
                        }
                    }
                }

                // determineInitTab runs before the flag is set, so a pending tab is applied here
                // exactly once. Events that arrive afterwards are applied directly by
                // onEventAvatarChangeTab.
                determineInitTab();
                initTabDetermined = true;
            }

            @Override
            public void onFailure(PageModel<Avatar> model, int code, String msg) {
                determineInitTab();
                initTabDetermined = true;
            }
        });
    }

    /**
     * Advances the two-page guide. On the first page, a new tracker replaces the current one and
     * the title text changes. On the second page, the tracker is finished, the overlay is detached
     * and the guide is marked done, so showGuideOverlay will not show it again.
     */
    private void onGuideNextClick() {
        if (guideStep < 1) {
            if (guideTimer != null) {
                guideTimer.finish();
            }
            guideTimer = GuideUtil.GuideFlowTracker.createStepFlow(602);
            guideTimer.complete();
            guideStep++;
            TextView title = guideOverlay.findViewById(R.id.avatar_guide_title);
            if (title != null) {
                title.setText(R.string.guide_tab1);
            }
        } else {
            GuideUtil.GuideFlowTracker old = guideTimer;
            if (old != null) {
                old.finish();
                guideTimer = null;
            }
            if (!UnityActivity.isForeground) {
                Activity activity = HamletApplication.getInstance().getCurrentActivity();
                if (activity instanceof MainActivity) {
                    ViewGroup container = ((MainActivity) activity).getContainer();
                    container.removeView(guideOverlay);
                }
            } else {
                rootLayout.removeView(guideOverlay);
            }
            GuideUtil.markAvatarGuideDone();
        }
    }

    /**
     * DOWN records the start point and height, MOVE resizes the panel by the vertical offset from
     * DOWN, and UP or CANCEL snaps the panel to one of three heights. Only UP can count as a tap.
     */
    private void onBottomPanelTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        HamletLogUtil.d(TAG, "mBottomPanel onTouch, action:" + action + ", x:" + x + ", y:" + y);
        if (action == MotionEvent.ACTION_DOWN) {
            touchStartY = y;
            touchStartPanelHeight = bottomPanel.getHeight();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A positive offset (finger moving down) shrinks the panel; a negative one grows it.
            float deltaY = y - touchStartY;
            handleBottomPanelMove(deltaY);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resolveBottomPanelHeight();
            touchStartY = 0f;
            if (action == MotionEvent.ACTION_UP) {
                int deltaHeight = bottomPanel.getHeight() - touchStartPanelHeight;
                deltaHeight = Math.abs(deltaHeight);
                HamletLogUtil.d(TAG, "mBottomPanel onTouch up, deltaHeight:" + deltaHeight);
                // 几乎没有拖动时，当作点击分发给各个tab
                if (deltaHeight <= 5) {
                    if (myTabTouchHelper != null) {
                        myTabTouchHelper.handleActionUp(view, x, y);
                    }
                    if (createdTabTouchHelper != null) {
                        createdTabTouchHelper.handleActionUp(view, x, y);
                    }
                    if (shopTabTouchHelper != null) {
                        shopTabTouchHelper.handleActionUp(view, x, y);
                    }
                }
            }
        }
    }

    /**
     * Computes the new height as the current height minus the offset and clamps it to
     * [minPanelHeight, expandedPanelHeight]. It returns early when the panel is not yet laid out,
     * or already sits at the bound it would be clamped to, which avoids redundant layout passes
     * and Unity messages. Example: height 800 and offset -30 give 830.
     */
    private void handleBottomPanelMove(float deltaY) {
        int panelHeight = bottomPanel.getHeight();
        if (panelHeight <= 0) {
            HamletLogUtil.d(TAG, "handleBottomPanelMove, panelHeight<=0");
            return;
        }
        int newHeight = panelHeight - (int) deltaY;
        HamletLogUtil.d(TAG, "handleBottomPanelMove, panelHeight:" + panelHeight + ", newHeight:" + newHeight);
        if (newHeight >= expandedPanelHeight) {
            HamletLogUtil.d(TAG, "handleBottomPanelMove, newHeight reach mBottomPanelMaxHeight");
            if (panelHeight == expandedPanelHeight) {
                return;
            }
            setBottomPanelHeight(expandedPanelHeight);
            return;
        }
        if (newHeight <= minPanelHeight) {
            HamletLogUtil.d(TAG, "handleBottomPanelMove, newHeight reach mBottomPanelMinHeight");
            if (panelHeight == minPanelHeight) {
                return;
            }
            setBottomPanelHeight(minPanelHeight);
            return;
        }
        setBottomPanelHeight(newHeight);
    }

    /**
     * Snaps to the nearest of three heights, using the midpoints between them as thresholds. With
     * min 200, default 880 and expanded 1700: above 1290 it goes to expanded, below 540 to min,
     * and otherwise back to default. Nothing is animated when the panel is already at the target.
     */
    private void resolveBottomPanelHeight() {
        int panelHeight = bottomPanel.getHeight();
        if (panelHeight <= 0) {
            HamletLogUtil.d(TAG, "resolveBottomPanelHeight, panelHeight<=0");
            return;
        }
        int destHeight;
        if (panelHeight > (defaultPanelHeight + expandedPanelHeight) / 2) {
            destHeight = expandedPanelHeight;
        } else if (panelHeight < (defaultPanelHeight + minPanelHeight) / 2) {
            destHeight = minPanelHeight;
        } else {
            destHeight = defaultPanelHeight;
        }
        HamletLogUtil.d(TAG, "resolveBottomPanelHeight, panelHeight:" + panelHeight + ", destHeight:" + destHeight);
        if (panelHeight == destHeight) {
            return;
        }
        animatePanelHeight(panelHeight, destHeight);
    }

    /**
     * Animates over 300 ms. Each frame goes through setBottomPanelHeight, so the fading, margins
     * and Unity height follow the animation instead of jumping at its end.
     */
    private void animatePanelHeight(int from, int to) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.setDuration(300L);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                setBottomPanelHeight(animatedValue);
            }
        });
        anim.start();
    }

    /**
     * Puts the panel back at its default height, if it is not there already, so that a newly
     * selected avatar is shown at the standard size.
     */
    private void syncBottomPanelHeight() {
        if (bottomPanel != null) {
            int panelHeight = bottomPanel.getHeight();
            if (panelHeight != defaultPanelHeight) {
                setBottomPanelHeight(defaultPanelHeight);
            }
        }
    }

    private void updateTopBarHeight() {
        ViewGroup.LayoutParams lp = topBarView.getLayoutParams();
        lp.height = topBarHeight;
        topBarView.setLayoutParams(lp);
    }

    private boolean isCreatedTabVisible() {
        return createdHint != null && createdHint.getVisibility() == View.VISIBLE;
    }

    //页面show后执行可能存在多次的调用
    @Override
    protected void onPageShow() {
        // Runs on each show. Rendering resumes and the Unity show is entered again;
        // enterAvatarShow does nothing while no avatar is selected. Outside the Unity activity the
        // creator dialog is offered once the activity manager is ready.
        super.onPageShow();

        resumeAvatarView();

        enterAvatarShow();

        if (!FragmentNavigator.isInUnityActivity(this)) {
            HamletActivityManager.dispatchActivities(new HamletActivityManager.HamletActivityCallback() {
                @Override
                public void onReady() {
                    HamletActivityManager.showCreatorDialog();
                }
            });
        }
    }

    /**
     * Does nothing when the tab is unchanged. It updates the three icons and indicators, then
     * swaps the child fragments. Any value other than 0 to 2 is stored in currentTab but changes
     * no icon and shows no fragment.
     */
    private void changeTab(int tabType) {
        if (currentTab == tabType) {
            HamletLogUtil.d(TAG, "changeTab, tabType no change");
            return;
        }
        HamletLogUtil.d(TAG, "changeTab to " + tabType);
        currentTab = tabType;
        switch (tabType) {
            case 0:
                tabMyIcon.setImageResource(R.mipmap.iv_avatar_my2);
                tabMyIndicator.setVisibility(View.VISIBLE);
                tabShopIcon.setImageResource(R.mipmap.iv_avatar_shop1);
                tabShopIndicator.setVisibility(View.INVISIBLE);
                tabCreatedIcon.setImageResource(R.mipmap.iv_avatar_create1);
                tabCreatedIndicator.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tabMyIcon.setImageResource(R.mipmap.iv_avatar_my1);
                tabMyIndicator.setVisibility(View.INVISIBLE);
                tabShopIcon.setImageResource(R.mipmap.iv_avatar_shop1);
                tabShopIndicator.setVisibility(View.INVISIBLE);
                tabCreatedIcon.setImageResource(R.mipmap.iv_avatar_create2);
                tabCreatedIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                tabMyIcon.setImageResource(R.mipmap.iv_avatar_my1);
                tabMyIndicator.setVisibility(View.INVISIBLE);
                tabShopIcon.setImageResource(R.mipmap.iv_avatar_shop2);
                tabShopIndicator.setVisibility(View.VISIBLE);
                tabCreatedIcon.setImageResource(R.mipmap.iv_avatar_create1);
                tabCreatedIndicator.setVisibility(View.INVISIBLE);
                break;
        }
        switchTabFragment(tabType);
    }

    /**
     * Loads the animation matching the change the next tap would make (unlike when liked) and
     * rewinds it to frame 0. Callers must make sure currentAvatar is non-null.
     */
    private void updateLikeAnimation() {
        String animName = currentAvatar.liked ? "lottie_unlike.zip" : "lottie_like.zip";
        likeAnimation.setAnimation(animName);
        likeAnimation.setProgress(0f);
    }

    /**
     * Applies pendingTab only when it is 0 to 2, and only allows tab 1 when the created tab is
     * visible. It returns whether a switch was attempted; determineInitTab falls back to other
     * rules when it returns false.
     */
    private boolean changeToPendingTab() {
        if (!isValidTab(pendingTab)) {
            HamletLogUtil.e(TAG, "changeToParamDestTab, tabType invalid");
            return false;
        }
        if (pendingTab == 1 && !isCreatedTabVisible()) {
            HamletLogUtil.e(TAG, "changeToParamDestTab, not support create tab");
            return false;
        }
        changeTab(pendingTab);

        return true;
    }

    /**
     * Returns without doing anything unless the host is an AppCompatActivity. The commit allows
     * state loss, so calling it after the state has been saved does not throw, but the change may
     * then not survive recreation.
     */
    private void switchTabFragment(int type) {
        if (!(getActivity() instanceof AppCompatActivity)) {
            return;
        }
        // Tab fragments are created on first visit (or taken back from those restored, see
        // onViewCreated) and only shown or hidden afterwards, so their state survives tab switches.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (type == 0) {
            if (myFragment == null) {
                myFragment = new AvatarMyFragment(this);
                myFragment.setListener(this);
                transaction.add(R.id.avatar_list_container, myFragment);
            } else {
                FragmentNavigator.setFragmentVisible(transaction, myFragment, true);
            }
            FragmentNavigator.setFragmentVisible(transaction, shopFragment, false);
            FragmentNavigator.setFragmentVisible(transaction, createdFragment, false);
        } else if (type == 2) {
            if (shopFragment == null) {
                shopFragment = new AvatarShopFragment(this);
                // shopData may still be null here. prefetchShopData pushes the data to this
                // fragment once the response arrives.
                shopFragment.applyShopData(shopData);
                shopFragment.setListener(this);
                transaction.add(R.id.avatar_list_container, shopFragment);
            } else {
                FragmentNavigator.setFragmentVisible(transaction, shopFragment, true);
            }
            FragmentNavigator.setFragmentVisible(transaction, myFragment, false);
            FragmentNavigator.setFragmentVisible(transaction, createdFragment, false);
        } else if (type == 1) {
            if (createdFragment == null) {
                createdFragment = new AvatarCreatedFragment(this);
                // createdPageModel is null if the request has not returned yet.
                // fetchCreatedAvatars then hands the page to this fragment when it arrives.
                createdFragment.setPage(createdPageModel, 20);
                createdFragment.setListener(this);
                transaction.add(R.id.avatar_list_container, createdFragment);
            } else {
                FragmentNavigator.setFragmentVisible(transaction, createdFragment, true);
            }
            FragmentNavigator.setFragmentVisible(transaction, myFragment, false);
            FragmentNavigator.setFragmentVisible(transaction, shopFragment, false);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets the panel height, then adjusts the rest of the page. Above the default height the
     * panels fade: with rootHeight 2000, background top 400 and default 880, maxHeight is 1600, so
     * at height 1240 alpha is (1600−1240)/(1600−880) = 0.5. At or below the default they stay
     * opaque and are pushed down by the shortfall.
     */
    private void setBottomPanelHeight(int height) {
        HamletLogUtil.d(TAG, "setBottomPanelHeight:" + height);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
        lp.height = height;
        bottomPanel.setLayoutParams(lp);

        if (height > defaultPanelHeight) {
            // 面板高于默认高度时，按上滑比例淡出
            int maxHeight = rootHeight - panelBackground.getTop();
            float alpha = (float) (maxHeight - height) / (maxHeight - defaultPanelHeight);
            setBottomPanelAlpha(alpha);
        } else {
            setBottomPanelAlpha(1);
            // A shortfall of 200 px becomes a -200 px bottom margin on both views, so they slide
            // down with the panel's top edge.
            int bottomMargen = defaultPanelHeight - height;
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) sidePanel.getLayoutParams();
            lp2.bottomMargin = -bottomMargen;
            sidePanel.setLayoutParams(lp2);
            lp2 = (RelativeLayout.LayoutParams) panelBackground.getLayoutParams();
            lp2.bottomMargin = -bottomMargen;
            panelBackground.setLayoutParams(lp2);
        }

        // Below the default height the Unity avatar grows by the same shortfall, for example
        // avatarHalfHeight + 200. At or above it, the half height is sent again only if the last
        // sent height differs.
        if (height < defaultPanelHeight) {
            changeAvatarHeight(avatarHalfHeight + (defaultPanelHeight - height));
        } else {
            if (avatarHalfHeight != currentAvatarHeight) { // 高度变量有变化才更新
                changeAvatarHeight(avatarHalfHeight);
            }
        }
    }

    private void setBottomPanelAlpha(float alpha) {
        sidePanel.setAlpha(alpha);
        panelBackground.setAlpha(alpha);
        contentHeader.setAlpha(alpha);
    }

    /**
     * Records the height and sends it to Unity together with the root width.
     */
    private void changeAvatarHeight(int height) {
        HamletLogUtil.d(TAG, "changeAvatarHeight, height:" + height);
        currentAvatarHeight = height;
        UnityBridge.sendAvatarShowSizeChange(rootWidth, height);
    }

    // 判断是否是当前用户正在使用的avatar
    private boolean isUserAvatarCurrent() {
        Avatar userAvatar = AvatarManager.getAppliedAvatar();
        return userAvatar != null && userAvatar.equals(currentAvatar);
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();

        // Mirrors onPageShow: rendering pauses, the Unity show is left and the operating avatar is
        // cleared.
        pauseAvatarView();

        exitAvatarShow();

    }

    //页面完全可见时调用
    @Override
    public void onResume() {
        // Shop data is prefetched only while this fragment is not hidden.
        super.onResume();
        HamletLogUtil.d(TAG, "onResume, isHidden:" + isHidden());
        if (!isHidden()) {
            prefetchShopData();
        }
    }

    /**
     * Skips the request when shop data with an avatar list is already cached. A failure is only
     * logged, so the next visible resume tries again.
     */
    private void prefetchShopData() {
        if (shopData != null && shopData.avatars != null) {
            return;
        }
        HamletApi.getAvatarShop(new ResultCallback<AvatarShopData>() {
            @Override
            public void onSuccess(AvatarShopData data, int status, String msg) {
                shopData = data;
                if (shopFragment != null) {
                    shopFragment.applyShopData(shopData);
                }
            }

            @Override
            public void onFailure(AvatarShopData data, int err, String errMsg) {
                HamletLogUtil.e(TAG, "prefetchAvatarShopData onFailure code:" + err + ", message:" + errMsg);
            }
        });
    }

    /**
     * The view is either a GL-style AvatarView or an AvatarTextureView, each with its own pause
     * call. With no view yet, nothing happens.
     */
    private void pauseAvatarView() {
        if (avatarView instanceof AvatarView) {
            ((AvatarView) avatarView).onPause();
        } else if (avatarView instanceof AvatarTextureView) {
            ((AvatarTextureView) avatarView).pauseAvatarRender();
        }
    }

    private void resumeAvatarView() {
        if (avatarView instanceof AvatarView) {
            ((AvatarView) avatarView).onResume();
        } else if (avatarView instanceof AvatarTextureView) {
            ((AvatarTextureView) avatarView).resumeAvatarRender();
        }
    }

    @Override
    public void onTabSelected(boolean selected) {
        super.onTabSelected(selected);
        HamletLogUtil.d(TAG, "onWindowFocusChanged:" + selected);
        if (selected) {
            resumeAvatarView();
        } else {
            pauseAvatarView();
        }
    }

    /**
     * Unity's callbacks are cleared before the event bus is unregistered, so Unity stops calling
     * this fragment once it is destroyed. The loading state and the selection are then reset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HamletLogUtil.d(TAG, "onDestroy");
        UnityCallModule.setAvatarRTIdListener(null);
        UnityCallModule.setAvatarShowDataProvider(null);
        EventBus.getDefault().unregister(this);

        // 界面消失，隐藏加载UI
        showAvatarLoading(false);
        currentAvatar = null;
        if (loadedAvatars != null) {
            loadedAvatars.clear();
        }
    }

    /**
     * Closes the expression panel and brings back the current tab with the same slide animations,
     * then shows the overlay again.
     */
    private void showTabContent() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right,
                R.anim.slide_out_right);
        if (expressionFragment != null) {
            FragmentNavigator.setFragmentVisible(transaction, expressionFragment, false);
        }
        Fragment tabFragment = currentTabFragment();
        FragmentNavigator.setFragmentVisible(transaction, tabFragment, true);
        transaction.commitAllowingStateLoss();
        expressionOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Tab -1 and tab 0 both map to the My fragment. The result can be null if that tab was never
     * created.
     */
    private Fragment currentTabFragment() {
        switch (currentTab) {
            case 1:
                return createdFragment;
            case 2:
                return shopFragment;
            default:
                return myFragment;
        }
    }

    /**
     * Builds the animations once; a non-null hideAnim marks them as built. Fill-after keeps each
     * view at the animation's end position, so hidden controls stay off screen until the opposite
     * animation runs.
     */
    private synchronized void initAnimations() {
        if (hideAnim != null) {
            return;
        }

        final Context context = getContext();
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
        hideAnim.setFillAfter(true);
        hideAnim.setDuration(800L);
        showAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        showAnim.setFillAfter(true);
        showAnim.setDuration(500L);

        hideSlowAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_vertical);
        hideSlowAnim.setFillAfter(true);
        hideSlowAnim.setDuration(800L);
        showSlowAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_vertical);
        showSlowAnim.setFillAfter(true);
        showSlowAnim.setDuration(500L);

    }

    /**
     * Passing true slides the controls back in (when the expression panel closes); passing false
     * slides them out. The guide button and side panel use the vertical animations and the rest
     * use the bottom ones.
     */
    private void playExpressionAnimation(final boolean entering) {
        initAnimations();
        if (entering) {
            leftPanel.startAnimation(showAnim);
            likeButton.startAnimation(showAnim);
            shareButton.startAnimation(showAnim);
            guideButton.startAnimation(showSlowAnim);
            sidePanel.startAnimation(showSlowAnim);
        } else {
            leftPanel.startAnimation(hideAnim);
            likeButton.startAnimation(hideAnim);
            shareButton.startAnimation(hideAnim);
            guideButton.startAnimation(hideSlowAnim);
            sidePanel.startAnimation(hideSlowAnim);
        }
    }

    /**
     * Marks the expression panel as seen and hides its badge. It adds the expression fragment, or
     * shows it if it already exists, and hides the current tab in the same transaction. It returns
     * true when a new fragment was added, so the caller can delay the hide animation.
     */
    private boolean addExpressionFragment() {
        SharedPreferences prefs = PreferenceUtil.getUserPreferences();
        prefs.edit().putBoolean("expression_clicked", true).apply();
        expressionNewBadge.setVisibility(View.GONE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right,
                R.anim.slide_out_right);
        boolean addNewFragment = false;
        if (expressionFragment == null) {
            expressionFragment = new ExpressionFragment(false);
            // Hands over any expression data that arrived before this fragment existed; the value
            // may be null.
            expressionFragment.setExpressionData(pendingExpressionData);
            transaction.add(R.id.avatar_container_2, expressionFragment);
            addNewFragment = true;
        } else {
            FragmentNavigator.setFragmentVisible(transaction, expressionFragment, true);
        }

        Fragment tabFragment = currentTabFragment();
        FragmentNavigator.setFragmentVisible(transaction, tabFragment, false);
        transaction.commitAllowingStateLoss();
        expressionOverlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                expressionOverlay.setVisibility(View.GONE);
            }
        }, 300);
        return addNewFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        HamletLogUtil.d(TAG, "onStart");
    }

    /**
     * Only valid while the host matches the foreground state. It tells Unity to switch the
     * displayed bundle, drops the previous avatar's expression data, which onEventAvatarLoad later
     * replaces, and records the operating avatar.
     */
    private void sendAvatarShowChange() {
        if (!checkInGameState("avatarShowChange")) {
            return;
        }
        UnityBridge.showAvatarChange(currentAvatar.avatar_id, currentAvatar.bundle, currentAvatar.asset_name,
                currentAvatar.bundle_name, false);
        updateExpressionData(null);
        AvatarManager.getInstance().setOperatingAvatar(currentAvatar);
    }

    /**
     * Passes only when the fragment's host matches the foreground state: a fragment inside the
     * Unity activity needs that activity in front, and one outside needs it not to be.
     */
    private boolean checkInGameState(String logFun) {
        if (FragmentNavigator.isInUnityActivity(this)) {
            if (!UnityActivity.isForeground) {
                HamletLogUtil.e(TAG,
                        logFun + " checkInGameState=false, in-game fragment, current state not in game");
                return false;
            }
        } else {
            if (UnityActivity.isForeground) {
                HamletLogUtil.e(TAG,
                        logFun + " checkInGameState=false, out-game fragment, current state in game");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Tab icon ids arrive here through the TouchClickSimulator helpers, and the guide "next"
        // id through the overlay.
        int id = view.getId();
        if (id == R.id.btn_detail) {
            AvatarDetailFragment.startWithAvatar(currentAvatar, true);
        } else if (id == R.id.btn_use) {
            PageMonitor.getInstance().reportSpecialButtonClick(132);
            changeAvatar(AvatarManager.getAppliedAvatar(), -1);
        } else if (id == R.id.expression_btn) {
            PageMonitor.getInstance().reportButtonClick(110, 3, -1);
            toggleExpression();
        } else if (id == R.id.iv_guide) {
            PageMonitor.getInstance().reportButtonClick(129, 3, -1);
            showGuide();
        } else if (id == R.id.btn_fetch) {

            // In clone mode the button only explains how to clone. Otherwise an owned or
            // self-created avatar is applied, and any other avatar is fetched first.
            if (avatarModeType == AvatarGridAdapter.MODE_CLONE) {
                PageMonitor.getInstance().reportButtonClick(178, 1, -1);
                new AvatarHowCloneDialog(getContext()).show();
            } else {
                if (this.currentAvatar != null && GuideUtil.checkAvatarStore(getContext())) {
                    if (currentAvatar.fetched || currentAvatar.isSelfCreated()) {
                        // Nothing happens for an avatar that is already applying or when
                        // canUseAvatar refuses, and the button stays enabled.
                        if (!currentAvatar.applying && AvatarManager.canUseAvatar()) {
                            // 使用当前Avatar
                            actionButton.setEnabled(false);
                            applyAvatar();
                        }
                    } else {
                        actionButton.setEnabled(false);
                        // 获取、保存当前Avatar
                        fetchAvatar(currentAvatar);
                    }
                }
            }

        } else if (id == R.id.like_btn) {
            toggleLike();
        } else if (id == R.id.share_btn) {
            shareAvatar();
        } else if (id == R.id.avatar_tab_my_icon) {
            changeTab(0);
        } else if (id == R.id.avatar_tab_create_icon) {
            changeTab(1);
        } else if (id == R.id.avatar_tab_shop_icon) {
            changeTab(2);
        } else if (id == R.id.bt_guide_next) {
            onGuideNextClick();
        }
    }

    /**
     * Returns false for null or for the avatar already selected; the mode is stored even then.
     * With no previous selection or no texture yet (avatarRtId ≤ 0), it enters the Unity show from
     * scratch, if the host matches the foreground state; otherwise it only sends a change. The
     * tabs and buttons are refreshed and the panel is reset to default either way.
     */
    private boolean changeAvatar(Avatar avatar, int mode) {
        if (avatar == null) {
            return false;
        }

        avatarModeType = mode;
        HamletLogUtil.d(TAG, "changeAvatar, mode:" + mode + ", cloneOnly:" + avatar.cloneOnly());
        if (currentAvatar != null && currentAvatar.equals(avatar)) {
            HamletLogUtil.d(TAG, "changeAvatar, already same");
            return false;
        }
        HamletLogUtil.d(TAG, "changeAvatar:" + avatar.avatar_id);

        if (currentAvatar == null || avatarRtId <= 0) {
            currentAvatar = avatar;
            if (checkInGameState("avatarShowEnter")) {
                enterAvatarShow();
            }
        } else {
            currentAvatar = avatar;
            sendAvatarShowChange();
        }
        // Runs after currentAvatar is updated, so the new avatar is the one recorded and counted
        // toward the 50-bundle limit.
        trackLoadedAvatar();

        refreshAvatarUi();
        syncBottomPanelHeight();
        // Refreshes all three lists, so each one updates its selection mark, whichever tab is
        // visible.
        setMyFragmentMode(true);
        updateCreatedFragmentMode(true);
        setShopFragmentMode(true);
        return true;
    }

    private void setMyFragmentMode(boolean selected) {
        if (myFragment != null) {
            myFragment.refreshAdapter(selected);
        }
    }

    private void updateCreatedFragmentMode(boolean selected) {
        if (createdFragment != null) {
            createdFragment.refreshAdapter(selected);
        }
    }

    private void setShopFragmentMode(boolean selected) {
        if (shopFragment != null) {
            shopFragment.refreshMainAdapter(selected);
            shopFragment.refreshCloneAdapter();
        }
    }

    private void exitAvatarShow() {
        HamletLogUtil.d(TAG, "start avatarShowExit");
        if (FragmentNavigator.isInUnityActivity(this)) {
            UnityBridge.exitAvatarShowRoom();
        } else {
            UnityBridge.exitAvatarShow();
        }
        AvatarManager.getInstance().setOperatingAvatar(null);
    }

    /**
     * Unity asks for a new frame. Detached fragments skip it; an AvatarView gets a render request
     * and a texture view renders once.
     */
    @Override
    public void onAvatarRenderRequest() {
        if (!isAdded()) {
            return;
        }
        if (avatarView instanceof AvatarView) {
            ((AvatarView) avatarView).requestRender();
        } else if (avatarView instanceof AvatarTextureView) {
            ((AvatarTextureView) avatarView).renderOnce();
        }
    }

    /**
     * Applies the selected avatar. The callbacks only enable the button again and show a toast;
     * the applying flags change in onEventAvatarUse.
     */
    private void applyAvatar() {
        AvatarManager.useAvatar(currentAvatar, new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int code, String msg) {
                actionButton.setEnabled(true);
                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.use_avatar_success));
            }

            @Override
            public void onFailure(@Nullable Object data, int code, String msg) {
                actionButton.setEnabled(true);
                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.use_avatar_fail));
            }
        });
    }

    /**
     * Returns early, enabling the button again, when checkAvatarLimit reports the limit is
     * reached. On success it counts fetches in the preferences; outside the Unity activity, rating
     * strategy 3 is checked from the fourth fetch on and strategy 1 on every fetch.
     */
    private void fetchAvatar(Avatar avatar) {
        if (AvatarManager.getInstance().checkAvatarLimit(FragmentNavigator.isInUnityActivity(this))) {
            actionButton.setEnabled(true);
            return;
        }

        AvatarManager.getInstance().setAvatarStatus(avatar, 2, new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int code, String msg) {
                actionButton.setEnabled(true);
                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.fetch_avatar_success));
                int count = PreferenceUtil.getUserPreferences().getInt("rating_get_avatar_count", 0);
                ++count;
                PreferenceUtil.getUserPreferences().edit().putInt("rating_get_avatar_count", count).apply();
                if (!FragmentNavigator.isInUnityActivity(AvatarFragment.this)) {
                    if (count >= 4) {
                        RatingManager.checkStrategy3();
                    }
                    RatingManager.checkStrategy1();
                }
            }

            @Override
            public void onFailure(@Nullable Object data, int code, String msg) {
                actionButton.setEnabled(true);
                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.fetch_avatar_fail));
            }
        });
    }

    /**
     * The guide dialog's finish action opens the avatar guide web page; closing it does nothing.
     */
    private void showGuide() {
        AvatarGuideDialog.showGuide(new AvatarGuideView.GuideActionListener() {
            @Override
            public void onFinish() {
                PageMonitor.getInstance().reportButtonClick(130, 1, -1);
                HamletWebViewFragment.launchPage(HamletEnvironment.UrlConfig.getAvatarGuideUrl(), true, "avatar");
            }

            @Override
            public void onClose() {
            }
        });
    }

    /**
     * Changes the loading state only on a real change: a second show, or a hide while already
     * hidden, returns at once. The flag is updated before the activity check, and the views are
     * changed on the UI thread.
     */
    private void showAvatarLoading(boolean show) {
        if (show) {
            if (isLoadingShown) {
                return;
            }
            isLoadingShown = true;
        } else if (isLoadingShown) {
            isLoadingShown = false;
        } else {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingIndicator == null) {
                    return;
                }

                HamletLogUtil.d(TAG, "showAvatarLoading:" + show);
                if (show) {
                    loadingOverlay.setVisibility(View.VISIBLE);
                    loadingIndicator.show();
                } else {
                    loadingOverlay.setVisibility(View.GONE);
                    loadingIndicator.hide();
                }
            }
        });
    }

    /**
     * Unity reports the render texture. The id is stored before the foreground check, and the view
     * is built on the UI thread through the container's message queue.
     */
    @Override
    public void onAvatarTextureReady(int rtId) {
        HamletLogUtil.d(TAG, "onReceiveAvatarRTId:" + rtId + ", mCurrentAvatarRTId:" + avatarRtId);
        // The same texture id with an existing view means the renderer is already bound, so only
        // the mask is hidden.
        if (avatarRtId == rtId && avatarView != null) {
            // The 50 ms delay is the same as for rebinding in renderAvatar, shorter than the 500
            // ms used for a new view.
            postHideMask(50L);
            HamletLogUtil.d(TAG, "onReceiveAvatarRTId, not changed");
            return;
        }
        showAvatarLoading(false);
        // The id is recorded even when not in the foreground. A later call with the same id still
        // renders while no view has been created.
        avatarRtId = rtId;
        if (!isForeground()) {
            HamletLogUtil.d(TAG, "onReceiveAvatarRTId, not foreground");
            return;
        }
        avatarContainer.post(new Runnable() {
            @Override
            public void run() {
                renderAvatar();
            }
        });
    }

    /**
     * Does nothing without a selection. It refreshes the applied-avatar button, the action button,
     * the like state and the coin state, in that order.
     */
    private void refreshAvatarUi() {
        if (currentAvatar == null) {
            return;
        }

        updateFavoriteIcon();
        updateUseButton();

        updateAvatarInfoUi();
        updateCoinUi();
    }

    /**
     * A positive coins value shows the earned icon and yellow text; otherwise the not-earned icon
     * and white text. The number shown is total_coins, not coins.
     */
    private void updateCoinUi() {
        if (currentAvatar == null) {
            return;
        }
        int iconRes = currentAvatar.coins > 0 ? R.drawable.icon_coin_earned : R.drawable.icon_coin_not_earned;
        coinIcon.setImageResource(iconRes);
        coinCountText.setText(String.valueOf(currentAvatar.total_coins));
        int colorRes = currentAvatar.coins > 0 ? R.color.yellow_CB9500 : com.just.agentweb.R.color.white;
        coinCountText.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Colour and enabled state come from isInteractive and checkAvatarUseEnable. The label then
     * follows: "how to clone" in clone mode unless the avatar is applying, which also enables the
     * button; "in use" or "use" for owned or self-created avatars; "fetch" otherwise.
     */
    private void updateUseButton() {
        if (currentAvatar == null || actionButton == null) {
            return;
        }
        // 控制使用按钮颜色
        if (currentAvatar.isInteractive()) {
            actionButton.setEnabled(true);
            if (AvatarManager.checkAvatarUseEnable(false)) {
                actionButton.setTextColor(getResources().getColor(R.color.btn_text_color));
                actionButton.setBackgroundResource(R.drawable.drawable_border_too_corner_yellow);
            } else {
                actionButton.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
                actionButton.setBackgroundResource(R.drawable.drawable_border_too_corner_blue);
            }
        } else {
            actionButton.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
            actionButton.setBackgroundResource(R.drawable.drawable_border_too_corner_blue);
            actionButton.setEnabled(false);
        }

        if (avatarModeType == AvatarGridAdapter.MODE_CLONE
                && !currentAvatar.applying) {
            actionButton.setText(R.string.how_clone);
            actionButton.setEnabled(true);
        } else if (currentAvatar.fetched || currentAvatar.isSelfCreated()) {
            String text = currentAvatar.applying ? getString(R.string.maker_avatar_set_using) :
                    getString(R.string.button_use);
            actionButton.setText(text);
        } else {
            actionButton.setText(getString(R.string.button_fetch));
        }
    }

    /**
     * Shows the active icon only when the selected avatar equals the user's applied avatar.
     */
    private void updateFavoriteIcon() {
        if (useMyAvatarButton == null) {
            return;
        }

        if (isUserAvatarCurrent()) {
            useMyAvatarButton.setImageResource(R.drawable.icon_user_avatar);
        } else {
            useMyAvatarButton.setImageResource(R.drawable.icon_user_avatar_disable);
        }
    }

    /**
     * Derives every size from the laid-out root. Outside the Unity activity the panel gets 44% of
     * the height and the avatar 55%; inside, 55% and 45%. For a 2000 px root outside that gives
     * panel 880 and avatar 1100, and the expanded panel reaches up to the header's top. A zero
     * height returns before anything is set, so isViewSizeReady stays false.
     */
    private void prepareAfterViewLayout() {
        HamletLogUtil.d(TAG, "prepareAfterViewLayout");

        rootHeight = rootLayout.getHeight();
        rootWidth = rootLayout.getWidth();
        if (rootHeight <= 0) {
            HamletLogUtil.e(TAG, "prepareAfterViewLayout, mRootViewHeight <= 0");
            return;
        }
        final boolean inUnityActivity = FragmentNavigator.isInUnityActivity(this);
        float heightRatio = 0.55f;
        float avatarRatio;
        if (!inUnityActivity) {
            heightRatio = 0.44f;
            avatarRatio = 0.55f;
        } else {
            avatarRatio = 0.45f;
        }

        int realBottomHeight = rootHeight - contentHeader.getTop();
        expandedPanelHeight = realBottomHeight;

        int bottomHeight = (int) (rootHeight * heightRatio);
        defaultPanelHeight = bottomHeight;
        // On the first pass avatarHalfHeight and currentAvatarHeight are both still 0, so no
        // height is sent to Unity from this call.
        setBottomPanelHeight(bottomHeight);
        updateBottomMargin();

        avatarViewHeight = rootHeight;
        avatarHalfHeight = (int) (rootHeight * avatarRatio);

        currentAvatarHeight = avatarHalfHeight;
    }

    private void updateBottomMargin() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomSpacer.getLayoutParams();
        lp.bottomMargin = defaultPanelHeight;
        bottomSpacer.setLayoutParams(lp);
    }

    /**
     * Schedules the hide only while the mask is visible; showMaskView cancels it if the show is
     * entered again first.
     */
    private void postHideMask(long delayMillis) {
        if (maskView != null && maskView.getVisibility() == View.VISIBLE) {
            maskView.postDelayed(hideMaskRunnable, delayMillis);
        }
    }

    /**
     * The page counts as foreground only with an attached activity that is not finishing, and only
     * while this fragment is not hidden.
     */
    private boolean isForeground() {
        Activity activity = getActivity();
        if (activity == null) {
            HamletLogUtil.d(TAG, "isForeground=false, activity null");
            return false;
        }
        if (activity.isFinishing()) {
            HamletLogUtil.d(TAG, "isForeground=false, activity isFinishing");
            return false;
        }
        if (isHidden()) {
            HamletLogUtil.d(TAG, "isForeground=false, isHidden");
            return false;
        }
        return true;
    }

    /**
     * Needs a texture id and a context. An existing view is paused, rebound to the new id and
     * resumed. Otherwise a texture view is created inside the Unity activity, or an AvatarView
     * elsewhere, at full root height (avatarViewHeight), bound and started; the mask is hidden 500
     * ms later.
     */
    private void renderAvatar() {
        HamletLogUtil.d(TAG, "renderAvatarWithRTId:" + avatarRtId);
        if (avatarRtId == 0 || getContext() == null) {
            return;
        }

        if (avatarView != null) {
            HamletLogUtil.d(TAG, "mAvatarView already created, refresh");
            pauseAvatarView();
            setAvatarTextureId(avatarRtId);
            resumeAvatarView();
            postHideMask(50L);
            return;
        }

        if (FragmentNavigator.isInUnityActivity(this)) {
            avatarView = new AvatarTextureView(getContext());
        } else {
            avatarView = new AvatarView(getContext());
        }

        avatarContainer.addView(avatarView, ViewGroup.LayoutParams.MATCH_PARENT, avatarViewHeight);
        avatarView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                HamletLogUtil.d(TAG, "mAvatarView onLayoutChange, v:" + v + ", left:" + left + ", top:" + top +
                        ", right:" + right + ", bottom:" + bottom +
                        ", oldLeft:" + oldLeft + ", oldTop:" + oldTop +
                        ", oldRight:" + oldRight + ", oldBottom:" + oldBottom);
            }
        });
        setAvatarTextureId(avatarRtId);
        startAvatarRender();
        postHideMask(500L);
    }

    private void startAvatarRender() {
        if (avatarView instanceof AvatarView) {
            ((AvatarView) avatarView).initRenderer();
        } else if (avatarView instanceof AvatarTextureView) {
            ((AvatarTextureView) avatarView).startRender();
        }
    }

    private void setAvatarTextureId(int avatarRtId) {
        if (avatarView instanceof AvatarView) {
            ((AvatarView) avatarView).setTextureId(avatarRtId);
        } else if (avatarView instanceof AvatarTextureView) {
            ((AvatarTextureView) avatarView).setTextureId(avatarRtId);
        }
    }

    /**
     * Unity pulls the show parameters here. Without a selection, or before the sizes are known, it
     * returns an empty object; in the second case checkViewReadyForAvatarEnter also schedules a
     * remeasure and a fresh enter.
     */
    @Override
    public JSONObject provideAvatarShowData() {
        JSONObject data = new JSONObject();
        final Avatar toShowAvatar = currentAvatar;
        if (toShowAvatar == null) {
            HamletLogUtil.e(TAG, "provideAvatarShowData, toShowAvatar null");
            return data;
        }
        if (!checkViewReadyForAvatarEnter(true)) {
            return data;
        }
        try {
            data.put("width", rootWidth);
            data.put("height", avatarViewHeight);
            data.put("currentHeight", currentAvatarHeight);
            // "id" and "avatarId" carry the same value.
            data.put("id", toShowAvatar.avatar_id);
            data.put("avatarId", toShowAvatar.avatar_id);
            data.put("avatarUrl", toShowAvatar.bundle);

            data.put("avatarAssetName", toShowAvatar.asset_name);
            data.put("avatarBundleName", toShowAvatar.bundle_name);
            HamletLogUtil.d(TAG, "provideAvatarShowData, width:" + rootWidth + ", height:" + avatarViewHeight +
                    ", currentHeight:" + currentAvatarHeight + ", avatarId:" + toShowAvatar.avatar_id
                    + ", avatarUrl:" + toShowAvatar.bundle);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "provideAvatarShowData", e);
        }

        return data;
    }

    /**
     * The count shows total_liked, in yellow when liked and blue otherwise.
     */
    private void updateLikeUi() {
        likeCountText.setText(String.valueOf(currentAvatar.total_liked));
        int textColor = currentAvatar.liked ? R.color.yellow_CB9500 : R.color.blue_4399F0;
        likeCountText.setTextColor(getResources().getColor(textColor));
    }

    private void updateAvatarInfoUi() {
        if (currentAvatar == null) {
            return;
        }
        updateLikeAnimation();
        updateLikeUi();
    }

    /**
     * The delete entry is offered only for fetched avatars that are not applying; report is always
     * offered. Removal results come back through onEventAvatarRemoved, and the callback here only
     * shows a toast.
     */
    private void showAvatarMenu(final Avatar avatar) {
        if (avatar == null || getContext() == null) {
            return;
        }
        List<BottomListDialog.ButtonItem> items = new ArrayList<>();
        if (avatar.fetched && !avatar.applying) {
            items.add(new BottomListDialog.ButtonItem(getString(R.string.delete_avatar), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HamletLogUtil.d(TAG, "click remove " + avatar.avatar_id);
                    AvatarManager.getInstance().removeAvatars(Collections.singletonList(avatar), new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(@Nullable Object data, int code, String msg) {
                            ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.remove_avatar_success));
                        }

                        @Override
                        public void onFailure(@Nullable Object data, int code, String msg) {
                            ToastUtil
                                    .showToast(StarlingUtil.getContextString(getContext(), R.string.remove_avatar_fail));
                        }
                    });
                }
            }));
        }

        items.add(new BottomListDialog.ButtonItem(getString(R.string.report_it), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<AvatarReportTarget> data = new ArrayList<>();
                data.add(new AvatarReportTarget(avatar));
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.reportDataKey, data);
                FragmentNavigator.openFragment(new ReportFragment(), bundle, false, false);
                PageMonitor.getInstance().reportButtonClick(104, 1, -1);
            }
        }));
        BottomListDialog.showInGameMenuOrDialog(getContext(), items);
    }

    /**
     * Works outside the Unity activity, or inside it when the in-game expression switch is on.
     * When the expression panel is absent or hidden it opens, with the icons swapped and the
     * controls slid out (after 100 ms for a new fragment); otherwise it closes, and the tab and
     * controls come back.
     */
    private void toggleExpression() {
        if (!FragmentNavigator.isInUnityActivity(this) || HamletEnvironment.getInteractSwitch().inGameExpression) {
            if (expressionFragment == null || expressionFragment.isHidden()) {
                boolean added = addExpressionFragment();
                expressionClosedIcon.setVisibility(View.VISIBLE);
                expressionOpenIcon.setVisibility(View.GONE);
                expressionLabel.setVisibility(View.GONE);
                if (added) {
                    expressionButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playExpressionAnimation(false);
                        }
                    }, 100);
                } else {
                    playExpressionAnimation(false);
                }
                showGuideOverlay();
            } else {
                showTabContent();
                expressionClosedIcon.setVisibility(View.GONE);
                expressionOpenIcon.setVisibility(View.VISIBLE);
                expressionLabel.setVisibility(View.VISIBLE);
                playExpressionAnimation(true);
            }
        }
    }

    /**
     * Shown once until the guide is marked done. It starts the first-page tracker, resets the page
     * to 0, and attaches the overlay to the container that matches whether the Unity activity is
     * in front.
     */
    private void showGuideOverlay() {
        if (GuideUtil.isAvatarGuideDone()) {
            return;
        }
        guideTimer = GuideUtil.GuideFlowTracker.createStepFlow(601);
        guideTimer.complete();
        guideStep = 0;
        guideOverlay = (ConstraintLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_avatar_guide, null);
        guideOverlay.setOnClickListener(this);
        if (!UnityActivity.isForeground) {
            Activity activity = HamletApplication.getInstance().getCurrentActivity();
            if (activity instanceof MainActivity) {
                ViewGroup container = ((MainActivity) activity).getContainer();
                container.addView(guideOverlay, -1, -1);
            }
        } else {
            rootLayout.addView(guideOverlay, -1, -1);
        }
        TextView tvTitle = guideOverlay.findViewById(R.id.avatar_guide_title);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tvTitle.getLayoutParams();
        // Places the title near the avatar area's lower edge: avatarHalfHeight minus the guide
        // margin dimension minus 5 px.
        lp.topMargin = avatarHalfHeight - (int) getResources().getDimension(R.dimen.avatar_guide_margin_top) - 5;
    }

    public Avatar getSelectedAvatar() {
        return currentAvatar;
    }

    @Override
    public void onAvatarClick(View v, int position, Avatar data) {
        changeAvatar(data, -1);
    }

    @Override
    public void onAvatarLongClick(View v, int position, Avatar data) {
        showAvatarMenu(data);
    }

    /**
     * Uses the first applying avatar in the list. It becomes the applied avatar when none is set.
     * With no selection it is selected through changeAvatar; otherwise it replaces currentAvatar
     * and only the UI is refreshed, with no message to Unity. The loading overlay is hidden
     * whether or not one is found.
     */
    @Override
    public void onAvatarsUpdated(List<Avatar> list) {
        if (getContext() == null) {
            return;
        }
        if (list != null) {
            for (Avatar avatar : list) {
                if (avatar != null && avatar.applying) {
                    Avatar appliedAvatar = AvatarManager.getAppliedAvatar();
                    if (appliedAvatar == null) {
                        AvatarManager.setAppliedAvatar(avatar);
                    }
                    if (currentAvatar == null) {
                        changeAvatar(avatar, -1);
                    } else {
                        currentAvatar = avatar;
                        refreshAvatarUi();
                    }
                    break;
                }
            }
        }
        showAvatarLoading(false);
    }

    /**
     * If the selected avatar is among those removed, it is marked not fetched and, on the My tab,
     * the selection falls back to the applied avatar. The My list drops the removed avatars and
     * the shop clears their fetched marks.
     */
    public void onAvatarsRemoved(List<Avatar> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.contains(currentAvatar)) {
            currentAvatar.fetched = false;
            updateUseButton();
            if (currentTab == 0) {
                changeAvatar(AvatarManager.getAppliedAvatar(), -1);
            }
        }
        if (myFragment != null) {
            myFragment.removeAvatars(list);
        }
        if (shopFragment != null) {
            shopFragment.resetFetched(list);
        }
    }

    /**
     * The mode is stored before changeAvatar, which stores it again; a click on the avatar already
     * selected still updates the mode.
     */
    @Override
    public void onShopItemClick(View v, int position, Avatar data, int mode) {
        avatarModeType = mode;
        changeAvatar(data, mode);
    }

    @Override
    public void onShopItemLongClick(View v, int position, Avatar data) {
        showAvatarMenu(data);
    }

    @Override
    public void onAvatarAction(View v, int position, Avatar data) {
        changeAvatar(data, -1);
    }

    private void showCreatedHint() {
        if (createdHint != null) {
            createdHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the like state locally and plays the matching animation before the request; unlike
     * stops at 60% of its animation. The button stays disabled until the request returns, and a
     * liked avatar outside the Unity activity triggers rating strategy 2.
     */
    private void toggleLike() {
        final Avatar avatar = currentAvatar;
        if (avatar == null) {
            return;
        }
        final boolean liked = !avatar.liked;
        updateLikedState(liked);
        likeButton.setEnabled(false);
        likeAnimation.setAnimation(liked ? "lottie_like.zip" : "lottie_unlike.zip");
        likeAnimation.setMaxProgress(liked ? 1f : 0.6f);
        likeAnimation.playAnimation();
        updateLikeUi();
        notifyLikeChanged(currentAvatar);
        // The request is sent for the avatar that was selected when it started, because the avatar
        // captured above is that same object.
        HamletApi.likeAvatar(currentAvatar.avatar_id, liked, new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int code, String msg) {
                if (likeButton != null) {
                    likeButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(@Nullable Object data, int code, String msg) {
                // On failure the flip is undone on the liked avatar, and the lists are refreshed
                // again. The like UI is refreshed only while that avatar is still selected.
                avatar.liked = !liked;
                // Example: liking moved the count from 10 to 11; on failure liked becomes false
                // again and the count returns to 10, never below 0.
                avatar.total_liked += liked ? -1 : 1;
                if (avatar.total_liked < 0) {
                    avatar.total_liked = 0;
                }
                if (avatar == currentAvatar) {
                    updateLikeAnimation();
                    updateLikeUi();
                }
                notifyLikeChanged(avatar);
                if (likeButton != null) {
                    likeButton.setEnabled(true);
                }
            }
        });
        if (liked && !FragmentNavigator.isInUnityActivity(this)) {
            RatingManager.checkStrategy2();
        }
    }

    /**
     * Changes the count by one in the direction of the new state and never lets it drop below 0,
     * so unliking at 0 stays at 0.
     */
    private void updateLikedState(boolean liked) {
        currentAvatar.liked = liked;
        currentAvatar.total_liked += liked ? 1 : -1;
        if (currentAvatar.total_liked < 0) {
            currentAvatar.total_liked = 0;
        }
    }

    private void shareAvatar() {
        ToastUtil.showNetworkError(getContext());
    }

    /**
     * Needs a selected avatar. Unity's callbacks are registered first, so Unity can ask for show
     * data and report the texture. The mask then covers the area until a texture or expression
     * arrives, and the room or plain show is entered depending on the host.
     */
    private void enterAvatarShow() {
        if (currentAvatar != null) {
            UnityCallModule.setAvatarRTIdListener(this);
            UnityCallModule.setAvatarShowDataProvider(this);
            HamletLogUtil.d(TAG, "start avatarShowEnter");
            showMaskView();
            if (FragmentNavigator.isInUnityActivity(this)) {
                UnityBridge.enterAvatarShowRoom();
            } else {
                UnityBridge.enterAvatarShow();
            }

            AvatarManager.getInstance().setOperatingAvatar(currentAvatar);
        } else {
            HamletLogUtil.d(TAG, "avatarShowEnter, mCurrentAvatar null");
        }
    }

    /**
     * Cancels any pending hide first, so an earlier delayed hide cannot remove the mask for this
     * new show.
     */
    private void showMaskView() {
        maskView.removeCallbacks(hideMaskRunnable);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Fails while avatarHalfHeight or avatarViewHeight is 0. If the page is visible and resumed,
     * it posts a remeasure; when that succeeds, the show is exited (when tryMeasureIfFail is true)
     * and entered again, so Unity asks for data anew. It still returns false at once.
     */
    private boolean checkViewReadyForAvatarEnter(boolean tryMeasureIfFail) {
        boolean result = isViewSizeReady();
        if (result) {
            return true;
        }
        if (!isHidden() && isResumed()) {
            HamletLogUtil.e(TAG, "checkViewReadyForAvatarEnter false, try remeasure view");
            if (rootLayout != null) {
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        prepareAfterViewLayout();
                        if (isViewSizeReady()) {
                            HamletLogUtil.d(TAG, "avatarViewSize valid after remeasure view, retry avatarShowEnter");
                            if (tryMeasureIfFail) {
                                exitAvatarShow();
                            }
                            enterAvatarShow();
                        } else {
                            HamletLogUtil.e(TAG, "avatarViewSize not valid after remeasure view, abort avatarShowEnter");
                        }
                    }
                });
            }
            return false;
        }
        HamletLogUtil.e(TAG, "checkViewReadyForAvatarEnter false, find hidden:" + isHidden() + ", resumed:" + isResumed());
        return false;
    }

    private boolean isViewSizeReady() {
        return avatarHalfHeight > 0 && avatarViewHeight > 0;
    }

    // 记录已加载的Avatar，超过50个时卸载最早加载的
    private void trackLoadedAvatar() {
        if (currentAvatar != null && loadedAvatars != null) {
            if (loadedAvatars.contains(currentAvatar)) {
                return;
            }
            loadedAvatars.add(currentAvatar);
            if (loadedAvatars.size() > 50) {
                Avatar oldest = loadedAvatars.remove(0);
                if (oldest != null) {
                    HamletLogUtil.d(TAG, "trimLoadedAvatar:" + oldest.avatar_id);
                    unloadBundle(oldest.bundle);
                }
            }
        }
    }

    private void unloadBundle(String url) {
        UnityBridge.deleteAvatarShow(url);

    }

    /**
     * Only fills an empty selection with the applied avatar, which is recorded as loaded without
     * going through Unity. The UI is refreshed either way.
     */
    private void initAvatarFromUserData() {
        Avatar userAvatar = AvatarManager.getAppliedAvatar();
        if (userAvatar == null) {
            HamletLogUtil.d(TAG, "initAvatarUsingUserData abort, userAvatar null");
            return;
        }
        HamletLogUtil.d(TAG, "initAvatarUsingUserData");
        if (currentAvatar == null) {
            currentAvatar = userAvatar;
            loadedAvatars.add(currentAvatar);
        }
        refreshAvatarUi();
    }

    /**
     * Priority order: a valid pending tab; then, once ever and only outside the Unity activity,
     * the shop tab (remembered in "auto_selected_avatar_shop"); then the created tab when the
     * selected avatar is self-created. Otherwise the My tab set in onViewCreated stays.
     */
    private void determineInitTab() {
        if (changeToPendingTab()) {
            HamletLogUtil.d(TAG, "determineInitTab, changeToParamDestTab:" + pendingTab);
        } else if (!FragmentNavigator.isInUnityActivity(this) &&
                !PreferenceUtil.getUserPreferences().getBoolean("auto_selected_avatar_shop", false)) {
            changeTab(2);
            HamletLogUtil.d(TAG, "determineInitTab, auto locate to shop");
            PreferenceUtil.getUserPreferences().edit().putBoolean("auto_selected_avatar_shop", true).apply();
        } else if (currentAvatar != null && currentAvatar.isSelfCreated()) {
            changeTab(1);
        }
    }

    /**
     * Stores the data so a later-created expression fragment can pick it up, and forwards it on
     * the main thread to an existing one. The runnable reads the field when it runs, so it passes
     * the latest value.
     */
    private void updateExpressionData(AvatarExpressionData data) {
        pendingExpressionData = data;
        if (expressionFragment != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    expressionFragment.setExpressionData(pendingExpressionData);
                }
            });
        }
    }

    /**
     * An arriving expression means the avatar has loaded, so the mask is hidden after 60 ms.
     */
    public void onExpressionLoaded(AvatarExpressionData data) {
        postHideMask(60L);
        updateExpressionData(data);
    }

    /**
     * Tabs are 0 (mine), 1 (created) and 2 (shop).
     */
    private static boolean isValidTab(int tabType) {
        return tabType >= 0 && tabType <= 2;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAvatarLikeChange(AvatarLikeChangeEvent event) {
        HamletLogUtil.d(TAG, "onEventAvatarLikeChange");
        if (event == null) {
            return;
        }

        Avatar oper = event.avatar;
        notifyLikeChanged(oper);

        if (oper != null && oper.equals(currentAvatar)) {
            currentAvatar.liked = oper.liked;
            currentAvatar.total_liked = oper.total_liked;
            updateAvatarInfoUi();
        }
    }

    /**
     * The shop and created lists are always updated; the My list only when the avatar is fetched.
     */
    private void notifyLikeChanged(Avatar oper) {
        if (oper == null) {
            return;
        }

        String avatarId = oper.avatar_id;
        int total_likes = oper.total_liked;

        if (shopFragment != null) {
            shopFragment.updateItemProgress(avatarId, total_likes);
        }
        if (createdFragment != null) {
            createdFragment.updateProgress(avatarId, total_likes);
        }
        // "我的"列表只包含已获取的Avatar
        if (oper.fetched && myFragment != null) {
            myFragment.updateItemProgress(avatarId, total_likes);
        }
    }

    /**
     * Sets the flag on the event's object and on currentAvatar when equal, because the two can be
     * different instances. All three lists are told which id is applying, and both buttons are
     * refreshed.
     */
    private void markAvatarApplying(Avatar avatar) {
        if (avatar == null) {
            return;
        }
        avatar.applying = true;
        if (avatar.equals(currentAvatar)) {
            currentAvatar.applying = true;
        }

        if (myFragment != null) {
            myFragment.markApplying(avatar.avatar_id);
        }
        if (createdFragment != null) {
            createdFragment.updateApplyingState(avatar.avatar_id);
        }
        if (shopFragment != null) {
            shopFragment.markApplying(avatar.avatar_id);
        }
        updateFavoriteIcon();
        updateUseButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAvatarUse(AvatarUseEvent event) {
        HamletLogUtil.d(TAG, "onEventAvatarUse");
        if (event == null) {
            return;
        }
        markAvatarApplying(event.avatar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAvatarFetched(AvatarFetchEvent event) {
        HamletLogUtil.d(TAG, "onEventAvatarFetched");
        if (event == null) {
            return;
        }
        markAvatarFetched(event.avatar);
    }

    /**
     * Marks the avatar fetched; the action button is refreshed only when it is the selected one.
     * The shop updates its item; the My list is not updated here.
     */
    private void markAvatarFetched(Avatar avatar) {
        if (avatar == null) {
            return;
        }
        avatar.fetched = true;
        if (avatar.equals(currentAvatar)) {
            currentAvatar.fetched = true;
            updateUseButton();
        }
        if (shopFragment != null) {
            shopFragment.updateItemState(avatar.avatar_id, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAvatarLoad(AvatarLoadEvent event) {
        HamletLogUtil.d(TAG, "onEventAvatarLoad");
        if (event != null && event.data != null) {
            if (event.data.mainPlayer) {
                HamletLogUtil.d(TAG, "onEventAvatarLoad, no need handle game mainPlayer data");
                return;
            }

            if (event.data.inGame != FragmentNavigator.isInUnityActivity(this)) {
                HamletLogUtil.d(TAG, "onEventAvatarLoad, not same inGame state");
                return;
            }

            if (currentAvatar != null && !TextUtils.equals(currentAvatar.avatar_id, event.data.avatarId)) {
                HamletLogUtil.e(TAG, "onEventAvatarLoad, expression not belong to current avatar");
                return;
            }
            onExpressionLoaded(event.data);
        } else {
            HamletLogUtil.e(TAG, "onEventAvatarLoad, data null");
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAvatarChangeTab(AvatarChangeTabEvent event) {
        if (event == null) {
            return;
        }
        boolean imGame = FragmentNavigator.isInUnityActivity(this);
        HamletLogUtil.d(TAG, "onEventAvatarChangeTab, imGame:" + event.inGame +
                ", tabType:" + event.tabType +
                ", selfInGame:" + imGame +
                ", mInitTabDetermined:" + initTabDetermined);
        if (imGame != event.inGame) {
            return;
        }
        // Removed only after the host check, so an instance in the other host leaves the event for
        // the fragment it was meant for.
        EventBus.getDefault().removeStickyEvent(event);

        pendingTab = event.tabType;
        if (!initTabDetermined) {
            // 初始tab确定后，determineInitTab会切换到pendingTab
            return;
        }
        changeToPendingTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAvatarRemoved(AvatarRemoveEvent event) {
        HamletLogUtil.d(TAG, "onEventAvatarRemoved");
        if (event == null) {
            return;
        }
        onAvatarsRemoved(event.avatarList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHideAvatarShopNew(HideAvatarShopNewEvent event) {
        HamletLogUtil.d(TAG, "onEventHideAvatarShopNew");
        if (getContext() == null) {
            return;
        }
        if (shopNewBadge != null && shopNewBadge.getVisibility() == View.VISIBLE) {
            shopNewBadge.setVisibility(View.GONE);
        }
    }
}
