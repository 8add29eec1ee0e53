package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jalrofen.together.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Typed references to the views of layout comment_detail.
 */
public final class CommentDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final TextView replyCountText;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView replyList;

  @NonNull
  public final TextView replyInput;

  private CommentDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView cancelButton, @NonNull TextView replyCountText, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView replyList, @NonNull TextView replyInput) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.replyCountText = replyCountText;
    this.refreshLayout = refreshLayout;
    this.replyList = replyList;
    this.replyInput = replyInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentDetailBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.cancel_button;
      ImageView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.reply_count_text;
      TextView replyCountText = rootView.findViewById(id);
      if (replyCountText == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.reply_list;
      RecyclerView replyList = rootView.findViewById(id);
      if (replyList == null) {
        break missingId;
      }

      id = R.id.reply_input;
      TextView replyInput = rootView.findViewById(id);
      if (replyInput == null) {
        break missingId;
      }

      return new CommentDetailBinding((LinearLayout) rootView, cancelButton, replyCountText, refreshLayout, replyList, replyInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
