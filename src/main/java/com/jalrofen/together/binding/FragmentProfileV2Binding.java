package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalrofen.together.R;
import com.jalrofen.together.profile.customview.ProfileRoomView;
import com.jalrofen.together.profile.customview.ProfileStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import eightbitlab.com.blurview.BlurView;

public final class FragmentProfileV2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout backgroundLayout;

  @NonNull
  public final View backgroundMask;

  @NonNull
  public final View bannerDot;

  @NonNull
  public final FrameLayout bannerLayout;

  @NonNull
  public final ImageView bannerView;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final ProfileTitleBinding flTitle;

  @NonNull
  public final LinearLayout friendActionLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ImageView ivAddFriend;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final View ivMoreBadge;

  @NonNull
  public final ImageView ivOnline;

  @NonNull
  public final LinearLayout llCopyId;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ProfileRoomView roomCardView;

  @NonNull
  public final View statusBarSpace;

  @NonNull
  public final ProfileStatusView statusView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView tvEditProfile;

  @NonNull
  public final TextView tvFolloweeCount;

  @NonNull
  public final TextView tvFolloweeLabel;

  @NonNull
  public final TextView tvFollowerCount;

  @NonNull
  public final TextView tvFollowerLabel;

  @NonNull
  public final TextView tvLeftButton;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvProfileId;

  @NonNull
  public final TextView tvRightButton;

  @NonNull
  public final TextView tvTitleFriendButton;

  @NonNull
  public final TextView tvTitleNickname;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentProfileV2Binding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout backgroundLayout, @NonNull View backgroundMask, @NonNull View bannerDot, @NonNull FrameLayout bannerLayout, @NonNull ImageView bannerView, @NonNull BlurView blurView, @NonNull ProfileTitleBinding flTitle, @NonNull LinearLayout friendActionLayout, @NonNull ConstraintLayout headerLayout, @NonNull ImageView ivAddFriend, @NonNull ImageView ivAvatar, @NonNull ImageView ivBack, @NonNull ImageView ivBackground, @NonNull ImageView ivChat, @NonNull ImageView ivMore, @NonNull View ivMoreBadge, @NonNull ImageView ivOnline, @NonNull LinearLayout llCopyId, @NonNull SmartRefreshLayout refreshLayout, @NonNull ProfileRoomView roomCardView, @NonNull View statusBarSpace, @NonNull ProfileStatusView statusView, @NonNull TabLayout tabLayout, @NonNull ConstraintLayout titleBar, @NonNull TextView tvEditProfile, @NonNull TextView tvFolloweeCount, @NonNull TextView tvFolloweeLabel, @NonNull TextView tvFollowerCount, @NonNull TextView tvFollowerLabel, @NonNull TextView tvLeftButton, @NonNull TextView tvLikeCount, @NonNull TextView tvNickname, @NonNull TextView tvProfileId, @NonNull TextView tvRightButton, @NonNull TextView tvTitleFriendButton, @NonNull TextView tvTitleNickname, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.backgroundLayout = backgroundLayout;
    this.backgroundMask = backgroundMask;
    this.bannerDot = bannerDot;
    this.bannerLayout = bannerLayout;
    this.bannerView = bannerView;
    this.blurView = blurView;
    this.flTitle = flTitle;
    this.friendActionLayout = friendActionLayout;
    this.headerLayout = headerLayout;
    this.ivAddFriend = ivAddFriend;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivBackground = ivBackground;
    this.ivChat = ivChat;
    this.ivMore = ivMore;
    this.ivMoreBadge = ivMoreBadge;
    this.ivOnline = ivOnline;
    this.llCopyId = llCopyId;
    this.refreshLayout = refreshLayout;
    this.roomCardView = roomCardView;
    this.statusBarSpace = statusBarSpace;
    this.statusView = statusView;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.tvEditProfile = tvEditProfile;
    this.tvFolloweeCount = tvFolloweeCount;
    this.tvFolloweeLabel = tvFolloweeLabel;
    this.tvFollowerCount = tvFollowerCount;
    this.tvFollowerLabel = tvFollowerLabel;
    this.tvLeftButton = tvLeftButton;
    this.tvLikeCount = tvLikeCount;
    this.tvNickname = tvNickname;
    this.tvProfileId = tvProfileId;
    this.tvRightButton = tvRightButton;
    this.tvTitleFriendButton = tvTitleFriendButton;
    this.tvTitleNickname = tvTitleNickname;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileV2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.background_layout;
      FrameLayout backgroundLayout = rootView.findViewById(id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.background_mask;
      View backgroundMask = rootView.findViewById(id);
      if (backgroundMask == null) {
        break missingId;
      }

      id = R.id.banner_dot;
      View bannerDot = rootView.findViewById(id);
      if (bannerDot == null) {
        break missingId;
      }

      id = R.id.banner_layout;
      FrameLayout bannerLayout = rootView.findViewById(id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.banner_view;
      ImageView bannerView = rootView.findViewById(id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.blur_view;
      BlurView blurView = rootView.findViewById(id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.fl_title;
      View flTitleView = rootView.findViewById(id);
      if (flTitleView == null) {
        break missingId;
      }
      ProfileTitleBinding flTitle = ProfileTitleBinding.bind(flTitleView);

      id = R.id.friend_action_layout;
      LinearLayout friendActionLayout = rootView.findViewById(id);
      if (friendActionLayout == null) {
        break missingId;
      }

      id = R.id.header_layout;
      ConstraintLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.iv_add_friend;
      ImageView ivAddFriend = rootView.findViewById(id);
      if (ivAddFriend == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_chat;
      ImageView ivChat = rootView.findViewById(id);
      if (ivChat == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_more_badge;
      View ivMoreBadge = rootView.findViewById(id);
      if (ivMoreBadge == null) {
        break missingId;
      }

      id = R.id.iv_online;
      ImageView ivOnline = rootView.findViewById(id);
      if (ivOnline == null) {
        break missingId;
      }

      id = R.id.ll_copy_id;
      LinearLayout llCopyId = rootView.findViewById(id);
      if (llCopyId == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.room_card_view;
      ProfileRoomView roomCardView = rootView.findViewById(id);
      if (roomCardView == null) {
        break missingId;
      }

      id = R.id.status_bar_space;
      View statusBarSpace = rootView.findViewById(id);
      if (statusBarSpace == null) {
        break missingId;
      }

      id = R.id.status_view;
      ProfileStatusView statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_edit_profile;
      TextView tvEditProfile = rootView.findViewById(id);
      if (tvEditProfile == null) {
        break missingId;
      }

      id = R.id.tv_followee_count;
      TextView tvFolloweeCount = rootView.findViewById(id);
      if (tvFolloweeCount == null) {
        break missingId;
      }

      id = R.id.tv_followee_label;
      TextView tvFolloweeLabel = rootView.findViewById(id);
      if (tvFolloweeLabel == null) {
        break missingId;
      }

      id = R.id.tv_follower_count;
      TextView tvFollowerCount = rootView.findViewById(id);
      if (tvFollowerCount == null) {
        break missingId;
      }

      id = R.id.tv_follower_label;
      TextView tvFollowerLabel = rootView.findViewById(id);
      if (tvFollowerLabel == null) {
        break missingId;
      }

      id = R.id.tv_left_button;
      TextView tvLeftButton = rootView.findViewById(id);
      if (tvLeftButton == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = rootView.findViewById(id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_profile_id;
      TextView tvProfileId = rootView.findViewById(id);
      if (tvProfileId == null) {
        break missingId;
      }

      id = R.id.tv_right_button;
      TextView tvRightButton = rootView.findViewById(id);
      if (tvRightButton == null) {
        break missingId;
      }

      id = R.id.tv_title_friend_button;
      TextView tvTitleFriendButton = rootView.findViewById(id);
      if (tvTitleFriendButton == null) {
        break missingId;
      }

      id = R.id.tv_title_nickname;
      TextView tvTitleNickname = rootView.findViewById(id);
      if (tvTitleNickname == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentProfileV2Binding((FrameLayout) rootView, appBarLayout, backgroundLayout, backgroundMask, bannerDot, bannerLayout, bannerView, blurView, flTitle, friendActionLayout, headerLayout, ivAddFriend, ivAvatar, ivBack, ivBackground, ivChat, ivMore, ivMoreBadge, ivOnline, llCopyId, refreshLayout, roomCardView, statusBarSpace, statusView, tabLayout, titleBar, tvEditProfile, tvFolloweeCount, tvFolloweeLabel, tvFollowerCount, tvFollowerLabel, tvLeftButton, tvLikeCount, tvNickname, tvProfileId, tvRightButton, tvTitleFriendButton, tvTitleNickname, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
