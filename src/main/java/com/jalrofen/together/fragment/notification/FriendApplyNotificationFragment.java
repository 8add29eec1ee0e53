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

import com.jalrofen.together.R;
import com.jalrofen.together.fragment.BaseFragment;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.model.NoticeEvent;
import com.jalrofen.together.model.Notification;
import com.jalrofen.together.model.PageModel;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.adapter.notification.FriendNotificationAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendApplyNotificationFragment extends BaseFragment implements View.OnClickListener {
	private SmartRefreshLayout mRefreshLayout;
	private RecyclerView recyclerView;
	private TextView titleView;
	private Button btnExit;
	private RelativeLayout emptyView;
	private FriendNotificationAdapter adapter;
	private int offset = 0;
	private int limit = 10;

	private void loadNext() {
		HamletApi.getNotices(1, offset, limit, false, new ResultCallback<PageModel<Notification>>() {
			@Override
			public void onFailure(@Nullable PageModel<Notification> data, int code, String msg) {
				mRefreshLayout.finishLoadMore();
			}

			@Override
			public void onSuccess(@Nullable PageModel<Notification> data, int code, String msg) {
				if (data != null) {
					List<Notification> list = data.getList();
					if (list != null) {
						adapter.notifications.addAll(list);
						adapter.notifyDataSetChanged();
					}
					if (data.hasMore()) {
						offset += limit;
						mRefreshLayout.finishLoadMore();
					} else {
						mRefreshLayout.finishLoadMoreWithNoMoreData();
					}
				} else {
					mRefreshLayout.finishLoadMore();
				}
			}
		});
	}

	private void loadLatest() {
		offset = 0;
		HamletApi.getNotices(1, offset, limit, false, new ResultCallback<PageModel<Notification>>() {
			@Override
			public void onFailure(@Nullable PageModel<Notification> data, int code, String msg) {
				mRefreshLayout.finishRefresh();
				emptyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(@Nullable PageModel<Notification> data, int code, String msg) {
				if (data != null) {
					List<Notification> list = data.getList();
					if (list == null || list.isEmpty()) {
						adapter.notifications = Collections.emptyList();
						emptyView.setVisibility(View.VISIBLE);
					} else {
						adapter.notifications = list;
						emptyView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					if (data.hasMore()) {
						offset += limit;
						mRefreshLayout.finishRefresh();
					} else {
						mRefreshLayout.finishRefreshWithNoMoreData();
					}
				} else {
					mRefreshLayout.finishRefresh();
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_exit_friend_apply:
				NavigationUtil.goBack(this);
				EventBus.getDefault().post(new NoticeEvent());
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friend_apply_notification, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		mRefreshLayout.autoRefresh();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRefreshLayout = view.findViewById(R.id.friend_apply_refresh_layout);
		recyclerView = view.findViewById(R.id.friend_apply_recyclerview);
		titleView = view.findViewById(R.id.tv_friend_apply_notification_title);
		titleView.setTypeface(TypefaceUtil.getSemiboldTypeface());
		emptyView = view.findViewById(R.id.rl_empty);
		btnExit = view.findViewById(R.id.btn_exit_friend_apply);
		btnExit.setOnClickListener(this);

		mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				loadLatest();
			}

			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				loadNext();
			}
		});

		adapter = new FriendNotificationAdapter(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}
}
