/*
 * Binds a publishing layout rooted in a ConstraintLayout to its twelve child views. The children
 * include two app-specific anchor views, an EditText, two RecyclerViews and several image and text
 * views. inflate creates the layout and passes its root to bind. bind resolves the children one by
 * one in a fixed order and either builds the binding from all of them or throws, naming the first
 * id it could not find.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.ttgame.warship.R;
import com.jalrofen.together.dynamic.customview.PublishAvatarAnchorView;
import com.jalrofen.together.dynamic.customview.PublishWorldAnchorView;

public final class PublishBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PublishAvatarAnchorView avatarAnchor;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EditText editText;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final PublishWorldAnchorView worldAnchor;

  private PublishBinding(@NonNull ConstraintLayout rootView,
      @NonNull PublishAvatarAnchorView avatarAnchor, @NonNull ConstraintLayout container,
      @NonNull EditText editText, @NonNull FrameLayout frameLayout, @NonNull ImageView ivArrow,
      @NonNull ImageView ivImage, @NonNull RelativeLayout relativeLayout,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView secondRecyclerView,
      @NonNull TextView textView, @NonNull TextView tvSecond,
      @NonNull PublishWorldAnchorView worldAnchor) {
    this.rootView = rootView;
    this.avatarAnchor = avatarAnchor;
    this.container = container;
    this.editText = editText;
    this.frameLayout = frameLayout;
    this.ivArrow = ivArrow;
    this.ivImage = ivImage;
    this.relativeLayout = relativeLayout;
    this.recyclerView = recyclerView;
    this.secondRecyclerView = secondRecyclerView;
    this.textView = textView;
    this.tvSecond = tvSecond;
    this.worldAnchor = worldAnchor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PublishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the layout's own root, which is what bind must search;
    // when attachToParent is true the root is then added to parent, which must not be null in that
    // case.
    View root = inflater.inflate(2131493025, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PublishBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every step sets id before the lookup, so a break out of this block carries the failing id
      // to the error built after it.
      id = 2131296386;
      // The cast requires the view with this id to be a PublishAvatarAnchorView; a view of another
      // class makes bind throw ClassCastException rather than the missing-view error.
      PublishAvatarAnchorView avatarAnchor = (PublishAvatarAnchorView) rootView.findViewById(id);
      if (avatarAnchor == null) {
        break missingId;
      }

      id = 2131296567;
      ConstraintLayout container = (ConstraintLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = 2131296702;
      EditText editText = (EditText) rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = 2131296751;
      FrameLayout frameLayout = (FrameLayout) rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      // Unlike its neighbours, this id is read from the R class of another package instead of a
      // literal, but it is checked the same way.
      id = R.id.iv_arrow;
      ImageView ivArrow = (ImageView) rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      // RefreshListBinding looks up its emptyImage with this same id; each binding searches only
      // its own root, so the two never collide.
      id = 2131296966;
      ImageView ivImage = (ImageView) rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = 2131297634;
      RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = 2131297756;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // secondRecyclerView is looked up separately from recyclerView; the two are distinct views
      // with different ids.
      id = 2131297760;
      RecyclerView secondRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (secondRecyclerView == null) {
        break missingId;
      }

      id = 2131298275;
      TextView textView = (TextView) rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = 2131298385;
      TextView tvSecond = (TextView) rootView.findViewById(id);
      if (tvSecond == null) {
        break missingId;
      }

      id = 2131298539;
      PublishWorldAnchorView worldAnchor = (PublishWorldAnchorView) rootView.findViewById(id);
      if (worldAnchor == null) {
        break missingId;
      }

      // The constructor receives the views in the order they were looked up; rootView must itself
      // be a ConstraintLayout or this cast throws.
      return new PublishBinding((ConstraintLayout) rootView, avatarAnchor, container, editText,
          frameLayout, ivArrow, ivImage, relativeLayout, recyclerView, secondRecyclerView, textView,
          tvSecond, worldAnchor);
    }
    // getResourceName maps the saved id back to its resource name; if worldAnchor alone is absent,
    // id is 2131298539 and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
