package com.jalrofen.together.fragment.notification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrofen.together.Constants;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.dynamicaction.DynamicActions;
import com.jalrofen.together.dynamicaction.DynamicNavigator;
import com.jalrofen.together.fragment.BaseFragment;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.model.AvatarOrWorldContent;
import com.jalrofen.together.model.NoticeBrief;
import com.jalrofen.together.model.NoticeBriefList;
import com.jalrofen.together.model.NoticeEvent;
import com.jalrofen.together.model.Notification;
import com.jalrofen.together.model.SysMailContent;
import com.jalrofen.together.model.SysTextWithTitleContent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.FragmentShellProxy;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationEntranceFragment extends BaseFragment implements View.OnClickListener {
	public RelativeLayout headerView;
	public RelativeLayout contentView;
	public RelativeLayout emptyView;
	public ImageView iconFriendApply;
	public ImageView iconSystemNotice;
	public ImageView iconFans;
	public TextView unreadCountFriendApply;
	public TextView unreadCountSystemNotice;
	public TextView unreadCountFans;
	public TextView noticeTitle;
	public TextView newViewCount;
	private TextView previewFriendApply;
	private TextView previewSystemNotice;
	private TextView previewFans;
	private TextView previewNewView;
	private TextView friendApplyTitle;
	private TextView fansTitle;
	private TextView systemTitle;
	private TextView followTitle;
	private String source;

	public static void open(String source) {
		Bundle params = new Bundle();
		if (!TextUtils.isEmpty(source)) {
			params.putString(Constants.pageFirstTypeKey, source);
		}
		FragmentNavigator.openFragment(new NotificationEntranceFragment(), params, false, false);
	}

	private final String TAG = CommonUtil.addAppPrefix("NotificationEntranceFragment");

	private void loadNoticeBrief() {
		HamletApi.getNoticeBrief(new ResultCallback<NoticeBriefList>() {
			@Override
			public void onFailure(@Nullable NoticeBriefList data, int code, String msg) {
				HamletLogUtil.e(TAG, "getNoticeBrief fail,code=" + code + ", msg=" + msg);
			}

			@Override
			public void onSuccess(@Nullable NoticeBriefList data, int code, String msg) {
				if (data != null) {
					HamletLogUtil.d(TAG, data.toString());
					for (Map.Entry<Integer, NoticeBrief> entry : data.getBriefs().entrySet()) {
						setUnreadCount(entry.getKey(), entry.getValue().getUnread_count());
						setPreview(entry.getKey(), entry.getValue().getFirst_unread());
					}
				}
			}
		});
	}

	private void setPreview(int notification_type, Notification brief) {
		if (!isAdded()) {
			return;
		}
		if (brief == null) {
			hidePreview(notification_type);
			return;
		}
		switch (notification_type) {
			case 1:
				previewFriendApply.setVisibility(View.VISIBLE);
				Map<String, Object> params1 = new HashMap<>();
				params1.put("playerName", truncateName(brief.getSource().getNick_name()));
				if (brief.getSub_type() == 1001) {
					previewFriendApply.setText(StarlingUtil.resolveContextString(getContext(), R.string.starling_command_player_apply_add_you, params1));
				} else if (brief.getSub_type() == 1002) {
					previewFriendApply.setText(StarlingUtil.resolveContextString(getContext(), R.string.starling_command_player_accept_friend, params1));
				}
				break;
			case 3:
				previewSystemNotice.setVisibility(View.VISIBLE);
				Map<String, Object> params2 = new HashMap<>();
				params2.put("playerName", truncateName(brief.getSource().getNick_name()));
				if (brief.getSub_type() == 3001) {
					previewSystemNotice.setText(StarlingUtil.resolveContextString(getContext(), R.string.starling_command_admin_pass_avatar_check, params2));
				} else if (brief.getSub_type() == 3002) {
					previewSystemNotice.setText(StarlingUtil.getFragmentStringWithArgs(this, R.string.starling_command_admin_reject_avatar_check, params2));
				}
				break;
			case 4:
				previewFans.setVisibility(View.VISIBLE);
				switch (brief.getSub_type()) {
					case 4001:
					case 4002:
						AvatarOrWorldContent checkFail = JsonUtil.decodeJson(brief.getContent(), AvatarOrWorldContent.class);
						if (checkFail != null) {
							if (checkFail.getTake_up()) {
								previewFans.setText(R.string.notice_preview_avatar_check_fail_take_up);
							} else {
								previewFans.setText(R.string.notice_preview_avatar_check_fail);
							}
						}
						break;
					case 4003:
						SysTextWithTitleContent content = JsonUtil.decodeJson(brief.getContent(), SysTextWithTitleContent.class);
						if (content != null) {
							previewFans.setText(content.getTitle());
						}
						break;
					case 4101:
						SysMailContent mailContent = JsonUtil.decodeJson(brief.getContent(), SysMailContent.class);
						if (mailContent != null) {
							previewFans.setText(mailContent.getTitle());
						}
						break;
				}
				break;
		}
	}

	private void setUnreadCount(int notification_type, Integer unread) {
		if (!isAdded()) {
			return;
		}
		if (unread > 0) {
			String unreadStr = unread > 99 ? "99+" : unread + "";
			switch (notification_type) {
				case 1:
					iconFriendApply.setVisibility(View.GONE);
					unreadCountFriendApply.setVisibility(View.VISIBLE);
					unreadCountFriendApply.setText(unreadStr);
					break;
				case 3:
					iconSystemNotice.setVisibility(View.GONE);
					unreadCountSystemNotice.setVisibility(View.VISIBLE);
					unreadCountSystemNotice.setText(unreadStr);
					break;
				case 4:
					iconFans.setVisibility(View.GONE);
					unreadCountFans.setVisibility(View.VISIBLE);
					unreadCountFans.setText(unreadStr);
					break;
			}
		} else {
			showIconHideCount(notification_type);
		}
	}

	private String truncateName(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		if (name.length() <= 10) {
			return name;
		}
		return name.substring(0, 9) + "...";
	}

	private void showIconHideCount(int notification_type) {
		switch (notification_type) {
			case 1:
				iconFriendApply.setVisibility(View.VISIBLE);
				unreadCountFriendApply.setVisibility(View.GONE);
				break;
			case 3:
				iconSystemNotice.setVisibility(View.VISIBLE);
				unreadCountSystemNotice.setVisibility(View.GONE);
				break;
			case 4:
				iconFans.setVisibility(View.VISIBLE);
				unreadCountFans.setVisibility(View.GONE);
				break;
		}
	}

	private void hidePreview(int notification_type) {
		switch (notification_type) {
			case 1:
				previewFriendApply.setVisibility(View.GONE);
				break;
			case 3:
				previewSystemNotice.setVisibility(View.GONE);
				break;
			case 4:
				previewFans.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected String getPageName() {
		return "notification";
	}

	@Override
	protected String getPageModule() {
		return source;
	}

	@Override
	protected String getPageKey() {
		return "notification";
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_assistant:
				if (UnityActivity.isForeground) {
					NavigationUtil.pushFragment(new FriendApplyNotificationFragment(), this);
				} else {
					FragmentShellProxy.startInContext(getContext(), FriendApplyNotificationFragment.class, null, false, false);
				}
				break;
			case R.id.ll_fans:
				if (UnityActivity.isForeground) {
					NavigationUtil.pushFragment(new FansNotificationFragment(), this);
				} else {
					FragmentShellProxy.startInContext(getContext(), FansNotificationFragment.class, null, false, false);
				}
				break;
			case R.id.ll_global:
				if (UnityActivity.isForeground) {
					NavigationUtil.pushFragment(new SystemNotificationFragment(), this);
				} else {
					FragmentShellProxy.startInContext(getContext(), SystemNotificationFragment.class, null, false, false);
				}
				break;
			case R.id.btn_exit:
				NavigationUtil.goBack(this);
				break;
			case R.id.rl_summary:
				DynamicNavigator.INSTANCE.openDynamicMessage();
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notification_entrance, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoticeEvent(NoticeEvent event) {
		loadNoticeBrief();
	}

	@Override
	public void onStart() {
		super.onStart();
		loadNoticeBrief();
		DynamicActions.INSTANCE.notifyLatestLike((count, summary) -> {
			if (getContext() != null) {
				if (count > 0) {
					newViewCount.setVisibility(View.VISIBLE);
					newViewCount.setText(count > 99 ? "99+" : "" + count);
					previewNewView.setVisibility(View.VISIBLE);
					previewNewView.setText(summary);
				} else {
					newViewCount.setVisibility(View.GONE);
					previewNewView.setVisibility(View.GONE);
				}
			}
			return null;
		});
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		noticeTitle = view.findViewById(R.id.tv_title);
		noticeTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
		friendApplyTitle = view.findViewById(R.id.tv_assistant_title);
		fansTitle = view.findViewById(R.id.tv_fans_title);
		systemTitle = view.findViewById(R.id.tv_global_title);
		followTitle = view.findViewById(R.id.tv_new_view_title);

		friendApplyTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
		fansTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
		systemTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
		followTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());

		Bundle args = getArguments();
		if (args != null) {
			source = args.getString(Constants.pageFirstTypeKey, "");
		}
		view.findViewById(R.id.ll_assistant).setOnClickListener(this);
		view.findViewById(R.id.ll_fans).setOnClickListener(this);
		view.findViewById(R.id.ll_global).setOnClickListener(this);
		view.findViewById(R.id.btn_exit).setOnClickListener(this);
		view.findViewById(R.id.rl_summary).setOnClickListener(this);

		previewFriendApply = view.findViewById(R.id.tv_preview_assistant);
		previewSystemNotice = view.findViewById(R.id.tv_preview_global);
		previewFans = view.findViewById(R.id.tv_preview_fans);
		previewNewView = view.findViewById(R.id.tv_preview_new_view);
		headerView = view.findViewById(R.id.rl_header);
		contentView = view.findViewById(R.id.content_view);
		emptyView = view.findViewById(R.id.rl_empty_notice);

		iconFriendApply = view.findViewById(R.id.iv_assistant_icon);
		iconSystemNotice = view.findViewById(R.id.iv_global_icon);
		iconFans = view.findViewById(R.id.iv_fans_icon);

		unreadCountFriendApply = view.findViewById(R.id.tv_assistant_unread_count);
		unreadCountSystemNotice = view.findViewById(R.id.tv_global_unread_count);
		unreadCountFans = view.findViewById(R.id.tv_fans_unread_count);
		newViewCount = view.findViewById(R.id.tv_new_view_count);

		unreadCountFans.setTypeface(TypefaceUtil.getSemiboldTypeface());
	}
}
