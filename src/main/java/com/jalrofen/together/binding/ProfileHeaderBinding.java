/*
 * Binds an existing view tree whose root is a ConstraintLayout to the sections, images, status
 * view and text fields of a profile header, including a nested tag bar. bind resolves every child
 * by id in a fixed order and breaks out at the first one missing, throwing a NullPointerException
 * that names it. The tag bar is handed to TagScrollBinding.bind as soon as it is found. Its own
 * children are therefore checked before any of the images or texts that follow. A returned binding
 * has every field set.
 */
package com.jalrofen.together.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalrofen.together.R;
import com.jalrofen.together.profile.customview.ProfileStatusView;

public final class ProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ConstraintLayout bodyLayout;

  /**
   * Holds the view with id actionLayout. bind looks it up under that id, so a missing-view error
   * names actionLayout rather than this field.
   */
  @NonNull
  public final LinearLayout actionSetting;

  @NonNull
  public final ConstraintLayout footerLayout;

  /**
   * A nested binding rather than a view. Its root is the view with id tagsBar, which must be a
   * FrameLayout holding the children that TagScrollBinding.bind requires.
   */
  @NonNull
  public final TagScrollBinding tagsBar;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ProfileStatusView statusView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final TextView followerCount;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView postCount;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView bioText;

  @NonNull
  public final TextView timeText;

  private ProfileHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout headerLayout, @NonNull ConstraintLayout bodyLayout,
      @NonNull LinearLayout actionSetting, @NonNull ConstraintLayout footerLayout,
      @NonNull TagScrollBinding tagsBar, @NonNull ImageView avatarImage,
      @NonNull ImageView coverImage, @NonNull ImageView badgeImage,
      @NonNull ProfileStatusView statusView, @NonNull TextView nameText,
      @NonNull TextView followingCount, @NonNull TextView followerCount,
      @NonNull TextView likeCount, @NonNull TextView postCount, @NonNull TextView locationText,
      @NonNull TextView bioText, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.actionSetting = actionSetting;
    this.footerLayout = footerLayout;
    this.tagsBar = tagsBar;
    this.avatarImage = avatarImage;
    this.coverImage = coverImage;
    this.badgeImage = badgeImage;
    this.statusView = statusView;
    this.nameText = nameText;
    this.followingCount = followingCount;
    this.followerCount = followerCount;
    this.likeCount = likeCount;
    this.postCount = postCount;
    this.locationText = locationText;
    this.bioText = bioText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in this order, and id is overwritten just before each one. When several
    // views are missing, only the first in this sequence is reported, for example bodyLayout ahead
    // of timeText.
    missingId: {
      id = R.id.headerLayout;
      ConstraintLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      ConstraintLayout bodyLayout = rootView.findViewById(id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.actionLayout;
      LinearLayout actionSetting = rootView.findViewById(id);
      if (actionSetting == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      ConstraintLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.tagsBar;
      View tagsBar = rootView.findViewById(id);
      if (tagsBar == null) {
        break missingId;
      }
      // TagScrollBinding.bind searches only inside the tag bar and throws its own
      // NullPointerException. A missing child there, such as scrollView, ends binding here with
      // that child's id, and avatarImage and the later views are never looked up. Its cast of the
      // tag bar to FrameLayout can also fail at this point.
      TagScrollBinding binding_tagsBar = TagScrollBinding.bind(tagsBar);

      id = R.id.avatarImage;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = rootView.findViewById(id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.statusView;
      ProfileStatusView statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.followingCount;
      TextView followingCount = rootView.findViewById(id);
      if (followingCount == null) {
        break missingId;
      }

      id = R.id.followerCount;
      TextView followerCount = rootView.findViewById(id);
      if (followerCount == null) {
        break missingId;
      }

      id = R.id.likeCount;
      TextView likeCount = rootView.findViewById(id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.postCount;
      TextView postCount = rootView.findViewById(id);
      if (postCount == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = rootView.findViewById(id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.bioText;
      TextView bioText = rootView.findViewById(id);
      if (bioText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, so a non-ConstraintLayout root yields a
      // ClassCastException instead of a missing-view error.
      return new ProfileHeaderBinding((ConstraintLayout) rootView, headerLayout, bodyLayout,
          actionSetting, footerLayout, binding_tagsBar, avatarImage, coverImage, badgeImage,
          statusView, nameText, followingCount, followerCount, likeCount, postCount, locationText,
          bioText, timeText);
    }
    // getResourceName turns the numeric id back into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
