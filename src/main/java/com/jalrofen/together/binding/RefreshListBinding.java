/*
 * Binds a refreshable list layout rooted in a LinearLayout to a ConstraintLayout, two image views,
 * a RecyclerView, a SmartRefreshLayout and three text views. inflate builds the layout and hands
 * its root to bind. bind looks each child up in a fixed order and either returns a binding that
 * holds all eight or throws, naming the first id it could not find.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.ttgame.warship.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class RefreshListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView tvFirst;

  @NonNull
  public final TextView tvTitle;

  private RefreshListBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout container,
      @NonNull ImageView emptyImage, @NonNull ImageView image, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView secondText,
      @NonNull TextView tvFirst, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.container = container;
    this.emptyImage = emptyImage;
    this.image = image;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.secondText = secondText;
    this.tvFirst = tvFirst;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself; it is added to parent only
    // afterwards, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(2131493023, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup, so after any break it still holds the id of the view
      // that was absent.
      id = 2131296532;
      ConstraintLayout container = (ConstraintLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The same id is used by PublishBinding for ivImage; each binding only searches its own
      // root, so it resolves to this layout's view.
      id = 2131296966;
      ImageView emptyImage = (ImageView) rootView.findViewById(id);
      if (emptyImage == null) {
        break missingId;
      }

      // This id is taken from the R class of another package, not a literal, yet it is checked
      // exactly like the rest.
      id = R.id.iv_empty;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // These two ids match those ListBinding uses for its RecyclerView and SmartRefreshLayout.
      id = 2131297580;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131297584;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = 2131298102;
      TextView secondText = (TextView) rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131298103;
      TextView tvFirst = (TextView) rootView.findViewById(id);
      if (tvFirst == null) {
        break missingId;
      }

      // tvTitle's id comes from yet another package's R class, so this binding draws ids from
      // three sources.
      id = com.bytedance.ttgame.main.R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind throws ClassCastException on a root of another
      // type even when every child was found.
      return new RefreshListBinding((LinearLayout) rootView, container, emptyImage, image,
          recyclerView, refreshLayout, secondText, tvFirst, tvTitle);
    }
    // Because the checks run in order, if both emptyImage and tvTitle are missing, only
    // emptyImage's id, 2131296966, reaches this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
