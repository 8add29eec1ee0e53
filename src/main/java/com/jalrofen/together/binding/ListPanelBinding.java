/*
 * Binds a ConstraintLayout-rooted panel to thirteen child views, among them a search EditText, a
 * ConstraintLayout Flow helper and a RecyclerView, so callers reach them as final fields instead
 * of repeated lookups. inflate builds the view tree and forwards it to bind. bind finds each child
 * in a fixed order and then either constructs the binding with all of them or throws for the first
 * id it cannot find. The instance only keeps references and adds no listeners or state of its own.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.ttgame.main.R;

public final class ListPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final EditText etSearchText;

  @NonNull
  public final Flow flowHelper;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final RelativeLayout headerRow;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final View dividerView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ListPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull EditText etSearchText,
      @NonNull Flow flowHelper, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull LinearLayout actionRow, @NonNull RelativeLayout headerRow,
      @NonNull RecyclerView itemList, @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull TextView titleView, @NonNull TextView labelFour, @NonNull View dividerView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.etSearchText = etSearchText;
    this.flowHelper = flowHelper;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.actionRow = actionRow;
    this.headerRow = headerRow;
    this.itemList = itemList;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.titleView = titleView;
    this.labelFour = labelFour;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only, since attaching is done by hand below; passing true
    // with a null parent throws at addView.
    View root = inflater.inflate(2131493069, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so breaking out leaves id naming the missing view.
    // With contentLayout present but etSearchText missing, id holds etSearchText's id, and the
    // remaining eleven lookups are skipped.
    missingId: {
      id = 2131296563;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131296717;
      EditText etSearchText = rootView.findViewById(id);
      if (etSearchText == null) {
        break missingId;
      }

      id = 2131296776;
      // findViewById infers its return type from the assignment, so a view of another class under
      // this id throws ClassCastException here rather than breaking out.
      Flow flowHelper = rootView.findViewById(id);
      if (flowHelper == null) {
        break missingId;
      }

      id = 2131297044;
      ImageView leftIcon = rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = 2131297142;
      ImageView rightIcon = rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = 2131297330;
      LinearLayout actionRow = rootView.findViewById(id);
      if (actionRow == null) {
        break missingId;
      }

      id = 2131297649;
      RelativeLayout headerRow = rootView.findViewById(id);
      if (headerRow == null) {
        break missingId;
      }

      id = 2131297753;
      RecyclerView itemList = rootView.findViewById(id);
      if (itemList == null) {
        break missingId;
      }

      id = 2131298027;
      TextView labelOne = rootView.findViewById(id);
      if (labelOne == null) {
        break missingId;
      }

      id = 2131298088;
      TextView labelTwo = rootView.findViewById(id);
      if (labelTwo == null) {
        break missingId;
      }

      id = 2131298369;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // labelFour is resolved through the R class of another package rather than a literal, so it
      // follows whatever id that class assigns to tv_title.
      id = R.id.tv_title;
      TextView labelFour = rootView.findViewById(id);
      if (labelFour == null) {
        break missingId;
      }

      id = 2131298479;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      return new ListPanelBinding((ConstraintLayout) rootView, contentLayout, etSearchText, flowHelper,
          leftIcon, rightIcon, actionRow, headerRow, itemList, labelOne, labelTwo, titleView,
          labelFour, dividerView);
    }
    // The message carries the resource name rather than the number, which is what identifies the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
