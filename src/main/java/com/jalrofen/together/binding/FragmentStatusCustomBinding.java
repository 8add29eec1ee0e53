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

import com.jalrofen.together.R;

public final class FragmentStatusCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etStatusContent;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final RecyclerView rvEmoji;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  private FragmentStatusCustomBinding(@NonNull LinearLayout rootView, @NonNull EditText etStatusContent, @NonNull ImageView ivEmoji, @NonNull RecyclerView rvEmoji, @NonNull TextView tvCancel, @NonNull TextView tvCount, @NonNull TextView tvHint, @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etStatusContent = etStatusContent;
    this.ivEmoji = ivEmoji;
    this.rvEmoji = rvEmoji;
    this.tvCancel = tvCancel;
    this.tvCount = tvCount;
    this.tvHint = tvHint;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatusCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_status_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatusCustomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_status_content;
      EditText etStatusContent = rootView.findViewById(id);
      if (etStatusContent == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ImageView ivEmoji = rootView.findViewById(id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.rv_emoji;
      RecyclerView rvEmoji = rootView.findViewById(id);
      if (rvEmoji == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = rootView.findViewById(id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentStatusCustomBinding((LinearLayout) rootView, etStatusContent, ivEmoji, rvEmoji, tvCancel, tvCount, tvHint, tvSave, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
