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
 * Typed references to the views of layout comment_item.
 */
public final class CommentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LabelRowBinding authorRow;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final ImageView likeIcon;

  @NonNull
  public final TextView likeCount;

  private CommentItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar, @NonNull LabelRowBinding authorRow, @NonNull TextView tvContent, @NonNull ImageView likeIcon, @NonNull TextView likeCount) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.authorRow = authorRow;
    this.tvContent = tvContent;
    this.likeIcon = likeIcon;
    this.likeCount = likeCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentItemBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.author_row;
      View authorRow = rootView.findViewById(id);
      if (authorRow == null) {
        break missingId;
      }
      LabelRowBinding authorRow_ = LabelRowBinding.bind(authorRow);

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.like_icon;
      ImageView likeIcon = rootView.findViewById(id);
      if (likeIcon == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = rootView.findViewById(id);
      if (likeCount == null) {
        break missingId;
      }

      return new CommentItemBinding((LinearLayout) rootView, avatar, authorRow_, tvContent, likeIcon, likeCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
