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
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.jalrofen.together.R;

/**
 * Typed references to the views of layout fragment_topic_dynamic_feed.
 */
public final class FragmentTopicDynamicFeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final ImageView backView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView shareView;

  @NonNull
  public final TextView viewCountView;

  @NonNull
  public final TextView contentCountView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentTopicDynamicFeedBinding(@NonNull LinearLayout rootView, @NonNull View statusBarView, @NonNull ImageView backView, @NonNull TextView titleView, @NonNull ImageView shareView, @NonNull TextView viewCountView, @NonNull TextView contentCountView, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.statusBarView = statusBarView;
    this.backView = backView;
    this.titleView = titleView;
    this.shareView = shareView;
    this.viewCountView = viewCountView;
    this.contentCountView = contentCountView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicDynamicFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicDynamicFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_topic_dynamic_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicDynamicFeedBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.status_bar_view;
      View statusBarView = rootView.findViewById(id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.back_view;
      ImageView backView = rootView.findViewById(id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.share_view;
      ImageView shareView = rootView.findViewById(id);
      if (shareView == null) {
        break missingId;
      }

      id = R.id.view_count_view;
      TextView viewCountView = rootView.findViewById(id);
      if (viewCountView == null) {
        break missingId;
      }

      id = R.id.content_count_view;
      TextView contentCountView = rootView.findViewById(id);
      if (contentCountView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentTopicDynamicFeedBinding((LinearLayout) rootView, statusBarView, backView, titleView, shareView, viewCountView, contentCountView, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
