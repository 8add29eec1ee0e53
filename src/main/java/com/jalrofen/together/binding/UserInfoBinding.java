package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.ttgame.account.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Typed holder for this layout's views. Each field is set once, and bind() never builds an
 * instance while one of them is missing.
 */
public final class UserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ShapeableImageView imageView;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvMark;

  @NonNull
  public final TextView tvOnline;

  @NonNull
  public final TextView tvOnlineNumber;

  @NonNull
  public final TextView tvTitle;

  private UserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull ShapeableImageView imageView, @NonNull ImageView ivMessage, @NonNull View line,
      @NonNull TextView tvAge, @NonNull TextView tvName, @NonNull TextView tvInfo,
      @NonNull TextView tvMark, @NonNull TextView tvOnline, @NonNull TextView tvOnlineNumber,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.container = container;
    this.imageView = imageView;
    this.ivMessage = ivMessage;
    this.line = line;
    this.tvAge = tvAge;
    this.tvName = tvName;
    this.tvInfo = tvInfo;
    this.tvMark = tvMark;
    this.tvOnline = tvOnline;
    this.tvOnlineNumber = tvOnlineNumber;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation, and attaching happens
    // afterwards. A null parent combined with attachToParent true fails on addView.
    View root = inflater.inflate(2131493122, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInfoBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being looked up. After a break it identifies the first
    // missing view in this order.
    missingId: {
      id = 2131296550;
      ConstraintLayout container = (ConstraintLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = 2131297093;
      ShapeableImageView imageView = (ShapeableImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131297109;
      ImageView ivMessage = (ImageView) rootView.findViewById(id);
      if (ivMessage == null) {
        break missingId;
      }

      id = 2131297544;
      // line is kept as a plain View with no cast, so a view of any class with this id is
      // accepted.
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = 2131298195;
      TextView tvAge = (TextView) rootView.findViewById(id);
      if (tvAge == null) {
        break missingId;
      }

      // This id comes from another package's R class, while the rest are literal numbers. Every
      // one of them must exist inside this layout or bind() throws.
      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = 2131298214;
      TextView tvInfo = (TextView) rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      id = 2131298234;
      TextView tvMark = (TextView) rootView.findViewById(id);
      if (tvMark == null) {
        break missingId;
      }

      id = 2131298235;
      TextView tvOnline = (TextView) rootView.findViewById(id);
      if (tvOnline == null) {
        break missingId;
      }

      id = 2131298300;
      TextView tvOnlineNumber = (TextView) rootView.findViewById(id);
      if (tvOnlineNumber == null) {
        break missingId;
      }

      id = 2131298373;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the top view of the layout is not a
      // ConstraintLayout.
      return new UserInfoBinding((ConstraintLayout) rootView, container, imageView, ivMessage, line,
          tvAge, tvName, tvInfo, tvMark, tvOnline, tvOnlineNumber, tvTitle);
    }
    // The message carries the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
