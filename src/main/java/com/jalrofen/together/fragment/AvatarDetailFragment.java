/*
 * Shows one avatar's detail page: cover, like and coin counts, the author with follow state,
 * description, tags, stats, and a bottom action button that adds, applies or tries the avatar on.
 * The static start methods open the page by putting either a whole Avatar or only an id, plus
 * display flags, into the arguments. onViewCreated binds the views, reads those arguments, draws
 * whatever avatar is already held, and then requests fresh detail from the server; that reply in
 * turn triggers an author lookup for the follow state. Network callbacks, click handlers and
 * EventBus events all change the shared avatar field and then call refreshViews or a narrower
 * refresh method to redraw.
 */
package com.jalrofen.together.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrofen.together.Constants;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.ShareTracker;
import com.jalrofen.together.analytics.ShareTracker.ShareDestination;
import com.jalrofen.together.analytics.ShareTracker.ShareInfoType;
import com.jalrofen.together.analytics.ShareTracker.ShareType;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.dynamicaction.DynamicNavigator;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.model.event.AvatarFetchEvent;
import com.jalrofen.together.model.event.AvatarLikeChangeEvent;
import com.jalrofen.together.model.event.AvatarRemoveEvent;
import com.jalrofen.together.model.event.AvatarUseEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.rating.RatingManager;
import com.jalrofen.together.report.AvatarReportTarget;
import com.jalrofen.together.report.ReportFragment;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FollowUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.GuideUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.TimeUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.AvatarAcquisitionMethodTextView;
import com.jalrofen.together.view.AvatarHowCloneDialog;
import com.jalrofen.together.view.AvatarTypeTextView;
import com.jalrofen.together.view.LevelTextView;
import com.jalrofen.together.view.TryOnAvatarBar;
import com.jalrofen.together.view.adapter.StringListAdapter;
import com.jalrofen.together.view.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every clickable view it binds, with onClick choosing the handler
 * by view id; its EventBus subscriptions are active from onCreate until onDestroy.
 */
