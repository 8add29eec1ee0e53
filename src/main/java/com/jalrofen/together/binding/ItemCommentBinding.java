package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.jalrofen.together.R;

/**
 * Typed references to the views of layout item_comment.
 */
public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPortrait;

  @NonNull
  public final LabelRowBinding userLabel;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final TextView tvLikeNum;

  @NonNull
  public final LinearLayout llReplies;

  @NonNull
  public final LinearLayout llAllReplies;

  @NonNull
  public final TextView tvAllReplies;

  private ItemCommentBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPortrait, @NonNull LabelRowBinding userLabel, @NonNull TextView tvContent, @NonNull TextView tvTime, @NonNull ImageView ivLike, @NonNull TextView tvLikeNum, @NonNull LinearLayout llReplies, @NonNull LinearLayout llAllReplies, @NonNull TextView tvAllReplies) {
    this.rootView = rootView;
    this.ivPortrait = ivPortrait;
    this.userLabel = userLabel;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.ivLike = ivLike;
    this.tvLikeNum = tvLikeNum;
    this.llReplies = llReplies;
    this.llAllReplies = llAllReplies;
    this.tvAllReplies = tvAllReplies;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.iv_portrait;
      ImageView ivPortrait = rootView.findViewById(id);
      if (ivPortrait == null) {
        break missingId;
      }

      id = R.id.user_label;
      View userLabel = rootView.findViewById(id);
      if (userLabel == null) {
        break missingId;
      }
      LabelRowBinding userLabel_ = LabelRowBinding.bind(userLabel);

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView ivLike = rootView.findViewById(id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.tv_like_num;
      TextView tvLikeNum = rootView.findViewById(id);
      if (tvLikeNum == null) {
        break missingId;
      }

      id = R.id.ll_replies;
      LinearLayout llReplies = rootView.findViewById(id);
      if (llReplies == null) {
        break missingId;
      }

      id = R.id.ll_all_replies;
      LinearLayout llAllReplies = rootView.findViewById(id);
      if (llAllReplies == null) {
        break missingId;
      }

      id = R.id.tv_all_replies;
      TextView tvAllReplies = rootView.findViewById(id);
      if (tvAllReplies == null) {
        break missingId;
      }

      return new ItemCommentBinding((LinearLayout) rootView, ivPortrait, userLabel_, tvContent, tvTime, ivLike, tvLikeNum, llReplies, llAllReplies, tvAllReplies);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
