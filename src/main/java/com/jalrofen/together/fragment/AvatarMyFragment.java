/*
 * Shows the user's own avatars in a three-column grid under a count header, and reloads them
 * through AvatarManager each time the page resumes or is unhidden. Loads go through loadAvatars,
 * which is guarded by the loading flag and replaces the list only when the new one differs.
 * setAvatars keeps the list in a field, so data that arrives before the view exists is pushed into
 * the adapter in onViewCreated. The adapter calls back here for clicks and long clicks, which are
 * forwarded to an AvatarMyListener, and for the selected avatar, which is read from the parent
 * AvatarFragment. EventBus delivers refresh and using-avatar events on the main thread between
 * onCreate and onDestroy.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.event.MyAvatarListRefreshEvent;
import com.jalrofen.together.model.event.UsingAvatarUpdateEvent;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.adapter.AvatarGridAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarMyFragment extends BaseFragment implements AvatarGridAdapter.AvatarActionListener, AvatarGridAdapter.SelectedAvatarProvider {
    private static String LOG_TAG = CommonUtil.addAppPrefix("AvatarMyFragment");

    /**
     * Filled in by the one-argument constructor; when the fragment was built without it,
     * getSelectedAvatar looks the parent up on first use.
     */
    private AvatarFragment parentFragment;

    private TextView countView;
    private View addButton;
    private RecyclerView recyclerView;
    private AvatarGridAdapter adapter;
    private AvatarMyListener listener;

    /**
     * Stops loadAvatars from starting a second request while one is pending; both callbacks clear
     * it.
     */
    private boolean loading = false;

    /**
     * Null until the first successful load; it can be set while there is no view, and
     * onViewCreated then hands it to the adapter.
     */
    private List<Avatar> avatars;

    /**
     * Android needs a public no-argument constructor to recreate a fragment; such an instance has
     * no parent reference until getSelectedAvatar resolves it.
     */
    public AvatarMyFragment() {
    }

    public AvatarMyFragment(AvatarFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        countView = view.findViewById(R.id.count);
        // The header stays blank until a list is known, because updateCountText runs only when
        // avatars is non-null here or after a load.
        countView.setText("");
        addButton = view.findViewById(R.id.add);

        recyclerView = view.findViewById(R.id.recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AvatarGridAdapter(getContext(), this, AvatarGridAdapter.MODE_MY_AVATARS, this, this);
        // The scroll is posted with a 100 ms delay instead of running at once, and offset 0 puts
        // the target row at the top of the grid.
        adapter.setScroller(new AvatarGridAdapter.AvatarScroller() {
            @Override
            public void scrollToPosition(int position) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }, 100);
            }
        });
        recyclerView.setAdapter(adapter);
        // Applies a list that was loaded before the view existed, since setAvatars skips the
        // adapter while it is null.
        if (avatars != null) {
            adapter.setAvatars(avatars);
            updateCountText();
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the manage dialog and tells it whether this fragment sits in the Unity
                // activity.
                AvatarManager.getInstance().showAvatarManageDialog(FragmentNavigator.isInUnityActivity(AvatarMyFragment.this),
                    false);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so events also arrive while it is hidden or
        // its view is gone; setAvatars tolerates a missing adapter.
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
        return inflater.inflate(R.layout.layout_avatar_my, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the tab becomes visible again, the list is reloaded.
        if (!hidden) {
            loadAvatars();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fragment that resumes while hidden waits for onHiddenChanged to load.
        if (!isHidden()) {
            loadAvatars();
        }
    }

    /**
     * Requests the list and applies it only if it differs from the current one. The first time,
     * when it starts from a null or empty list, it also scrolls to the selected avatar and reports
     * the list to the listener.
     */
    private void loadAvatars() {
        if (loading) {
            return;
        }
        loading = true;

        AvatarManager.getInstance().loadAvatarList(true, false,
            new ResultCallback<List<Avatar>>() {
                @Override
                public void onFailure(List<Avatar> data, int code, String message) {
                    HamletLogUtil.e(LOG_TAG, "getAvatarList onFailure code:" + code
                        + ", message:" + message);
                    loading = false;
                }

                @Override
                public void onSuccess(List<Avatar> data, int status, String msg) {
                    // Must be read before setAvatars replaces the field: with avatars null and 5
                    // items loaded, isFirst is true, so the grid scrolls and the listener is told
                    // once; a later load that starts from those 5 items skips both steps.
                    boolean isFirst = avatars == null || avatars.isEmpty();
                    // Equal lists skip setAvatars, so the adapter is not reset and the count is
                    // not redrawn.
                    if (!CommonUtil.isAvatarListEqual(avatars, data)) {
                        setAvatars(data);
                    } else {
                        HamletLogUtil.d(LOG_TAG, "getMyAvatarList, list equals");
                    }
                    if (isFirst) {
                        adapter.scrollToSelected();
                        if (listener != null) {
                            // Passes the field, which after setAvatars is the new data and
                            // otherwise the unchanged current list.
                            listener.onAvatarsUpdated(avatars);
                        }
                    }

                    loading = false;
                }
            });
    }

    /**
     * Stores the list, refreshes the count, and hands the list to the adapter if the view exists.
     */
    private void setAvatars(List<Avatar> avatars) {
        this.avatars = avatars;
        updateCountText();

        if (adapter != null) {
            adapter.setAvatars(this.avatars);
        }
    }

    /**
     * Fills the header string with the list size and a fixed maximum of 25: 7 avatars give count 7
     * and max 25, and a null list gives count 0.
     */
    private void updateCountText() {
        if (countView == null) {
            return;
        }
        int count = avatars == null ? 0 : avatars.size();
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("count", count);
        arguments.put("max", 25);
        String text =
            StarlingUtil.resolveContextString(getActivity(), R.string.avatar_my_desc, arguments);
        countView.setText(text);
    }

    public void setListener(AvatarMyListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the state for the given id to the adapter's updateLikeCount; it does nothing before
     * the view exists.
     */
    public void updateItemProgress(String avatarId, int state) {
        if (adapter != null) {
            adapter.updateLikeCount(avatarId, state);
        }
    }

    public void refreshAdapter(boolean scrollToPos) {
        if (adapter != null) {
            adapter.refresh();
            if (scrollToPos) {
                adapter.scrollToSelected();
            }
        }
    }

    public void refreshUsingItem() {
        // replaceInAvatarList returns the position it changed, or -1; only that row is redrawn.
        int pos = AvatarManager.replaceInAvatarList(avatars);
        if (pos != -1 && adapter != null) {
            adapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onAvatarLongClick(View view, int position, Avatar avatar) {
        HamletLogUtil.d(LOG_TAG, "onItemLongClicked:" + avatar.avatar_id + ", pos:" + position);
        if (listener != null) {
            listener.onAvatarLongClick(view, position, avatar);
        }
    }

    @Override
    public void onAvatarClick(View view, int position, Avatar avatar, int mode) {
        HamletLogUtil.d(LOG_TAG, "onItemClick:" + avatar.avatar_id + ", pos:" + position);
        if (listener != null) {
            listener.onAvatarClick(view, position, avatar);
        }
    }

    @Override
    public void onToppingChanged(int position, Avatar avatar, int adapterMode) {
        // Only adapter mode 0 triggers a refresh through the manager, with a null callback, so
        // this fragment does not wait on the result.
        if (adapterMode == 0) {
            AvatarManager.getInstance().refreshAvatarList(true, null);
        }
    }

    /**
     * A pushed refresh always replaces the list, without the equality check used by loadAvatars.
     * On failure the current list is kept. The load posts no event of its own: with an empty
     * list it goes to the server, and a posted event would bring it back here without end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMyAvatarListRefresh(MyAvatarListRefreshEvent event) {
        HamletLogUtil.d(LOG_TAG, "onEventMyAvatarListRefresh");
        AvatarManager.getInstance().loadAvatarList(false, false, new ResultCallback<List<Avatar>>() {
            @Override
            public void onSuccess(@Nullable List<Avatar> data, int status, String msg) {
                setAvatars(data);
            }

            @Override
            public void onFailure(@Nullable List<Avatar> data, int status, String msg) {}
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUsingAvatarUpdate(UsingAvatarUpdateEvent event) {
        HamletLogUtil.d(LOG_TAG, "onEventUsingAvatarUpdate");
        refreshUsingItem();
    }

    /**
     * Implemented by the host; onAvatarsUpdated is called only after a load that started from an
     * empty list.
     */
    public interface AvatarMyListener {
        void onAvatarClick(View view, int position, Avatar avatar);
        void onAvatarLongClick(View view, int position, Avatar avatar);
        void onAvatarsUpdated(List<Avatar> avatars);
    }

    @Override
    public Avatar getSelectedAvatar() {
        if (parentFragment == null) {
            // requireParentFragment throws if this fragment has no parent, and the cast expects an
            // AvatarFragment.
            parentFragment = (AvatarFragment) requireParentFragment();
        }
        return parentFragment.getSelectedAvatar();
    }

    /**
     * Sets applying on each avatar whose id matches and clears it on every other one, then redraws
     * the grid without scrolling.
     */
    public void markApplying(String avatarId) {
        if (avatars != null) {
            for (Avatar avatar : avatars) {
                if (avatar != null) {
                    avatar.applying = TextUtils.equals(avatarId, avatar.avatar_id);
                }
            }
            refreshAdapter(false);
        }
    }

    /**
     * Removes the matching entries from the current list in place, using Avatar equality, then
     * updates the count and redraws.
     */
    public void removeAvatars(List<Avatar> avatars) {
        if (this.avatars != null && avatars != null) {
            this.avatars.removeAll(avatars);
            updateCountText();

            refreshAdapter(false);
        }
    }

    @Override
    protected String getPageModule() {
        return "avatar";
    }

    @Override
    protected String getPageName() {
        return "avatar_my";
    }
}
