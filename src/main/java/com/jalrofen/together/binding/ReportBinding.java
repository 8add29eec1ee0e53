package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.flexbox.FlexboxLayout;
import com.jalrofen.together.R;

/**
 * Typed references to the views of layout report.
 */
public final class ReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout reasonContainer;

  @NonNull
  public final FlexboxLayout flexboxLayout;

  @NonNull
  public final EditText etDetail;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView btnSubmit;

  private ReportBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull LinearLayout reasonContainer, @NonNull FlexboxLayout flexboxLayout, @NonNull EditText etDetail, @NonNull RecyclerView rvImages, @NonNull TextView tvCount, @NonNull TextView btnSubmit) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.reasonContainer = reasonContainer;
    this.flexboxLayout = flexboxLayout;
    this.etDetail = etDetail;
    this.rvImages = rvImages;
    this.tvCount = tvCount;
    this.btnSubmit = btnSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.reason_container;
      LinearLayout reasonContainer = rootView.findViewById(id);
      if (reasonContainer == null) {
        break missingId;
      }

      id = R.id.flexbox_layout;
      FlexboxLayout flexboxLayout = rootView.findViewById(id);
      if (flexboxLayout == null) {
        break missingId;
      }

      id = R.id.et_detail;
      EditText etDetail = rootView.findViewById(id);
      if (etDetail == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView rvImages = rootView.findViewById(id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      TextView btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      return new ReportBinding((LinearLayout) rootView, ivClose, reasonContainer, flexboxLayout, etDetail, rvImages, tvCount, btnSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
