/*
 * Shows a second paged, pull-to-refresh notification list, fetched with a different first argument
 * to HamletApi.getNotices and drawn by SysNotificationAdapter. The view is wired in onViewCreated.
 * Either onStart, or the fragment being shown again after it was hidden, calls autoRefresh, which
 * reaches refresh through the layout's listener; reaching the end of the list calls loadMore.
 * refresh and loadMore share offset and the adapter's notifications list. The close button
 * navigates back and posts a NoticeEvent.
 */
package com.jalrofen.together.fragment.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.fragment.BaseFragment;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.model.NoticeEvent;
import com.jalrofen.together.model.Notification;
import com.jalrofen.together.model.PageModel;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.adapter.notification.SysNotificationAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SystemNotificationFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private Button closeButton;

    /**
     * Holds the rows shown; refresh replaces its notifications list and loadMore appends to it. No
     * click listener is set on it here.
     */
    private SysNotificationAdapter adapter = new SysNotificationAdapter();
    /**
     * Offset of the next page, advanced by pageSize only when a page reports hasMore. For example,
     * it is 0 before the first request, 10 after a first page with more data, and 20 after the
     * next.
     */
    private int offset = 0;
    /**
     * Page length sent with every request and the increment applied to offset.
     */
    private int pageSize = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131492916, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide/show transaction, such as a pop that reverses an earlier hide, calls this with
        // false, so the list reloads whenever the screen becomes visible again.
        if (!hidden) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also reloads on start. onViewCreated has already run by now, so refreshLayout is set;
        // autoRefresh calls back into refresh.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SmartRefreshLayout) view.findViewById(2131297885);
        recyclerView = (RecyclerView) view.findViewById(2131297883);
        titleView = (TextView) view.findViewById(2131298357);
        titleView.setTypeface(TypefaceUtil.getSemiboldTypeface());
        emptyView = (RelativeLayout) view.findViewById(2131297624);
        closeButton = (Button) view.findViewById(2131296470);
        closeButton.setOnClickListener(this);

        // Every branch of both callbacks closes the header or footer, so the layout never stays
        // stuck in its loading state.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void refresh() {
        // Cleared first so that any loadMore after this refresh continues from the page just
        // fetched and not from a stale offset.
        offset = 0;
        HamletApi.getNotices(4, 0, pageSize, false, new ResultCallback<PageModel<Notification>>() {
            @Override
            public void onSuccess(@Nullable PageModel<Notification> pageModel, int code, String message) {
                if (pageModel != null) {
                    List<Notification> list = pageModel.getList();
                    // Only a non-empty page replaces the list; an empty or null list installs an
                    // empty list and shows the empty view instead.
                    if (list != null && !list.isEmpty()) {
                        adapter.notifications = list;
                        emptyView.setVisibility(View.GONE);
                    } else {
                        adapter.notifications = Collections.emptyList();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // More data moves offset from 0 to 10. If there is none, the layout is marked
                    // complete, which stops load-more until the next refresh resets it.
                    if (pageModel.hasMore()) {
                        offset += pageSize;
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                } else {
                    // A null page leaves the old rows in the adapter but still shows the empty
                    // view.
                    refreshLayout.finishRefresh();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@Nullable PageModel<Notification> data, int code, String msg) {
                // A failed refresh keeps the current rows, closes the header and shows the empty
                // view.
                refreshLayout.finishRefresh();
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadMore() {
        // Apart from the offset, the arguments match refresh, so the new page extends the same
        // list.
        HamletApi.getNotices(4, offset, pageSize, false, new ResultCallback<PageModel<Notification>>() {
            @Override
            public void onSuccess(@Nullable PageModel<Notification> pageModel, int code, String message) {
                if (pageModel != null) {
                    List<Notification> list = pageModel.getList();
                    if (list != null) {
                        // New rows go onto the end of the list installed by refresh; a null list
                        // skips the adapter update but still handles hasMore.
                        adapter.notifications.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    if (pageModel.hasMore()) {
                        offset += pageSize;
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // Offset is left unchanged here and on failure, so the next load-more repeats
                    // the same request.
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(@Nullable PageModel<Notification> data, int code, String msg) {
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // close button
            case 2131296470:
                // Navigates back before posting NoticeEvent on the default bus, so subscribers
                // hear of the close after the back step has been issued.
                NavigationUtil.goBack(this);
                EventBus.getDefault().post(new NoticeEvent());
                break;
        }
    }
}