public class AvatarDetailFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = CommonUtil.addAppPrefix("AvatarDetailFragment");

    private ImageView shareButton;
    private ImageView coverImage;
    private View likeButton;
    private LottieAnimationView likeAnimation;
    private TextView likeCountText;
    private View backButton;
    private ImageView coinIcon;
    private TextView coinText;
    private View commentButton;

    private ImageView authorAvatar;
    private TextView authorName;
    private TextView fansCountText;
    private TextView followButton;
    
    private TextView nameText;
    private ImageView expandIcon;
    private TextView descText;
    /**
     * True while the description shows all of its lines. The layout check posted from refreshViews
     * sets it false when the last line is ellipsized, and each tap on the expand icon flips it.
     */
    private boolean descExpanded = true;
    private RecyclerView tagList;
    /**
     * Created with the fragment so onViewCreated can attach it to tagList and refreshViews can
     * later swap in its items.
     */
    private StringListAdapter tagAdapter = new StringListAdapter();
    private TextView boughtCountText;
    private LevelTextView levelText;
    private AvatarTypeTextView typeText;
    private AvatarAcquisitionMethodTextView methodTagOne;
    private AvatarAcquisitionMethodTextView methodTagTwo;
    private TextView bundleSizeText;
    private TextView timeText;
    private View createTimeLayout;
    private TextView createTimeLabel;
    private TextView createTimeValue;
    private TextView actionButton;
    private TextView cloneButton;
    private View rootPlaceholder;

    /**
     * The avatar being shown, taken from setAvatar, the arguments or a server reply. It stays null
     * until the first detail reply when the page is opened by id only, and every refresh method
     * returns early while it is null.
     */
    private Avatar avatar;
    /**
     * Id used for the detail request, taken from the avatar_id argument or, failing that, from
     * avatar.avatar_id in onViewCreated.
     */
    private String avatarId;
    /**
     * Set only through setFromTryOn; it picks the add-and-apply label and sends the add path to
     * the UnityActivity try-on bar instead of AvatarManager.
     */
    private boolean fromTryOn;
    /**
     * Read from enableBottomBtnKey; false hides bottom_layout in onViewCreated.
     */
    private boolean showTryOnAction = true;
    /**
     * Read from enableRemoveBtnKey; it is one of the conditions for the Remove entry in
     * showMoreMenu.
     */
    private boolean showShareAction = true;

    
    /**
     * Sets the cover height to 1.33 times its measured width; a 300 px wide cover gets (int) 399.0
     * = 399 px. getWidth is 0 before layout, so onViewCreated posts this call. The cast requires
     * the cover's parent to be a RelativeLayout.
     */
    private void adjustCoverHeight() {
        int coverWidth = coverImage.getWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.height = (int) (coverWidth * 1.33f);
        coverImage.setLayoutParams(layoutParams);
    }

    /**
     * Sets the top placeholder's height to the status bar height that FragmentNavigator reports
     * for this fragment.
     */
    private void adjustRootPadding() {
        int statusBarHeight = FragmentNavigator.getStatusBarHeightFor(this);
        ViewGroup.LayoutParams layoutParams = rootPlaceholder.getLayoutParams();
        layoutParams.height = statusBarHeight;
        rootPlaceholder.setLayoutParams(layoutParams);
    }
    
    private void onActionButtonClick() {
        if (avatar == null) {
            return;
        }

        // The button is disabled first so repeated taps cannot start a second request. Every
        // branch below re-enables it, either on its early return or in its callback.
        actionButton.setEnabled(false);
        // Add path: the avatar is neither the user's own nor already fetched.
        if (!avatar.isSelfCreated() && !avatar.fetched) {
            if (!fromTryOn) {
                // When checkAvatarLimit returns true, the add stops here. The flag tells it
                // whether this page is inside UnityActivity.
                if (AvatarManager.getInstance().checkAvatarLimit(FragmentNavigator.isInUnityActivity(this))) {
                    actionButton.setEnabled(true);
                    return;
                }

                // Status value 2 is passed unchanged. Both outcomes only re-enable the button and
                // show a toast; the local fetched flag is not touched here.
                AvatarManager.getInstance().setAvatarStatus(avatar, 2, new ResultCallback<Object>() {

                    @Override
                    public void onSuccess(@Nullable Object data, int code, String msg) {
                        // Once the fragment is detached there is no context for the toast string,
                        // so the callback returns without re-enabling. actionButton is
                        // null-checked separately.
                        if (getContext() == null) {
                            return;
                        }
                        
                        if (actionButton != null) {
                            actionButton.setEnabled(true);
                        }
                        ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.add_avatar_success));
                    }

                    @Override
                    public void onFailure(@Nullable Object data, int code, String msg) {
                        if (getContext() == null) {
                            return;
                        }
                        
                        if (actionButton != null) {
                            actionButton.setEnabled(true);
                        }
                        ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.add_avatar_fail));
                    }
                    
                    
                });
                
            } else {
                
                // Try-on path: it needs use permission, a live UnityActivity from GameController,
                // and that activity's tryOnAvatarBar. If any of them is missing, the button is
                // re-enabled and nothing else happens.
                if (!AvatarManager.canUseAvatar()) {
                    actionButton.setEnabled(true);
                    return;
                }
                
                UnityActivity unityActivity = GameController.instance.getUnityActivity();
                if (unityActivity == null) {
                    actionButton.setEnabled(true);
                    return;
                }
                TryOnAvatarBar bar = unityActivity.tryOnAvatarBar;
                if (bar == null) {
                    actionButton.setEnabled(true);
                    return;
                }
                
                // The avatar is not passed to fetchAndTryOn. Its callback only re-enables the
                // button and does not check for a context.
                bar.fetchAndTryOn(new VoidCallback() {
                    @Override
                    public void onDone() {
                        if (actionButton != null) {
                            actionButton.setEnabled(true);
                        }
                    }
                });
            }
            
        } else {
            
            // Use path, for avatars the user created or has already fetched.
            if (!AvatarManager.canUseAvatar()) {
                actionButton.setEnabled(true);
                return;
            }
            
            AvatarManager.useAvatar(avatar, new ResultCallback<Object>() {

                @Override
                public void onSuccess(@Nullable Object data, int code, String msg) {
                    if (getContext() == null) {
                        return;
                    }
                    
                    if (actionButton != null) {
                        actionButton.setEnabled(true);
                    }
                    ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.apply_avatar_success));
                }

                @Override
                public void onFailure(@Nullable Object data, int code, String msg) {
                    if (getContext() == null) {
                        return;
                    }
                    
                    if (actionButton != null) {
                        actionButton.setEnabled(true);
                    }
                    ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.apply_avatar_fail));
                }
            });
        }
    }
    
    /**
     * Wired to back_button in onClick; it only calls NavigationUtil.goBack on this fragment.
     */
    private void onShareClick(View view) {
        NavigationUtil.goBack(this);
    }

    /**
     * Asks the server for the author's user info to learn whether the current user follows them,
     * stores that in avatar.author.concern, then redraws the follow button. On failure the button
     * is still redrawn with the existing concern value. The arguments 16 and 0 are passed
     * unchanged.
     */
    private void fetchAuthorInfo() {
        if (avatar == null || avatar.author == null) {
            return;
        }
        
        HamletApi.getUserInfoByOpenId(avatar.author.id, 16, 0,
                new ResultCallback<UserInfo>() {
                    @Override
                    public void onFailure(@Nullable UserInfo data, int code, String msg) {
                        refreshFollowButton();
                    }

                    @Override
                    public void onSuccess(@Nullable UserInfo data, int code, String msg) {
                        if (data != null && data.user_interaction != null) {
                            boolean followed = data.user_interaction.follow;
                            // avatar is checked again because fetchAvatarDetail may have replaced
                            // it while this request was pending.
                            if (avatar != null && avatar.author != null) {
                                avatar.author.concern = followed;
                            }
                        }
                        
                        refreshFollowButton();
                    }
                });
    }

    /**
     * Loads the avatar by avatarId and replaces the held one with the reply. The author lookup
     * always runs afterwards, whether the request succeeded or failed, so it uses the newest
     * author data available.
     */
    private void fetchAvatarDetail() {
        HamletApi.getAvatarInfo(avatarId, 29, new ResultCallback<Avatar>() {
            @Override
            public void onFailure(@Nullable Avatar data, int code, String msg) {
                fetchAuthorInfo();
            }

            @Override
            public void onSuccess(@Nullable Avatar data, int code, String msg) {
                if (data != null) {
                    // If the held avatar is in AvatarManager's list, its local fields applying,
                    // fetched, forgotten and bought_time are copied onto the server copy so the
                    // replacement does not reset them.
                    if (AvatarManager.getInstance().isInAvatarList(avatar)) {
                        data.applying = avatar.applying;
                        data.fetched = avatar.fetched;
                        data.forgotten = avatar.forgotten;
                        data.bought_time = avatar.bought_time;
                    }
                    // Only a non-null reply replaces the avatar; a null body keeps the current one
                    // on screen.
                    avatar = data;
                    refreshViews();
                }
                
                fetchAuthorInfo();
            }
        });
    }

    /**
     * Hands only the avatar id to IM.shareAvatar; a null avatar is logged instead.
     */
    private void shareToIM() {
        if (avatar == null) {
            HamletLogUtil.e(TAG, "shareAvatarToIM, mCurrentAvatar null");
            return;
        }
        IM.shareAvatar(getContext(), avatar.avatar_id);
    }
    
    /**
     * Builds the bottom menu behind share_button: share to feed, share to IM, report, and
     * sometimes remove. It returns without showing anything when there is no avatar or no context.
     */
    private void showMoreMenu() {
        if (avatar == null || getContext() == null) {
            return;
        }
        
        List<BottomListDialog.ButtonItem> items = new ArrayList<>();
        items.add(new BottomListDialog.ButtonItem(getString(R.string.share_to_not_friend), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareTracker.INSTANCE.reportShareClick(ShareType.NATIVE, ShareInfoType.AVATAR,
                        ShareDestination.DYNAMIC, avatarId);
                // The publish screen receives the whole avatar object, while the tracker gets only
                // avatarId.
                DynamicNavigator.instance.openPublish(avatar);
            }
        }));
        items.add(new BottomListDialog.ButtonItem(getString(R.string.share_to_im), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareTracker.INSTANCE.reportShareClick(ShareType.NATIVE, ShareInfoType.AVATAR,
                        ShareDestination.IM, avatarId);
                shareToIM();
            }
        }));
        items.add(new BottomListDialog.ButtonItem(getString(R.string.report), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ReportFragment receives a one-element list of report targets under
                // Constants.reportDataKey.
                ArrayList<AvatarReportTarget> targets = new ArrayList<>();
                targets.add(new AvatarReportTarget(avatar));

                Bundle args = new Bundle();
                args.putSerializable(Constants.reportDataKey, targets);

                FragmentNavigator.openFragment(new ReportFragment(), args, false, false);

                PageMonitor.getInstance().reportButtonClick(104, 1, -1);
            }
        }));
        
        // Remove is offered only for a fetched avatar that is not being applied, and only when
        // showShareAction is true.
        if (avatar.fetched && !avatar.applying && showShareAction) {
            items.add(new BottomListDialog.ButtonItem(getString(R.string.remove), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result only shows a toast. The page's fetched flag changes only when an
                    // AvatarRemoveEvent that contains this avatar arrives.
                    AvatarManager.getInstance().removeAvatars(Collections.singletonList(avatar), new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(@Nullable Object data, int code, String msg) {
                            if (getContext() != null) {
                                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.remove_avatar_success));
                            }
                        }

                        @Override
                        public void onFailure(@Nullable Object data, int code, String msg) {
                            if (getContext() != null) {
                                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.remove_avatar_fail));
                            }
                        }
                    });
                }
            }));
        }
        
        BottomListDialog.showInGameMenuOrDialog(getContext(), items);
    }

    /**
     * The share menu behind commentButton has the same two share entries as showMoreMenu, without
     * report or remove. Because there is no guard up front, each entry checks avatar when it is
     * tapped.
     */
    private void showShareMenu() {
        List<BottomListDialog.ButtonItem> items = new ArrayList<>();
        items.add(new BottomListDialog.ButtonItem(getString(R.string.share_to_not_friend), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatar != null) {
                    ShareTracker.INSTANCE.reportShareClick(ShareType.NATIVE, ShareInfoType.AVATAR,
                            ShareDestination.DYNAMIC, avatarId);
                    DynamicNavigator.instance.openPublish(avatar);
                }
            }
        }));
        items.add(new BottomListDialog.ButtonItem(getString(R.string.share_to_im), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatar != null) {
                    ShareTracker.INSTANCE.reportShareClick(ShareType.NATIVE, ShareInfoType.AVATAR,
                            ShareDestination.IM, avatarId);
                    shareToIM();
                }
            }
        }));
        BottomListDialog.showInGameMenuOrDialog(getContext(), items);
    }

    /**
     * Opens the page with the whole avatar serialized into the arguments; a null avatar is logged
     * and nothing opens. showMerchantBottom is stored under enableBottomBtnKey and read back as
     * showTryOnAction. enableRemoveBtnKey is not set, so showShareAction keeps its default of
     * true.
     */
    public static void startWithAvatar(Avatar avatar, boolean showMerchantBottom) {
        if (avatar == null) {
            HamletLogUtil.e(TAG, "start fail, avatar null");
            return;
        }
        
        Bundle args = new Bundle();
        args.putSerializable(Constants.avatarKey, avatar);
        args.putBoolean(Constants.enableBottomBtnKey, showMerchantBottom);
        FragmentNavigator.openFragment(new AvatarDetailFragment(), args, true, true);
    }

    /**
     * Same as startWithAvatarIdAndFlags with showShare set to true.
     */
    public static void startWithAvatarId(String avatarId, boolean showMerchantBottom) {
        startWithAvatarIdAndFlags(avatarId, showMerchantBottom, true);
    }

    /**
     * Opens the page with only an id, so nothing is drawn until fetchAvatarDetail returns. The id
     * is stored with putSerializable and read back in onViewCreated with getString.
     */
    public static void startWithAvatarIdAndFlags(String avatarId, boolean showTryOnBottom, boolean showShare) {
        Bundle args = new Bundle();
        args.putSerializable("avatar_id", avatarId);
        args.putBoolean(Constants.enableBottomBtnKey, showTryOnBottom);
        args.putBoolean(Constants.enableRemoveBtnKey, showShare);
        FragmentNavigator.openFragment(new AvatarDetailFragment(), args, true, true);
    }

    /**
     * Bound to backButton, which is a different id from back_button; it shows the network error
     * toast.
     */
    private void showCopySuccess() {
        ToastUtil.showNetworkError(getContext());
    }
    
    /**
     * Follows or unfollows the author, disabling the follow button until FollowUtil reports back.
     * Missing author data or an empty author id does nothing.
     */
    private void toggleFollow() {
        if (avatar == null ||
                avatar.author == null ||
                TextUtils.isEmpty(avatar.author.id)) {
            return;
        }
        
        followButton.setEnabled(false);
        // The current concern value is passed together with the author's id and name; the empty
        // string and the two -1 values are passed unchanged.
        new FollowUtil(getContext()).follow(avatar.author.concern, avatar.author.id, avatar.author.name,
                "", -1, -1, new FollowUtil.FollowResultListener() {
            @Override
            public void onResult(boolean followed) {
                if (followButton != null) {
                    followButton.setEnabled(true);
                }
                if (avatar != null && avatar.author != null) {
                    avatar.author.concern = followed;
                    // The fan count moves by one in the direction of the result; for example, 10
                    // fans and followed=true gives 11. There is no lower bound here, unlike the
                    // like count.
                    avatar.author.fans_num += followed ? 1 : -1;
                    refreshFollowButton();
                }
            }
        });
    }
    
    /**
     * Sends the inverse of the current liked flag. Local state changes only on success, and the
     * like button stays disabled until either callback runs.
     */
    private void toggleLike() {
        if (avatar == null) {
            return;
        }
        
        likeButton.setEnabled(false);
        boolean newValue = !avatar.liked;
        HamletApi.likeAvatar(avatar.avatar_id, newValue, new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int code, String msg) {
                if (getContext() == null) {
                    return;
                }

                if (avatar != null) {
                    avatar.liked = newValue;
                    // The count moves by one and is clamped at zero; for example, 0 likes with a
                    // liked=true avatar being unliked gives -1, which is stored as 0.
                    avatar.total_liked += newValue ? 1 : -1;
                    if (avatar.total_liked < 0) {
                        avatar.total_liked = 0;
                    }
                    refreshLikeState(true);
                    // The updated avatar object is posted on the default EventBus as an
                    // AvatarLikeChangeEvent.
                    AvatarLikeChangeEvent event = new AvatarLikeChangeEvent();
                    event.avatar = avatar;
                    EventBus.getDefault().post(event);
                }
                if (likeButton != null) {
                    likeButton.setEnabled(true);
                }

            }

            @Override
            public void onFailure(@Nullable Object data, int code, String msg) {
                if (getContext() == null) {
                    return;
                }
                
                if (likeButton != null) {
                    likeButton.setEnabled(true);
                }
            }
        });
    }
    
    /**
     * Writes the fan count and styles the follow button from avatar.author.concern. It is called
     * from network callbacks, so it first checks isAdded and the context.
     */
    private void refreshFollowButton() {
        if (!isAdded() || getContext() == null) {
            return;
        }
        
        if (avatar == null || avatar.author == null) {
            return;
        }
        
        fansCountText.setText(String.valueOf(avatar.author.fans_num));
        if (avatar.isSelfCreated()) {
            // INVISIBLE rather than GONE, so the button keeps its space in the row for the user's
            // own avatars.
            followButton.setVisibility(View.INVISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            
            // The following state uses regular padding on all sides; the follow state below uses
            // the smaller mid padding on top only.
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_regular);
            if (avatar.author.concern) {
                followButton.setText(StarlingUtil.getFragmentString(this, R.string.following));
                followButton.setBackgroundResource(R.drawable.gray_mask_background_selector);
                followButton.setTextColor(getResources().getColor(R.color.grey_0));
                followButton.setTypeface(TypefaceUtil.getDefaultTypeface());
                followButton.setPadding(padding, padding, padding, padding);
            } else {
                followButton.setText(StarlingUtil.getFragmentString(this, R.string.follow));
                followButton.setBackgroundResource(R.drawable.mask_selector);
                followButton.setTextColor(getResources().getColor(R.color.white));
                followButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
                int topPadding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_mid);
                followButton.setPadding(padding, topPadding, padding, padding);
            }
        }
    }
    
    /**
     * Sets the action button's enabled state, colors, label and clone-button visibility from the
     * avatar's flags and fromTryOn.
     */
    private void refreshActionButton() {
        if (avatar == null || actionButton == null || getContext() == null) {
            return;
        }
        
        // Non-interactive avatars get a disabled gray button with no clone button, whatever their
        // other flags are.
        if (avatar.isInteractive()) {
            actionButton.setEnabled(true);
            
            // Cloneable avatars that are not recommended show the clone button next to the action
            // button.
            if (avatar.isCloneable() && !avatar.isRecommend()) {
                actionButton.setBackgroundResource(R.drawable.mask_selector);
                cloneButton.setVisibility(View.VISIBLE);
            } else {
                cloneButton.setVisibility(View.GONE);
                // The flag check decides between the white, usable style and the gray style while
                // the button stays enabled.
                if (AvatarManager.checkAvatarUseEnable(false)) {
                    actionButton.setTextColor(getResources().getColor(R.color.black_1));
                    actionButton.setBackgroundResource(R.drawable.white_background_selector);
                } else {
                    actionButton.setTextColor(getResources().getColor(R.color.grey_0));
                    actionButton.setBackgroundResource(R.drawable.gray_mask_background_selector);
                }
            }
        } else {
            actionButton.setEnabled(false);
            actionButton.setTextColor(getResources().getColor(R.color.grey_0));
            actionButton.setBackgroundResource(R.drawable.gray_mask_background_selector);
            cloneButton.setVisibility(View.GONE);
        }
        
        // Label priority: applying, then own or fetched, then cloneable-not-recommended (empty
        // text, with the clone button beside it), then add or add-and-apply depending on
        // fromTryOn.
        if (avatar.applying) {
            actionButton.setText(StarlingUtil.getContextString(getContext(), R.string.avatar_is_applying));
        } else if (avatar.isSelfCreated() || avatar.fetched) {
            actionButton.setText(StarlingUtil.getContextString(getContext(), R.string.apply_avatar));
        } else if (avatar.isCloneable() && !avatar.isRecommend()) {
            actionButton.setText("");
        } else {
            actionButton.setText(StarlingUtil.getContextString(getContext(),
                    fromTryOn ? R.string.add_and_apply_avatar : R.string.add_avatar));
        }
    }

    /**
     * The icon and text color switch to the active style when avatar.coins is above 0. The number
     * shown is total_coins, formatted by CommonUtil.formatCount.
     */
    private void refreshCoins() {
        if (avatar == null) {
            return;
        }

        int coinIconRes = avatar.coins > 0 ?
                R.drawable.avatar_detail_coin_active : R.drawable.avatar_detail_coin_inactive;
        coinIcon.setImageResource(coinIconRes);
        coinText.setText(CommonUtil.formatCount(avatar.total_coins));
        int textColor = avatar.coins > 0 ? R.color.apply_button_normal : R.color.white;
        coinText.setTextColor(getResources().getColor(textColor));
    }

    /**
     * Draws the like icon, count and color. With animation, it plays the file that matches the new
     * state; without animation, it shows a still first frame.
     */
    private void refreshLikeState(boolean withAnimation) {
        if (avatar == null || getContext() == null) {
            return;
        }

        if (withAnimation) {
            String lottiePath = avatar.liked ? "lottie_like.zip" : "lottie_unlike.zip";
            likeAnimation.setAnimation(lottiePath);
            // The like animation plays to the end (1.0), while the unlike animation stops at 36/60
            // = 0.6 of its timeline.
            float endProgress = avatar.liked ? 1f : 36f / 60f;
            likeAnimation.setMaxProgress(endProgress);
            likeAnimation.playAnimation();
        } else {
            // The opposite file is loaded and held at progress 0, so a liked avatar sits on the
            // first frame of lottie_unlike and an unliked one on the first frame of lottie_like.
            String lottiePath = avatar.liked ? "lottie_unlike.zip" : "lottie_like.zip";
            likeAnimation.setAnimation(lottiePath);
            likeAnimation.setProgress(0);
        }

        likeCountText.setText(CommonUtil.formatCount(avatar.total_liked));
        int textColor = avatar.liked ? R.color.apply_button_normal : R.color.white;
        likeCountText.setTextColor(getResources().getColor(textColor));

        // Runs on every refresh while the avatar is liked, including the still refresh from
        // refreshViews, but never inside UnityActivity.
        if (avatar.liked && !FragmentNavigator.isInUnityActivity(this)) {
            RatingManager.checkStrategy2();
        }
    }
    
    /**
     * Redraws every field from the current avatar and ends with refreshActionButton. The follow
     * button is left to refreshFollowButton, while the fan count is written here as well.
     */
    private void refreshViews() {
        if (avatar == null || getContext() == null) {
            return;
        }
        
        if (avatar.isSelfCreated()) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
        
        ImageLoader.loadImage(getContext(), coverImage, avatar.cover_image);

        refreshLikeState(false);

        refreshCoins();

        if (avatar.author != null) {
            ImageLoader.loadCircleImage(getContext(), authorAvatar, avatar.author.avatar, R.drawable.header);
            authorName.setText(avatar.author.name);
            fansCountText.setText(String.valueOf(avatar.author.fans_num));
        }

        nameText.setText(avatar.name);

        if (TextUtils.isEmpty(avatar.desc)) {
            descText.setVisibility(View.INVISIBLE);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(avatar.desc);
            // Posted so the check runs after the text has been laid out; before that, getLayout
            // may be null and the posted code then does nothing.
            descText.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = descText.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            // A positive ellipsis count on the last line means the text was cut,
                            // so the down arrow is shown and descExpanded is set false; otherwise
                            // the arrow is hidden.
                            if (layout.getEllipsisCount(lines - 1) > 0) {
                                descExpanded = false;
                                expandIcon.setVisibility(View.VISIBLE);
                                expandIcon.setImageResource(R.drawable.avatar_detail_arrow_down_v3);
                            } else {
                                descExpanded = true;
                                expandIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
        
        if (avatar.hash_tags != null && !avatar.hash_tags.isEmpty()) {
            tagList.setVisibility(View.VISIBLE);
            // The adapter's list is replaced by reference with avatar.hash_tags and then fully
            // redrawn.
            tagAdapter.items = avatar.hash_tags;
            tagAdapter.notifyDataSetChanged();
        } else {
            tagList.setVisibility(View.GONE);
        }

        boughtCountText.setText(CommonUtil.formatCount(avatar.bought_count));

        levelText.setLevel(avatar.level);
        levelText.setVisibility(View.VISIBLE);

        typeText.setType(avatar.isPublic());
        // For public avatars the recommend/cloneable pair selects the tags: both gives tags 1 and
        // 2, neither gives 3, recommend only gives 1, and cloneable only gives 2. Only the first
        // case shows methodTagOne. The four branches cover every pair, so methodTagTwo always
        // receives a method.
        if (avatar.isPublic()) {
            if ( avatar.isRecommend() && avatar.isCloneable()) {
                methodTagOne.setVisibility(View.VISIBLE);
                methodTagOne.setMethod(1);
                methodTagTwo.setMethod(2);
            } else if (!avatar.isRecommend() && !avatar.isCloneable()) {
                methodTagOne.setVisibility(View.GONE);
                methodTagTwo.setMethod(3);
            } else if (avatar.isRecommend() && !avatar.isCloneable()) {
                methodTagOne.setVisibility(View.GONE);
                methodTagTwo.setMethod(1);
            } else if (!avatar.isRecommend() && avatar.isCloneable()) {
                methodTagOne.setVisibility(View.GONE);
                methodTagTwo.setMethod(2);
            }
        } else {
            methodTagOne.setVisibility(View.GONE);
            methodTagTwo.setMethod(4);
        }

        // The size is shown as stored, with " M" appended.
        bundleSizeText.setText(avatar.bundle_size + " M");

        // update_time is used when positive, otherwise create_time. The values are seconds, and
        // multiplying by the long 1000L gives milliseconds in long arithmetic; for example, 5 s
        // becomes 5000 ms.
        long timestampSecs = avatar.update_time > 0 ? avatar.update_time : avatar.create_time;
        timeText.setText(TimeUtil.formatDotDate(timestampSecs * 1000L));

        // The second time row shows create_time for the user's own avatars, bought_time for
        // fetched ones, and is hidden otherwise.
        if (avatar.isSelfCreated()) {
            createTimeLayout.setVisibility(View.VISIBLE);
            createTimeLabel.setText(StarlingUtil.getContextString(getContext(), R.string.self_create));
            createTimeValue.setText(TimeUtil.formatDotDate(avatar.create_time * 1000L));
        } else if (avatar.fetched) {
            createTimeLayout.setVisibility(View.VISIBLE);
            createTimeLabel.setText(StarlingUtil.getContextString(getContext(), R.string.add_time));
            createTimeValue.setText(TimeUtil.formatDotDate(avatar.bought_time * 1000L));
        } else {
            createTimeLayout.setVisibility(View.GONE);
        }

        refreshActionButton();

    }
    
    /**
     * Only stores the avatar and does not redraw. If it is set before onViewCreated, it wins over
     * the avatar in the arguments, which are read only while avatar is null.
     */
    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    /**
     * Only stores the flag; refreshActionButton and onActionButtonClick read it later.
     */
    public void setFromTryOn(boolean fromTryOn) {
        this.fromTryOn = fromTryOn;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        HamletLogUtil.d(TAG, "onAttach");
    }

    /**
     * Chooses the handler by view id; each id matches a view bound in onViewCreated.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            onShareClick(v);
        } else if (id == R.id.share_button) {
            showMoreMenu();
        } else if (id == R.id.like_button) {
            toggleLike();
        } else if (id == R.id.backButton) {
            showCopySuccess();
        } else if (id == R.id.commentButton) {
            showShareMenu();
        } else if (id == R.id.follow_button) {
            toggleFollow();
        } else if (id == R.id.expand_icon) {
            // Collapses the description to 2 lines or releases it to any length, keeping the arrow
            // icon and descExpanded in step.
            if (descExpanded) {
                descText.setMaxLines(2);
                expandIcon.setImageResource(R.drawable.avatar_detail_arrow_down_v3);
                descExpanded = false;
            } else {
                descText.setMaxLines(Integer.MAX_VALUE);
                expandIcon.setImageResource(R.drawable.avatar_detail_arrow_up_v3);
                descExpanded = true;
            }
        } else if (id == R.id.action_button || id == R.id.clone_button) {
            // Both buttons show the clone help dialog for cloneable, non-recommended avatars.
            // Otherwise GuideUtil.checkAvatarStore must pass before the add, use or try-on flow
            // runs.
            if (avatar != null && avatar.isCloneable() && !avatar.isRecommend()) {
                AvatarHowCloneDialog dialog = new AvatarHowCloneDialog(getContext());
                dialog.show();
            } else if (GuideUtil.checkAvatarStore(getContext())) {
                onActionButtonClick();
            }
        } else if (id == R.id.authorAvatar) {
            if (avatar != null && avatar.author != null) {
                // The value 4 and the author id go to PageMonitor before the profile opens.
                PageMonitor.getInstance().reportUserProfileView(4, avatar.author.id);
                ProfileNavigator.showProfileSimple(avatar.author.id);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive at any point in the
        // fragment's life; each handler redraws through methods that check avatar or the context.
        EventBus.getDefault().register(this);
        HamletLogUtil.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_avatar_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HamletLogUtil.d(TAG, "onDestroy");
    }

    @Override
    protected String getPageModule() {
        return "avatar";
    }

    @Override
    protected String getPageName() {
        return "avatar_detail";
    }

    @Override
    protected String getPageKey() {
        return "avatar_detail";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAvatarFetched(AvatarFetchEvent event) {
        HamletLogUtil.d(TAG, "onEventAvatarFetched");
        
        // Matching uses Avatar.equals against the held avatar, so the event may carry a different
        // instance.
        if (event == null || event.avatar == null || !event.avatar.equals(avatar)) {
            return;
        }

        // Only fetched and bought_time are copied; the full refresh then also updates the add-time
        // row and the action label.
        avatar.fetched = event.avatar.fetched;
        avatar.bought_time = event.avatar.bought_time;
        refreshViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAvatarRemoved(AvatarRemoveEvent event) {
        HamletLogUtil.d(TAG, "onEventAvatarRemoved");
        
        // Membership uses List.contains, which relies on Avatar.equals. Only fetched is reset and
        // only the action button is redrawn.
        if (event == null || event.avatarList == null || !event.avatarList.contains(avatar)) {
            return;
        }
        
        avatar.fetched = false;
        refreshActionButton();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAvatarUse(AvatarUseEvent event) {
        HamletLogUtil.d(TAG, "onEventAvatarUse");
        
        if (event == null || event.avatar == null || !event.avatar.equals(avatar)) {
            return;
        }

        // Marks the avatar as applying so the action label switches to the applying text.
        avatar.applying = true;
        refreshActionButton();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        HamletLogUtil.d(TAG, "onHiddenChanged:" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        HamletLogUtil.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        HamletLogUtil.d(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        HamletLogUtil.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        HamletLogUtil.d(TAG, "onStop");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HamletLogUtil.d(TAG, "onViewCreated");

        rootPlaceholder = view.findViewById(R.id.rootPlaceholder);
        adjustRootPadding();

        view.findViewById(R.id.back_button).setOnClickListener(this);

        shareButton = view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        coverImage = view.findViewById(R.id.coverImage);
        // Posted because the cover's width is still 0 until layout has run.
        coverImage.post(new Runnable() {
            @Override
            public void run() {
                adjustCoverHeight();
            }
        });

        likeButton = view.findViewById(R.id.like_button);
        likeButton.setOnClickListener(this);
        likeAnimation = view.findViewById(R.id.like_animation);
        likeCountText = view.findViewById(R.id.like_count_text);

        backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        coinIcon = view.findViewById(R.id.coin_icon);
        coinText = view.findViewById(R.id.coin_text);

        commentButton = view.findViewById(R.id.commentButton);
        commentButton.setOnClickListener(this);

        authorAvatar = view.findViewById(R.id.authorAvatar);
        authorAvatar.setOnClickListener(this);
        authorName = view.findViewById(R.id.authorName);
        fansCountText = view.findViewById(R.id.fans_count_text);
        followButton = view.findViewById(R.id.follow_button);
        followButton.setOnClickListener(this);
        // Stays hidden until refreshFollowButton runs with author data.
        followButton.setVisibility(View.INVISIBLE);

        nameText = view.findViewById(R.id.nameText);

        expandIcon = view.findViewById(R.id.expand_icon);
        expandIcon.setOnClickListener(this);
        descText = view.findViewById(R.id.descText);

        tagList = view.findViewById(R.id.tagList);
        // Tags scroll horizontally in one row.
        tagList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tagList.setAdapter(tagAdapter);

        boughtCountText = view.findViewById(R.id.bought_count_text);

        levelText = view.findViewById(R.id.levelText);
        typeText = view.findViewById(R.id.typeText);
        methodTagOne = view.findViewById(R.id.methodTagOne);
        methodTagTwo = view.findViewById(R.id.methodTagTwo);
        bundleSizeText = view.findViewById(R.id.bundleSizeText);
        timeText = view.findViewById(R.id.timeText);
        createTimeLayout = view.findViewById(R.id.create_time_layout);
        createTimeLabel = view.findViewById(R.id.create_time_label);
        createTimeValue = view.findViewById(R.id.create_time_value);
        actionButton = view.findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        cloneButton = view.findViewById(R.id.clone_button);
        cloneButton.setOnClickListener(this);

        Bundle args = getArguments();
        if (args != null) {
            // An avatar already set through setAvatar is kept, and the argument copy is ignored.
            if (avatar == null && getArguments().containsKey(Constants.avatarKey)) {
                avatar = (Avatar) getArguments().getSerializable(Constants.avatarKey);
            }
            if (args.containsKey("avatar_id")) {
                avatarId = args.getString("avatar_id");
            }
            if (args.containsKey(Constants.enableBottomBtnKey)) {
                showTryOnAction = args.getBoolean(Constants.enableBottomBtnKey);
                // With the flag false, the whole bottom_layout is removed, along with the action
                // and clone buttons it presumably contains.
                if (!showTryOnAction) {
                    view.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                }
            }
            if (args.containsKey(Constants.enableRemoveBtnKey)) {
                showShareAction = args.getBoolean(Constants.enableRemoveBtnKey);
            }
        }

        // When opened with a whole avatar, the id for the detail request comes from that avatar.
        if (TextUtils.isEmpty(avatarId) && avatar != null) {
            avatarId = avatar.avatar_id;
        }

        // Draws the held avatar immediately, which does nothing when only an id was given, then
        // requests fresh detail from the server.
        refreshViews();
        fetchAvatarDetail();
    }
}
