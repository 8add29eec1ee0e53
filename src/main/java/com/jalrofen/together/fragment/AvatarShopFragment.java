/*
 * Shows the avatar shop as two three-column grids, a main list and a clone list, inside one
 * NestedScrollView, under a header that gives the refresh time. Each time the page is shown,
 * loadAvatarData requests the main shop and the clone shop; the refresh button requests a new main
 * shop through fetchGifts. Both main-shop paths store their data through applyShopData, which
 * converts the refresh time and sets the list. The setters keep each list in a field, so data that
 * arrives before the view exists is applied in onViewCreated. Item clicks go to an
 * AvatarShopListener, and the selected avatar is read from the parent AvatarFragment.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.AvatarShopData;
import com.jalrofen.together.model.event.HideAvatarShopNewEvent;
import com.jalrofen.together.model.event.UsingAvatarUpdateEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PreferenceUtil;
import com.jalrofen.together.util.TimeUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.AvatarHowCloneDialog;
import com.jalrofen.together.view.adapter.AvatarGridAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarShopFragment extends BaseFragment implements AvatarGridAdapter.AvatarActionListener, AvatarGridAdapter.SelectedAvatarProvider, View.OnClickListener {
    private static String LOG_TAG = CommonUtil.addAppPrefix("AvatarShopFragment");

    /**
     * Set by AvatarFragment, which adds the shop as its child; a shop the system recreates reads it
     * from its parent fragment on first use.
     */
    private AvatarFragment parentFragment;

    private TextView refreshTimeText;
    private NestedScrollView scrollView;
    private RecyclerView mainList;
    private RecyclerView cloneList;
    private TextView helpButton;
    private TextView refreshButton;
    private AvatarGridAdapter mainAdapter;
    private AvatarGridAdapter cloneAdapter;
    /**
     * Receives item clicks from both grids; it is null until the host calls setListener.
     */
    private AvatarShopListener listener;

    /**
     * Shared by fetchGifts and loadAvatarData; in loadAvatarData two requests run, and whichever
     * callback returns first clears it while the other may still be pending.
     */
    private boolean loading = false;

    /**
     * Milliseconds after applyShopData has converted it; 0 means no time is known yet.
     */
    private long refreshTime;

    /**
     * The main shop list; cloneAvatars holds the list for the clone grid.
     */
    private List<Avatar> avatars;
    private List<Avatar> cloneAvatars;

    public AvatarShopFragment() {
    }

    public AvatarShopFragment(AvatarFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * While there is no view or the fragment is detached, the list is only stored; onViewCreated
     * passes it to the adapter later.
     */
    private void setAvatars(List<Avatar> avatars) {
        this.avatars = avatars;
        if (mainAdapter != null && getContext() != null) {
            mainAdapter.setAvatars(this.avatars);
        }
    }

    private void setCloneAvatars(List<Avatar> avatars) {
        this.cloneAvatars = avatars;
        if (cloneAdapter != null && getContext() != null) {
            cloneAdapter.setAvatars(this.cloneAvatars);
        }
    }

    private void setRefreshTime(long time) {
        this.refreshTime = time;
        updateRefreshTimeText();
    }

    /**
     * Builds the header text, using "4:00" when no refresh time is known and fixed values of 6 for
     * num and amount; it does nothing before the view exists or after the fragment is detached.
     */
    private void updateRefreshTimeText() {
        if (refreshTimeText != null && getContext() != null) {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("refreshTime", refreshTime > 0 ? TimeUtil.formatTime(refreshTime) : "4:00");
            arguments.put("num", 6);
            arguments.put("amount", 6);
            String text =
                StarlingUtil.resolveFragmentString(this, R.string.avatar_shop_desc_2, arguments);
            refreshTimeText.setText(text);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshTimeText = view.findViewById(R.id.shop_time_desc);
        updateRefreshTimeText();
        scrollView = view.findViewById(R.id.shop_scroll_view);

        refreshButton = view.findViewById(R.id.refresh_button);
        // Reports the click to PageMonitor, then asks for a new main shop.
        refreshButton.setOnClickListener(v -> {
            PageMonitor.getInstance().reportButtonClick(182, 1, -1);
            fetchGifts();
        });

        mainList = view.findViewById(R.id.recycler);
        cloneList = view.findViewById(R.id.recycler_clone);

        helpButton = view.findViewById(R.id.tutorial_button);
        helpButton.setOnClickListener(this);

        // Each grid has its own layout manager with three columns, because a layout manager serves
        // only one RecyclerView.
        final GridLayoutManager cloneLayoutManager = new GridLayoutManager(view.getContext(), 3);
        final GridLayoutManager mainLayoutManager = new GridLayoutManager(view.getContext(), 3);
        mainList.setLayoutManager(mainLayoutManager);
        cloneList.setLayoutManager(cloneLayoutManager);
        mainAdapter = new AvatarGridAdapter(getContext(), this, AvatarGridAdapter.MODE_RANDOM, this, this);
        cloneAdapter = new AvatarGridAdapter(getContext(), this, AvatarGridAdapter.MODE_CLONE, this, this);

        // Scrolls the outer NestedScrollView instead of the grid, counting whole rows from the
        // first child's height: position 7 with 300 px rows gives 7 / 3 = 2 rows, so an offset of
        // 600.
        mainAdapter.setScroller(new AvatarGridAdapter.AvatarScroller() {
            @Override
            public void scrollToPosition(int position) {
                mainList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If no child is laid out yet there is no row height to measure, and the
                        // scroll is skipped.
                        if (mainList.getChildCount() <= 0) {
                            return;
                        }
                        View view = mainList.getChildAt(0);
                        if (view != null) {
                            int height = view.getHeight();
                            int offset = position / 3 * height;
                            scrollView.scrollTo(0, offset);
                        }
                    }
                }, 100);
            }
        });

        mainList.setAdapter(mainAdapter);
        cloneList.setAdapter(cloneAdapter);

        // Either list may still be null if no load has finished yet.
        mainAdapter.setAvatars(avatars);
        cloneAdapter.setAvatars(cloneAvatars);
        mainAdapter.scrollToSelected();
        // Records in user preferences that the shop has been opened.
        PreferenceUtil.getUserPreferences().edit().putBoolean("avatar_shop_viewed", true).apply();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered between onCreate and onDestroy, so using-avatar updates arrive while the page
        // is hidden too.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_avatar_shop, container, false);
    }

    @Override
    public void onAvatarLongClick(View view, int position, Avatar avatar) {
        HamletLogUtil.d(LOG_TAG, "onItemLongClicked:" + avatar.avatar_id + ", pos:" + position);
        if (listener != null) {
            listener.onShopItemLongClick(view, position, avatar);
        }
    }

    @Override
    public void onAvatarClick(View view, int position, Avatar avatar, int mode) {
        HamletLogUtil.d(LOG_TAG, "onItemClick:" + avatar.avatar_id + ", pos:" + position
            + " mode: " + mode);
        if (listener != null) {
            listener.onShopItemClick(view, position, avatar, mode);
        }
    }

    @Override
    public void onToppingChanged(int position, Avatar avatar, int adapterMode) {

    }

    @Override
    protected void onPageHide() {
        super.onPageHide();

        // Each time the page is hidden, a HideAvatarShopNewEvent is posted to EventBus
        // subscribers.
        EventBus.getDefault().post(new HideAvatarShopNewEvent());
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();

        // Reloads both shops each time the page is shown.
        loadAvatarData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutorial_button) {
            PageMonitor.getInstance().reportButtonClick(179, 1, -1);
            AvatarHowCloneDialog dialog = new AvatarHowCloneDialog(getContext());
            dialog.show();
        }
    }

    /**
     * Requests a new main shop; unlike loadAvatarData, a call made while loading shows a loading
     * toast instead of returning silently.
     */
    private void fetchGifts() {
        if (loading) {
            ToastUtil.showToastById(R.string.common_loading);
            return;
        }
        loading = true;
        HamletApi.getSufferAvatarShop(new ResultCallback<AvatarShopData>() {
            @Override
            public void onFailure(AvatarShopData data, int code, String message) {
                HamletLogUtil.e(LOG_TAG, "getAvatarGifts onFailure code:" + code + ", message:" + message);
                loading = false;
            }

            @Override
            public void onSuccess(AvatarShopData data, int status, String msg) {
                // Null data keeps the current shop; since only the avatar lists are compared, an
                // equal list also keeps the old refresh time.
                if (data != null) {
                    if (!CommonUtil.isAvatarListEqual(avatars, data.avatars)) {
                        applyShopData(data);
                    } else {
                        HamletLogUtil.d(LOG_TAG, "getAvatarShopData, list equals");
                    }
                }

                loading = false;
            }
        });
    }

    /**
     * Starts the main and clone requests together under one loading flag, and applies each result
     * only if its list changed.
     */
    private void loadAvatarData() {
        if (loading) {
            return;
        }
        loading = true;
        HamletApi.getAvatarShop(new ResultCallback<AvatarShopData>() {
            @Override
            public void onFailure(AvatarShopData data, int code, String message) {
                HamletLogUtil.e(LOG_TAG, "getAvatarGifts onFailure code:" + code + ", message:" + message);
                loading = false;
            }

            @Override
            public void onSuccess(AvatarShopData data, int status, String msg) {
                if (data != null) {
                    if (!CommonUtil.isAvatarListEqual(avatars, data.avatars)) {
                        applyShopData(data);
                    } else {
                        HamletLogUtil.d(LOG_TAG, "getAvatarShopData, list equals");
                    }
                }

                loading = false;
            }
        });
        // Sent right after the main request, without a loading check of its own.
        HamletApi.getCloneAvatarShop(new ResultCallback<AvatarShopData>() {
            @Override
            public void onFailure(AvatarShopData data, int code, String message) {
                HamletLogUtil.e(LOG_TAG, "getAvatarCloneData onFailure code:" + code + ", message:" + message);
                loading = false;
            }

            @Override
            public void onSuccess(AvatarShopData data, int status, String msg) {
                if (data != null) {
                    // Compared against the clone list only; the clone response's refresh time is
                    // not used.
                    if (!CommonUtil.isAvatarListEqual(cloneAvatars, data.avatars)) {
                        setCloneAvatars(data.avatars);
                    } else {
                        HamletLogUtil.d(LOG_TAG, "getAvatarCloneData, list equals");
                    }
                }

                loading = false;
            }
        });
    }

    /**
     * Public so a host can apply data directly; null clears both the list and the refresh time,
     * and the header then shows the default time.
     */
    public void applyShopData(AvatarShopData data) {
        if (data == null) {
            setRefreshTime(0);
            setAvatars(null);
        } else {
            // A 10-digit timestamp is in seconds; convert it to milliseconds
            if (String.valueOf(data.refresh_time).length() == 10) {
                // The multiplication changes the data object itself; if the same object is applied
                // again, its value now has 13 digits and is left as it is.
                data.refresh_time *= 1000;
            }
            setRefreshTime(data.refresh_time);
            setAvatars(data.avatars);
        }
    }

    public void setListener(AvatarShopListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getPageModule() {
        return "avatar";
    }

    @Override
    protected String getPageName() {
        return "avatar_store";
    }

    public interface AvatarShopListener {
        void onShopItemClick(View view, int position, Avatar avatar, int mode);
        void onShopItemLongClick(View view, int position, Avatar avatar);
    }

    @Override
    public Avatar getSelectedAvatar() {
        // requireParentFragment throws if there is no parent, and the cast expects an
        // AvatarFragment.
        if (parentFragment == null) {
            parentFragment = (AvatarFragment) requireParentFragment();
        }
        return parentFragment.getSelectedAvatar();
    }

    /**
     * Marks only the avatars whose id matches as applying in both lists, clears every other one,
     * and redraws each grid whose list exists.
     */
    public void markApplying(String avatarId) {
        if (avatars != null) {
            for (Avatar avatar : avatars) {
                if (avatar != null) {
                    avatar.applying = TextUtils.equals(avatarId, avatar.avatar_id);
                }
            }
            refreshMainAdapter(false);
        }
        if (cloneAvatars != null) {
            for (Avatar avatar : cloneAvatars) {
                if (avatar != null) {
                    avatar.applying = TextUtils.equals(avatarId, avatar.avatar_id);
                }
            }
            refreshCloneAdapter();
        }
    }

    /**
     * Clears fetched on avatars in either list that appear in the given list, using Avatar
     * equality. A list is skipped while its adapter is null, so before the view exists nothing is
     * reset.
     */
    public void resetFetched(List<Avatar> avatars) {
        if (avatars == null) {
            return;
        }
        if (this.avatars != null && mainAdapter != null) {
            for (Avatar avatar : this.avatars) {
                if (avatar != null && avatar.fetched && avatars.contains(avatar)) {
                    avatar.fetched = false;
                }
            }
            refreshMainAdapter(false);
        }
        if (cloneAvatars != null && cloneAdapter != null) {
            for (Avatar avatar : cloneAvatars) {
                if (avatar != null && avatar.fetched && avatars.contains(avatar)) {
                    avatar.fetched = false;
                }
            }
            refreshCloneAdapter();
        }
    }

    public void refreshCloneAdapter() {
        if (cloneAdapter != null) {
            cloneAdapter.refresh();
        }
    }

    /**
     * Only the main grid is updated; the clone grid is left as it is.
     */
    public void updateItemState(String avatarId, boolean hasFetched) {
        if (mainAdapter != null) {
            mainAdapter.updateFetched(avatarId, hasFetched);
        }

    }

    /**
     * Forwards the state to the main adapter's updateLikeCount; the clone grid is not touched.
     */
    public void updateItemProgress(String avatarId, int state) {
        if (mainAdapter != null) {
            mainAdapter.updateLikeCount(avatarId, state);
        }
    }

    public void refreshMainAdapter(boolean scrollToPos) {
        if (mainAdapter != null) {
            mainAdapter.refresh();
            if (scrollToPos) {
                mainAdapter.scrollToSelected();
            }
        }
    }

    /**
     * Applies the using-avatar replacement to both lists and redraws only the rows whose positions
     * are returned, skipping any list that reports -1.
     */
    public void refreshUsingItems() {
        int pos = AvatarManager.replaceInAvatarList(avatars);
        int pos2 = AvatarManager.replaceInAvatarList(cloneAvatars);
        if (pos != -1 && mainAdapter != null) {
            mainAdapter.notifyItemChanged(pos);
        }
        if (pos2 != -1 && cloneAdapter != null) {
            cloneAdapter.notifyItemChanged(pos2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUsingAvatarUpdate(UsingAvatarUpdateEvent event) {
        HamletLogUtil.d(LOG_TAG, "onEventUsingAvatarUpdate");
        refreshUsingItems();
    }
}
