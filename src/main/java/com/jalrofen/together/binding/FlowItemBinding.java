/*
 * Binds a ConstraintLayout-rooted layout holding an inner ConstraintLayout, an ImageView, two
 * LinearLayouts, a RelativeLayout, a Flow helper and three TextViews. inflate builds the tree and
 * forwards its root to bind. bind resolves the nine children by id one after another, and the
 * constructor stores them with the root, so getRoot returns exactly the view that was bound. A
 * child that cannot be found stops binding at once and becomes an exception naming that child's
 * resource.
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
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FlowItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose covariant return type matches this
   * field's ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout leftLinear;

  @NonNull
  public final LinearLayout rightLinear;

  @NonNull
  public final RelativeLayout badgeLayout;

  /**
   * Flow is a ConstraintLayout virtual helper that arranges the views it references; here it is
   * looked up by id and null-checked like any ordinary child.
   */
  @NonNull
  public final Flow flowGroup;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  private FlowItemBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView iconImage,
      @NonNull LinearLayout leftLinear, @NonNull LinearLayout rightLinear,
      @NonNull RelativeLayout badgeLayout, @NonNull Flow flowGroup, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView valueText) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.leftLinear = leftLinear;
    this.rightLinear = rightLinear;
    this.badgeLayout = badgeLayout;
    this.flowGroup = flowGroup;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FlowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131493074, parent, false);
    // A true attachToParent needs a real parent container, because the inflated root is handed
    // straight to its addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowItemBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = 2131296560;
      // findViewById searches rootView's subtree, so each of the nine lookups is a separate walk,
      // and the order here decides which id is reported when several views are absent.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297044;
      ImageView iconImage = (ImageView) rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131297310;
      LinearLayout leftLinear = (LinearLayout) rootView.findViewById(id);
      if (leftLinear == null) {
        break missingId;
      }

      id = 2131297340;
      LinearLayout rightLinear = (LinearLayout) rootView.findViewById(id);
      if (rightLinear == null) {
        break missingId;
      }

      id = 2131297649;
      RelativeLayout badgeLayout = (RelativeLayout) rootView.findViewById(id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = 2131297799;
      Flow flowGroup = (Flow) rootView.findViewById(id);
      if (flowGroup == null) {
        break missingId;
      }

      id = 2131298088;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131298380;
      TextView subtitleText = (TextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131298381;
      TextView valueText = (TextView) rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      // The nine found children plus the root fill the ten constructor slots; the cast requires
      // rootView itself to be a ConstraintLayout.
      return new FlowItemBinding((ConstraintLayout) rootView, contentLayout, iconImage, leftLinear,
          rightLinear, badgeLayout, flowGroup, titleText, subtitleText, valueText);
    }
    // Turns the id left by the break into its full resource name. For example, if the Flow lookup
    // fails, five lookups succeed first, id still holds the sixth value, and that resource's name
    // follows the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
