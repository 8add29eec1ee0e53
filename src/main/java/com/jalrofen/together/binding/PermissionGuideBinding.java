package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.jalrofen.together.R;

/**
 * Typed references to the views of layout fragment_permission_guide.
 */
public final class PermissionGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtMessageTitle;

  @NonNull
  public final TextView txtTipsDesc;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnGoToSetting;

  private PermissionGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView txtMessageTitle, @NonNull TextView txtTipsDesc, @NonNull TextView btnCancel, @NonNull TextView btnGoToSetting) {
    this.rootView = rootView;
    this.txtMessageTitle = txtMessageTitle;
    this.txtTipsDesc = txtTipsDesc;
    this.btnCancel = btnCancel;
    this.btnGoToSetting = btnGoToSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_permission_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionGuideBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.txt_message_title;
      TextView txtMessageTitle = rootView.findViewById(id);
      if (txtMessageTitle == null) {
        break missingId;
      }

      id = R.id.txt_tips_desc;
      TextView txtTipsDesc = rootView.findViewById(id);
      if (txtTipsDesc == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_go_to_setting;
      TextView btnGoToSetting = rootView.findViewById(id);
      if (btnGoToSetting == null) {
        break missingId;
      }

      return new PermissionGuideBinding((LinearLayout) rootView, txtMessageTitle, txtTipsDesc, btnCancel, btnGoToSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
