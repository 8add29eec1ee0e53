/*
 * Gives typed access to a row layout whose root is a LinearLayout. It holds two images, three
 * RelativeLayout sections, two texts and a nested view that is wrapped by ActionRowBinding.
 * inflate builds the layout resource and passes its root to bind, which resolves the children by
 * id in a fixed order. The first id not found stops binding with a NullPointerException naming it,
 * so a returned binding has every field set.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalrofen.together.R;

public final class ItemActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ActionRowBinding actionRow;

  /**
   * Not looked up by id: bind fills it with the root itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RelativeLayout leftSection;

  @NonNull
  public final RelativeLayout centerSection;

  @NonNull
  public final RelativeLayout rightSection;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ItemActionBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull ImageView iconImage, @NonNull ActionRowBinding actionRow,
      @NonNull LinearLayout container, @NonNull RelativeLayout leftSection,
      @NonNull RelativeLayout centerSection, @NonNull RelativeLayout rightSection,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.iconImage = iconImage;
    this.actionRow = actionRow;
    this.container = container;
    this.leftSection = leftSection;
    this.centerSection = centerSection;
    this.rightSection = rightSection;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated row, not the parent. The row is
    // then added by hand only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that lookup, so the
    // exception below reports the first missing view in this order.
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.actionRow;
      View actionRow = rootView.findViewById(id);
      if (actionRow == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before leftSection and the later
      // views are checked. Nothing here catches a failure it raises.
      ActionRowBinding binding_actionRow = ActionRowBinding.bind(actionRow);

      // The cast runs before the remaining lookups, so a root that is not a LinearLayout fails
      // with a ClassCastException even if sections or texts are also missing.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.leftSection;
      RelativeLayout leftSection = rootView.findViewById(id);
      if (leftSection == null) {
        break missingId;
      }

      id = R.id.centerSection;
      RelativeLayout centerSection = rootView.findViewById(id);
      if (centerSection == null) {
        break missingId;
      }

      id = R.id.rightSection;
      RelativeLayout rightSection = rootView.findViewById(id);
      if (rightSection == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ItemActionBinding((LinearLayout) rootView, avatarImage, iconImage,
          binding_actionRow, container, leftSection, centerSection, rightSection, titleText,
          subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
