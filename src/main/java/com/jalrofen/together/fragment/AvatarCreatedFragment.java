/*
 * Shows the avatars the user has created in a three-column selectable grid. It loads further pages
 * as the user scrolls, and reloads what is already loaded when the screen becomes visible or a
 * topping change succeeds. pageModel holds the latest server page (total, hasMore and next page
 * parameters), and loadedCount holds how many items have been requested, which lets refreshAvatars
 * fetch them all again in one call; setPage seeds both from outside. The selected avatar comes
 * from the parent AvatarFragment, and clicks are forwarded to the listener set by setListener.
 * EventBus events, registered from onCreate until onDestroy, patch the in-use avatar in place.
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

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.PageModel;
import com.jalrofen.together.model.event.UsingAvatarUpdateEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.adapter.AvatarGridAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarCreatedFragment extends BaseFragment implements AvatarGridAdapter.AvatarActionListener, AvatarGridAdapter.SelectedAvatarProvider {
    private static String logTag = CommonUtil.addAppPrefix("AvatarCreatedFragment");
    /**
     * Null when the fragment is built with the no-argument constructor. getSelectedAvatar then
     * looks it up.
     */
    private AvatarFragment parentFragment;

    private PageModel<Avatar> pageModel;
    private List<Avatar> avatars = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AvatarGridAdapter adapter;
    /**
     * Prevents overlapping page requests. It is set before the request and cleared in both
     * callbacks.
     */
    private boolean loading;
    /**
     * The count given to setPage plus each requested page size. refreshAvatars uses it as the size
     * of its single reload.
     */
    private int loadedCount;
    private AvatarActionListener listener;

    public AvatarCreatedFragment() {
    }

    public AvatarCreatedFragment(AvatarFragment fragment) {
        parentFragment = fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        return inflater.inflate(R.layout.fragment_avatar_created, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvCount = view.findViewById(R.id.tv_subtitle);
        Map<String, Object> map = new HashMap<>();
        // The total is read only once, here. A later setPage or page load does not update this
        // subtitle, and it shows 0 when no page was set before the view was created.
        map.put("count", pageModel == null ? 0 : pageModel.getTotal());
        tvCount.setText(StarlingUtil.getFragmentStringWithArgs(this, R.string.avatar_created_count, map));

        refreshLayout = view.findViewById(R.id.srl_content);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });

        recyclerView = view.findViewById(R.id.rv_content);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AvatarGridAdapter(getContext(), this, AvatarGridAdapter.MODE_SELECTABLE, this, this);
        adapter.setScroller(new AvatarGridAdapter.AvatarScroller() {
            @Override
            public void scrollToPosition(final int position) {
                // Runs 100 ms later rather than at once. An offset of 0 places the target item at
                // the top of the grid.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }, 100);
            }
        });
        recyclerView.setAdapter(adapter);
        // Avatars given through setPage before the view existed are handed to the adapter here,
        // and the grid then scrolls to the selected one.
        adapter.setAvatars(avatars);
        adapter.scrollToSelected();
        updateLoadMoreState();
    }

    /**
     * Appends the next page. It does nothing while a request is in flight, before any page is set,
     * or when getNextPageParam returns null. For example, with 30 avatars shown and a 10-item
     * reply, the new items are inserted at positions 30 to 39.
     */
    private void loadNextPage() {
        if (loading) return;
        if (pageModel == null) return;
        Pair<Integer, Integer> pairs = pageModel.getNextPageParam();
        if (pairs == null) return;
        loading = true;
        int start = pairs.getFirst();
        int size = pairs.getSecond();
        HamletApi.getAuthorAvatars(start, size, new ResultCallback<PageModel<Avatar>>() {
            @Override
            public void onSuccess(@Nullable PageModel<Avatar> response, int code, String message) {
                if (response != null) {
                    pageModel = response;
                    List<Avatar> list = response.getList();
                    HamletLogUtil.d(logTag, "fetchNextPage:" + CommonUtil.listSizeText(list));
                    if (list != null) {
                        int insertPosition = avatars.size();
                        avatars.addAll(list);
                        adapter.notifyItemRangeInserted(insertPosition, list.size());
                        updateLoadMoreState();
                    }
                    // Adds the requested size, not the number of items returned.
                    loadedCount += size;
                }
                // Cleared even for a null response, so a later load-more can try again.
                // finishLoadMore ends the refresh layout's load-more state.
                loading = false;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(@Nullable PageModel<Avatar> response, int code, String message) {
                HamletLogUtil.e(logTag, "fetchNextPage onFailure code:" + code + ", message:" + message);
                loading = false;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void updateLoadMoreState() {
        // Does nothing before the view exists. Without a page model, load-more stays enabled;
        // otherwise it follows hasMore.
        if (refreshLayout == null) return;
        boolean canLoadMore = true;
        if (pageModel != null) {
            canLoadMore = pageModel.hasMore();
        }
        HamletLogUtil.d(logTag, "updateCanLoadMore:" + canLoadMore);
        refreshLayout.setEnableLoadMore(canLoadMore);
    }

    /**
     * Marks exactly the avatars whose id equals avatarId as applying and clears the rest. With
     * TextUtils.equals, a null avatarId matches only avatars whose id is also null. The grid is
     * then redrawn without scrolling.
     */
    public void updateApplyingState(String avatarId) {
        if (avatars != null) {
            for (Avatar avatar : avatars) {
                if (avatar != null) {
                    avatar.applying = TextUtils.equals(avatarId, avatar.avatar_id);
                }
            }
            refreshAdapter(false);
        }
    }

    // Reloads every item fetched so far in a single request
    public void refreshAvatars() {
        HamletApi.getAuthorAvatars(0L, loadedCount, new ResultCallback<PageModel<Avatar>>() {
            @Override
            public void onSuccess(@Nullable PageModel<Avatar> response, int code, String message) {
                if (response != null) {
                    List<Avatar> list = response.getList();
                    HamletLogUtil.d(logTag, "refreshAvatarList:" + CommonUtil.listSizeText(list));
                    // The list is replaced only when its content differs from what is shown, so an
                    // unchanged reply causes no adapter reset. loadedCount keeps its value.
                    if (!CommonUtil.isAvatarListEqual(list, avatars)) {
                        setPage(response, loadedCount);
                        updateLoadMoreState();
                    } else {
                        HamletLogUtil.d(logTag, "refreshAvatarList, list equals");
                    }
                }
            }

            // A failed reload keeps the current list unchanged.
            @Override
            public void onFailure(@Nullable PageModel<Avatar> response, int code, String message) {

            }
        });
    }

    public void setListener(AvatarActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the page state, and a null page is ignored. A null list becomes an empty one. The
     * adapter is updated only when the view exists; otherwise onViewCreated hands the list over
     * later.
     */
    public void setPage(PageModel<Avatar> pageModel, int loadedCount) {
        if (pageModel == null) return;
        this.pageModel = pageModel;
        List<Avatar> list = pageModel.getList();
        this.avatars = list != null ? list : new ArrayList<>();
        this.loadedCount = loadedCount;
        if (adapter != null) {
            adapter.setAvatars(this.avatars);
        }
    }

    @Override
    public void onAvatarClick(View view, int type, Avatar avatar, int position) {
        if (listener != null) {
            listener.onAvatarAction(view, type, avatar);
        }
    }

    @Override
    public void onAvatarLongClick(View view, int type, Avatar avatar) {

    }

    public void updateProgress(String avatarId, int count) {
        if (adapter != null) {
            adapter.updateLikeCount(avatarId, count);
        }
    }

    /**
     * Redraws all items; with true, the grid also moves to the selected avatar.
     */
    public void refreshAdapter(boolean scrollToSelected) {
        if (adapter != null) {
            adapter.refresh();
            if (scrollToSelected) {
                adapter.scrollToSelected();
            }
        }
    }

    @Override
    protected String getPageName() {
        return "avatar_upload";
    }

    @Override
    protected String getPageModule() {
        return "avatar";
    }

    @Override
    public void onToppingChanged(int type, Avatar avatar, int result) {
        // Only a result of 0 reloads the list; any other result leaves it unchanged.
        if (result == 0) {
            refreshAvatars();
        }
    }

    @Override
    public Avatar getSelectedAvatar() {
        if (parentFragment == null) {
            parentFragment = (AvatarFragment) requireParentFragment();
        }
        return parentFragment.getSelectedAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUsingAvatarUpdate(UsingAvatarUpdateEvent event) {
        HamletLogUtil.d(logTag, "onEventUsingAvatarUpdate");
        refreshUsingAvatar();
    }

    public void refreshUsingAvatar() {
        // Only the index returned by AvatarManager.replaceInAvatarList is redrawn; -1 means
        // nothing is redrawn.
        int index = AvatarManager.replaceInAvatarList(avatars);
        if (index != -1) {
            if (adapter != null) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment is shown again after being hidden.
        if (!hidden) {
            refreshAvatars();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the reload on resume; onHiddenChanged reloads it once it is
        // shown.
        if (!isHidden()) {
            refreshAvatars();
        }
    }

    /**
     * Receives the avatar clicks forwarded by onAvatarClick, without the item position.
     */
    public interface AvatarActionListener {
        void onAvatarAction(View view, int type, Avatar avatar);
    }
}
