/*
 * Shows a vertical list of recommended playmates fetched ten at a time. Pull-to-refresh reloads
 * the list from the start, and scrolling to the bottom appends the next batch. onViewCreated wires
 * the views, starts a refresh on the SmartRefreshLayout and sends its refresh and load-more events
 * to loadFirstPage and loadNextPage. Both loaders share pageOffset: the first resets it to 0, and
 * each successful non-empty page moves it forward by 10 so the next load-more asks for the
 * following slice. The back button returns to the previous page through NavigationUtil.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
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

import com.jalrofen.together.R;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.model.FriendRecommendModel;
import com.jalrofen.together.model.PageModel;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.adapter.SimpleFriendRecommendAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class HomeRecFriendFragment extends BaseFragment implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;

    /**
     * Created with the fragment and handed to the RecyclerView in onViewCreated; loadFirstPage
     * replaces its list and loadNextPage appends to it.
     */
    private SimpleFriendRecommendAdapter adapter = new SimpleFriendRecommendAdapter();

    /**
     * Offset of the next page to request: 10 after the first page, 20 after one load-more, and so
     * on.
     */
    private int pageOffset = 0;

    private void loadFirstPage() {
        // The offset is reset before the request is sent, so a refresh restarts paging even when
        // the reply later fails.
        pageOffset = 0;
        HamletApi.getPlaymateRecommendations(0, 10, new ResultCallback<PageModel<FriendRecommendModel>>() {
            @Override
            public void onSuccess(@Nullable PageModel<FriendRecommendModel> result, int resultCode, String resultExplanation) {
                // A reply can arrive after the fragment has been removed, and returning here keeps
                // the callback away from the views of a detached page.
                if (!isAdded()) {
                    return;
                }

                // A missing or empty page ends the refresh spinner but leaves the adapter contents
                // and pageOffset unchanged.
                if (result == null || result.getList() == null || result.getList().isEmpty()) {
                    refreshLayout.finishRefresh();
                    return;
                }

                adapter.setFriends(result.getList());

                // The offset grows by the requested page size, not by the number of items
                // returned, so a short page of 4 still moves it from 0 to 10.
                pageOffset += 10;
                if (result.hasMore()) {
                    refreshLayout.finishRefresh();
                } else {
                    // When the server reports no more pages, the refresh ends and the layout stops
                    // offering load-more.
                    refreshLayout.finishRefreshWithNoMoreData();
                }
            }

            @Override
            public void onFailure(@Nullable PageModel<FriendRecommendModel> result, int resultCode, String resultExplanation) {
                // A failure only stops the spinner; the shown list and the offset stay as they
                // were.
                refreshLayout.finishRefresh();
            }
        });
    }

    private void loadNextPage() {
        HamletApi.getPlaymateRecommendations(pageOffset, 10, new ResultCallback<PageModel<FriendRecommendModel>>() {
            @Override
            public void onSuccess(@Nullable PageModel<FriendRecommendModel> result, int resultCode, String resultExplanation) {
                if (!isAdded()) {
                    return;
                }

                if (result == null || result.getList() == null || result.getList().isEmpty()) {
                    refreshLayout.finishLoadMore();
                    return;
                }

                // New items are appended straight to the adapter's list, and then the whole list
                // is redrawn.
                adapter.friends.addAll(result.getList());
                adapter.notifyDataSetChanged();

                pageOffset += 10;
                if (result.hasMore()) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefreshWithNoMoreData();
                }
            }

            @Override
            public void onFailure(@Nullable PageModel<FriendRecommendModel> result, int resultCode, String resultExplanation) {
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected String getPageModule() {
        return "landing";
    }

    @Override
    protected String getPageName() {
        return "recommended_friends_list";
    }

    @Override
    protected String getPageKey() {
        return "recommended_friends_list";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.smart_refresh_layout);

        titleView = view.findViewById(R.id.tv_title);
        titleView.setTypeface(TypefaceUtil.getSemiboldTypeface());

        closeButton = view.findViewById(R.id.btn_back);
        closeButton.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.rv_friends);
        emptyView = view.findViewById(R.id.rl_empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        refreshLayout.autoRefresh();
        // A refresh always reloads from offset 0, while load-more continues from the current
        // pageOffset.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadFirstPage();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadNextPage();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this fragment as its click listener, and the id check
        // ignores clicks from any other view.
        if (v.getId() == R.id.btn_back) {
            NavigationUtil.goBack(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, and onViewCreated looks up
        // the child views in it.
        return inflater.inflate(R.layout.fragment_home_rec_friend, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
