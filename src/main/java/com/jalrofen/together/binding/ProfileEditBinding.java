package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalrofen.together.R;
import com.jalrofen.together.profile.customview.ProfileStatusView;
import eightbitlab.com.blurview.BlurView;

public final class ProfileEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final ConstraintLayout clEditId;

  @NonNull
  public final ConstraintLayout clEditIntroduction;

  @NonNull
  public final ConstraintLayout clEditLanguage;

  @NonNull
  public final ConstraintLayout clEditNickname;

  @NonNull
  public final ConstraintLayout clEditTag;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final FrameLayout flProfileBg;

  @NonNull
  public final ProfileEditTitleBinding flTitle;

  @NonNull
  public final HorizontalScrollView hsvLanguage;

  @NonNull
  public final HorizontalScrollView hsvTag;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivOnline;

  @NonNull
  public final ImageView ivProfileBg;

  @NonNull
  public final LinearLayout llChangeBg;

  @NonNull
  public final LinearLayout llEmptyIntroduction;

  @NonNull
  public final LinearLayout llEmptyLanguage;

  @NonNull
  public final LinearLayout llEmptyTag;

  @NonNull
  public final LinearLayout llLanguageLabel;

  @NonNull
  public final LinearLayout llTagLabel;

  @NonNull
  public final ProfileStatusView statusView;

  @NonNull
  public final TextView tvEditPortrait;

  @NonNull
  public final TextView tvIntroduction;

  @NonNull
  public final TextView tvIntroductionTitle;

  @NonNull
  public final TextView tvLanguageTitle;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvNicknameTitle;

  @NonNull
  public final TextView tvProfileId;

  @NonNull
  public final TextView tvProfileIdTitle;

  @NonNull
  public final TextView tvTagTitle;

  @NonNull
  public final View viewBgMask;

  @NonNull
  public final View viewStatusBar;

  private ProfileEditBinding(@NonNull ConstraintLayout rootView, @NonNull BlurView blurView, @NonNull ConstraintLayout clEditId, @NonNull ConstraintLayout clEditIntroduction, @NonNull ConstraintLayout clEditLanguage, @NonNull ConstraintLayout clEditNickname, @NonNull ConstraintLayout clEditTag, @NonNull ConstraintLayout clHeader, @NonNull FrameLayout flProfileBg, @NonNull ProfileEditTitleBinding flTitle, @NonNull HorizontalScrollView hsvLanguage, @NonNull HorizontalScrollView hsvTag, @NonNull ImageView ivAvatar, @NonNull ImageView ivBack, @NonNull ImageView ivOnline, @NonNull ImageView ivProfileBg, @NonNull LinearLayout llChangeBg, @NonNull LinearLayout llEmptyIntroduction, @NonNull LinearLayout llEmptyLanguage, @NonNull LinearLayout llEmptyTag, @NonNull LinearLayout llLanguageLabel, @NonNull LinearLayout llTagLabel, @NonNull ProfileStatusView statusView, @NonNull TextView tvEditPortrait, @NonNull TextView tvIntroduction, @NonNull TextView tvIntroductionTitle, @NonNull TextView tvLanguageTitle, @NonNull TextView tvNickname, @NonNull TextView tvNicknameTitle, @NonNull TextView tvProfileId, @NonNull TextView tvProfileIdTitle, @NonNull TextView tvTagTitle, @NonNull View viewBgMask, @NonNull View viewStatusBar) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.clEditId = clEditId;
    this.clEditIntroduction = clEditIntroduction;
    this.clEditLanguage = clEditLanguage;
    this.clEditNickname = clEditNickname;
    this.clEditTag = clEditTag;
    this.clHeader = clHeader;
    this.flProfileBg = flProfileBg;
    this.flTitle = flTitle;
    this.hsvLanguage = hsvLanguage;
    this.hsvTag = hsvTag;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivOnline = ivOnline;
    this.ivProfileBg = ivProfileBg;
    this.llChangeBg = llChangeBg;
    this.llEmptyIntroduction = llEmptyIntroduction;
    this.llEmptyLanguage = llEmptyLanguage;
    this.llEmptyTag = llEmptyTag;
    this.llLanguageLabel = llLanguageLabel;
    this.llTagLabel = llTagLabel;
    this.statusView = statusView;
    this.tvEditPortrait = tvEditPortrait;
    this.tvIntroduction = tvIntroduction;
    this.tvIntroductionTitle = tvIntroductionTitle;
    this.tvLanguageTitle = tvLanguageTitle;
    this.tvNickname = tvNickname;
    this.tvNicknameTitle = tvNicknameTitle;
    this.tvProfileId = tvProfileId;
    this.tvProfileIdTitle = tvProfileIdTitle;
    this.tvTagTitle = tvTagTitle;
    this.viewBgMask = viewBgMask;
    this.viewStatusBar = viewStatusBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile_edit_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blur_view;
      BlurView blurView = rootView.findViewById(id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.cl_edit_id;
      ConstraintLayout clEditId = rootView.findViewById(id);
      if (clEditId == null) {
        break missingId;
      }

      id = R.id.cl_edit_introduction;
      ConstraintLayout clEditIntroduction = rootView.findViewById(id);
      if (clEditIntroduction == null) {
        break missingId;
      }

      id = R.id.cl_edit_language;
      ConstraintLayout clEditLanguage = rootView.findViewById(id);
      if (clEditLanguage == null) {
        break missingId;
      }

      id = R.id.cl_edit_nickname;
      ConstraintLayout clEditNickname = rootView.findViewById(id);
      if (clEditNickname == null) {
        break missingId;
      }

      id = R.id.cl_edit_tag;
      ConstraintLayout clEditTag = rootView.findViewById(id);
      if (clEditTag == null) {
        break missingId;
      }

      id = R.id.cl_header;
      ConstraintLayout clHeader = rootView.findViewById(id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.fl_profile_bg;
      FrameLayout flProfileBg = rootView.findViewById(id);
      if (flProfileBg == null) {
        break missingId;
      }

      id = R.id.fl_title;
      View flTitleView = rootView.findViewById(id);
      if (flTitleView == null) {
        break missingId;
      }
      ProfileEditTitleBinding flTitle = ProfileEditTitleBinding.bind(flTitleView);

      id = R.id.hsv_language;
      HorizontalScrollView hsvLanguage = rootView.findViewById(id);
      if (hsvLanguage == null) {
        break missingId;
      }

      id = R.id.hsv_tag;
      HorizontalScrollView hsvTag = rootView.findViewById(id);
      if (hsvTag == null) {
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

      id = R.id.iv_online;
      ImageView ivOnline = rootView.findViewById(id);
      if (ivOnline == null) {
        break missingId;
      }

      id = R.id.iv_profile_bg;
      ImageView ivProfileBg = rootView.findViewById(id);
      if (ivProfileBg == null) {
        break missingId;
      }

      id = R.id.ll_change_bg;
      LinearLayout llChangeBg = rootView.findViewById(id);
      if (llChangeBg == null) {
        break missingId;
      }

      id = R.id.ll_empty_introduction;
      LinearLayout llEmptyIntroduction = rootView.findViewById(id);
      if (llEmptyIntroduction == null) {
        break missingId;
      }

      id = R.id.ll_empty_language;
      LinearLayout llEmptyLanguage = rootView.findViewById(id);
      if (llEmptyLanguage == null) {
        break missingId;
      }

      id = R.id.ll_empty_tag;
      LinearLayout llEmptyTag = rootView.findViewById(id);
      if (llEmptyTag == null) {
        break missingId;
      }

      id = R.id.ll_language_label;
      LinearLayout llLanguageLabel = rootView.findViewById(id);
      if (llLanguageLabel == null) {
        break missingId;
      }

      id = R.id.ll_tag_label;
      LinearLayout llTagLabel = rootView.findViewById(id);
      if (llTagLabel == null) {
        break missingId;
      }

      id = R.id.status_view;
      ProfileStatusView statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.tv_edit_portrait;
      TextView tvEditPortrait = rootView.findViewById(id);
      if (tvEditPortrait == null) {
        break missingId;
      }

      id = R.id.tv_introduction;
      TextView tvIntroduction = rootView.findViewById(id);
      if (tvIntroduction == null) {
        break missingId;
      }

      id = R.id.tv_introduction_title;
      TextView tvIntroductionTitle = rootView.findViewById(id);
      if (tvIntroductionTitle == null) {
        break missingId;
      }

      id = R.id.tv_language_title;
      TextView tvLanguageTitle = rootView.findViewById(id);
      if (tvLanguageTitle == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_nickname_title;
      TextView tvNicknameTitle = rootView.findViewById(id);
      if (tvNicknameTitle == null) {
        break missingId;
      }

      id = R.id.tv_profile_id;
      TextView tvProfileId = rootView.findViewById(id);
      if (tvProfileId == null) {
        break missingId;
      }

      id = R.id.tv_profile_id_title;
      TextView tvProfileIdTitle = rootView.findViewById(id);
      if (tvProfileIdTitle == null) {
        break missingId;
      }

      id = R.id.tv_tag_title;
      TextView tvTagTitle = rootView.findViewById(id);
      if (tvTagTitle == null) {
        break missingId;
      }

      id = R.id.view_bg_mask;
      View viewBgMask = rootView.findViewById(id);
      if (viewBgMask == null) {
        break missingId;
      }

      id = R.id.view_status_bar;
      View viewStatusBar = rootView.findViewById(id);
      if (viewStatusBar == null) {
        break missingId;
      }

      return new ProfileEditBinding((ConstraintLayout) rootView, blurView, clEditId, clEditIntroduction, clEditLanguage, clEditNickname, clEditTag, clHeader, flProfileBg, flTitle, hsvLanguage, hsvTag, ivAvatar, ivBack, ivOnline, ivProfileBg, llChangeBg, llEmptyIntroduction, llEmptyLanguage, llEmptyTag, llLanguageLabel, llTagLabel, statusView, tvEditPortrait, tvIntroduction, tvIntroductionTitle, tvLanguageTitle, tvNickname, tvNicknameTitle, tvProfileId, tvProfileIdTitle, tvTagTitle, viewBgMask, viewStatusBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
