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
import com.jalrofen.together.dynamic.customview.DynamicFeedImageView;
import com.jalrofen.together.dynamic.customview.DynamicFeedTopicView;
import com.jalrofen.together.dynamic.customview.FeedAvatarAnchorView;
import com.jalrofen.together.dynamic.customview.FeedWorldAnchorView;

/**
 * Typed references to the views of layout dynamic_detail.
 */
public final class DynamicDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final DynamicFeedImageView imageContainer;

  @NonNull
  public final DynamicFeedTopicView topicsView;

  @NonNull
  public final FeedAvatarAnchorView avatarView;

  @NonNull
  public final FeedWorldAnchorView worldAnchor;

  @NonNull
  public final TextView viewCountText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView commentCountText;

  @NonNull
  public final TextView noCommentHint;

  @NonNull
  public final ImageView moreButton;

  private DynamicDetailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout infoLayout, @NonNull TextView contentText, @NonNull DynamicFeedImageView imageContainer, @NonNull DynamicFeedTopicView topicsView, @NonNull FeedAvatarAnchorView avatarView, @NonNull FeedWorldAnchorView worldAnchor, @NonNull TextView viewCountText, @NonNull TextView timeText, @NonNull TextView commentCountText, @NonNull TextView noCommentHint, @NonNull ImageView moreButton) {
    this.rootView = rootView;
    this.infoLayout = infoLayout;
    this.contentText = contentText;
    this.imageContainer = imageContainer;
    this.topicsView = topicsView;
    this.avatarView = avatarView;
    this.worldAnchor = worldAnchor;
    this.viewCountText = viewCountText;
    this.timeText = timeText;
    this.commentCountText = commentCountText;
    this.noCommentHint = noCommentHint;
    this.moreButton = moreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DynamicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DynamicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dynamic_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DynamicDetailBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.info_layout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.image_container;
      DynamicFeedImageView imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.topics_view;
      DynamicFeedTopicView topicsView = rootView.findViewById(id);
      if (topicsView == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      FeedAvatarAnchorView avatarView = rootView.findViewById(id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.world_anchor;
      FeedWorldAnchorView worldAnchor = rootView.findViewById(id);
      if (worldAnchor == null) {
        break missingId;
      }

      id = R.id.view_count_text;
      TextView viewCountText = rootView.findViewById(id);
      if (viewCountText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.comment_count_text;
      TextView commentCountText = rootView.findViewById(id);
      if (commentCountText == null) {
        break missingId;
      }

      id = R.id.no_comment_hint;
      TextView noCommentHint = rootView.findViewById(id);
      if (noCommentHint == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      return new DynamicDetailBinding((LinearLayout) rootView, infoLayout, contentText, imageContainer, topicsView, avatarView, worldAnchor, viewCountText, timeText, commentCountText, noCommentHint, moreButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
