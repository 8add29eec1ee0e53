/*
 * Binds a list layout whose LinearLayout root holds a nested LinearLayout, a SmartRefreshLayout, a
 * RecyclerView and a TextView. inflate creates the layout and passes its root to bind. bind
 * resolves the four children and throws on the first one it cannot find. The RecyclerView and the
 * refresh layout are looked up with the same two ids that RefreshListBinding uses.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView phoneNumberText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private ListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout listContainer,
      @NonNull TextView phoneNumberText, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.phoneNumberText = phoneNumberText;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its own root; only afterwards is
    // it added to parent when attachToParent is true.
    View root = inflater.inflate(2131493024, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the earliest one is
      // reported; with every view absent the message names listContainer's id.
      id = 2131297265;
      LinearLayout listContainer = (LinearLayout) rootView.findViewById(id);
      if (listContainer == null) {
        break missingId;
      }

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

      id = 2131298094;
      TextView phoneNumberText = (TextView) rootView.findViewById(id);
      if (phoneNumberText == null) {
        break missingId;
      }

      return new ListBinding((LinearLayout) rootView, listContainer, phoneNumberText, recyclerView,
          refreshLayout);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view's resource instead of printing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
