/*
 * Shows recommended worlds in a two-column grid with pull-to-refresh and load-more, twenty per
 * request. loadFirstPage and loadNextPage share pageOffset and loadedWorlds: the first resets the
 * offset to 0 and replaces the list, while the second requests from the current offset and
 * appends. Each advances pageOffset by 20 only when the response carries items, and each ends its
 * refresh or load-more animation on both success and failure. Tapping a world opens its detail
 * entrance, and tapping an author opens a simple profile.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.model.PageModel;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.adapter.WorldAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 全部世界 弹窗
 */
public class HomePopWorldFragment extends BaseFragment implements View.OnClickListener {

    private SmartRefreshLayout worldRefreshLayout;
    private RelativeLayout worldContainer;
    private RecyclerView worldRecyclerView;
    private WorldAdapter worldAdapter = new WorldAdapter();
    /**
     * Every world loaded since the last first-page load, in order; load-more appends to it and
     * redraws the adapter from a copy.
     */
    private final List<WorldModel> loadedWorlds = new ArrayList<>();
    /**
     * Offset for the next request: 0 after a reset and 20 more for each non-empty page, so after
     * two pages it is 40.
     */
    private int pageOffset = 0;
    private TextView titleView;
    private ImageView closeButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home_pop_world, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title);
        titleView.setTypeface(TypefaceUtil.getSemiboldTypeface());
        worldRefreshLayout = view.findViewById(R.id.world_refresh_layout);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        worldRecyclerView = view.findViewById(R.id.world_recyclerview);
        worldContainer = view.findViewById(R.id.cl_world_container);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        worldRecyclerView.setLayoutManager(layoutManager);
        worldAdapter.itemListener = new WorldAdapter.WorldItemListener() {
            @Override
            public void onItemClick(View view, @NonNull WorldModel world, int pos) {
                WorldDetailEntranceFragment.launch(world);
            }

            @Override
            public void onAuthorClick(@NonNull String user) {
                ProfileNavigator.showProfileSimple(user);
            }
        };
        worldRecyclerView.setAdapter(worldAdapter);
        // Starts the first-page refresh as soon as the popup's view is built.
        worldRefreshLayout.autoRefresh();
        worldRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadFirstPage();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });


    }

    private void loadFirstPage() {
        // Reset before the request, so a first load that fails or returns no items leaves the
        // offset at 0.
        pageOffset = 0;
        HamletApi.getRecommendedWorlds(0, 20, new ResultCallback<PageModel<WorldModel>>() {

            @Override
            public void onSuccess(@Nullable PageModel<WorldModel> result, int errorCode, String errorMsg) {
                // A null result is treated as a failure, so the refresh animation still ends.
                if (result == null) {
                    onFailure(null, errorCode, errorMsg);
                    return;
                }
                if (result.getList() != null && !result.getList().isEmpty()) {
                    loadedWorlds.clear();
                    loadedWorlds.addAll(result.getList());
                    // The adapter gets the response list here, while loadedWorlds keeps its own
                    // collection of the same items for later appends.
                    worldAdapter.setItems(result.getList());
                    pageOffset += 20;
                }
                // When the server reports no more data, load-more is switched off. Otherwise any
                // no-more state from an earlier load is cleared so load-more works again.
                if (!result.hasMore()) {
                    worldRefreshLayout.finishRefreshWithNoMoreData();
                } else {
                    worldRefreshLayout.finishRefresh();
                    worldRefreshLayout.resetNoMoreData();
                }
            }

            @Override
            public void onFailure(@Nullable PageModel<WorldModel> errResultData, int errorCode, String errorMsg) {
                worldRefreshLayout.finishRefresh();
            }
        });
    }

    private void loadNextPage() {
        // Example: after the first page pageOffset is 20, so this asks for items from offset 20
        // and, if any come back, moves the offset to 40.
        HamletApi.getRecommendedWorlds(pageOffset, 20, new ResultCallback<PageModel<WorldModel>>() {
            @Override
            public void onSuccess(@Nullable PageModel<WorldModel> result, int errorCode, String errorMsg) {
                if (result == null) {
                    onFailure(null, errorCode, errorMsg);
                    return;
                }
                if (result.getList() != null && !result.getList().isEmpty()) {
                    loadedWorlds.addAll(result.getList());
                    // The adapter receives a new list object holding all loaded worlds, not
                    // loadedWorlds itself.
                    worldAdapter.setItems(new ArrayList<>(loadedWorlds));
                    pageOffset += 20;
                }
                // No more data switches off load-more; otherwise only the load-more animation
                // ends.
                if (!result.hasMore()) {
                    worldRefreshLayout.finishRefreshWithNoMoreData();
                } else {
                    worldRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(@Nullable PageModel<WorldModel> errResultData, int errorCode, String errorMsg) {
                worldRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected String getPageModule() {
        return "landing";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            NavigationUtil.goBack(this);
        }
    }
}
