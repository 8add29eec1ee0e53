/*
 * Binds a layout whose root is a NestedScrollView and exposes thirty-eight descendant views: eight
 * ConstraintLayouts, two Flow helpers, a GridLayout, six ShapeableImageViews, five LinearLayouts,
 * two RelativeLayouts and fourteen TextViews. inflate creates the tree from a layout resource and
 * passes the root to bind. bind looks up each descendant by id in one long chain and builds the
 * binding only when all of them are found. The first missing descendant aborts the chain, and its
 * resource name is placed in a NullPointerException.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class ScrollContentBinding implements ViewBinding {
  /**
   * The scroll view is the root, so unlike the other fields it is not found by id; it is the very
   * view passed to bind, cast to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView scrollRoot;

  /**
   * The eight ConstraintLayout fields starting here are resolved first in bind, in the order they
   * are declared.
   */
  @NonNull
  public final ConstraintLayout layoutA;

  @NonNull
  public final ConstraintLayout layoutB;

  @NonNull
  public final ConstraintLayout layoutC;

  @NonNull
  public final ConstraintLayout layoutD;

  @NonNull
  public final ConstraintLayout layoutE;

  @NonNull
  public final ConstraintLayout layoutF;

  @NonNull
  public final ConstraintLayout layoutG;

  @NonNull
  public final ConstraintLayout layoutH;

  /**
   * Both Flow fields are ConstraintLayout helpers; bind looks them up and null-checks them like
   * ordinary children, right after the eight layouts.
   */
  @NonNull
  public final Flow flowTop;

  @NonNull
  public final Flow flowBottom;

  /**
   * Typed as the platform android.widget.GridLayout, so the cast in bind matches only that class
   * or its subclasses.
   */
  @NonNull
  public final GridLayout glAvatarList;

  /**
   * Each image field holds a material ShapeableImageView, so the cast in bind rejects a plain
   * ImageView that happens to carry the same id.
   */
  @NonNull
  public final ShapeableImageView imageOne;

  @NonNull
  public final ShapeableImageView imageTwo;

  @NonNull
  public final ShapeableImageView imageThree;

  @NonNull
  public final ShapeableImageView imageFour;

  @NonNull
  public final ShapeableImageView imageFive;

  @NonNull
  public final ShapeableImageView imageSix;

  /**
   * Five LinearLayouts follow; llEmptyBio keeps its own naming style but is bound no differently
   * from its neighbours.
   */
  @NonNull
  public final LinearLayout linearOne;

  @NonNull
  public final LinearLayout llEmptyBio;

  @NonNull
  public final LinearLayout linearThree;

  @NonNull
  public final LinearLayout linearFour;

  @NonNull
  public final LinearLayout linearFive;

  /**
   * The two RelativeLayouts are bound after the LinearLayouts and before the TextViews, matching
   * their place in this field list.
   */
  @NonNull
  public final RelativeLayout relativeOne;

  @NonNull
  public final RelativeLayout relativeTwo;

  /**
   * Fourteen TextView fields end the list; tvBio is the fourth of them and is treated like the
   * rest.
   */
  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView textFive;

  @NonNull
  public final TextView textSix;

  @NonNull
  public final TextView textSeven;

  @NonNull
  public final TextView textEight;

  @NonNull
  public final TextView textNine;

  @NonNull
  public final TextView textTen;

  @NonNull
  public final TextView textEleven;

  @NonNull
  public final TextView textTwelve;

  @NonNull
  public final TextView textThirteen;

  @NonNull
  public final TextView textFourteen;

  /**
   * Private, so instances come only from bind; the thirty-nine parameters are the root plus every
   * looked-up view, in the same order as the fields.
   */
  private ScrollContentBinding(@NonNull NestedScrollView scrollRoot,
      @NonNull ConstraintLayout layoutA, @NonNull ConstraintLayout layoutB,
      @NonNull ConstraintLayout layoutC, @NonNull ConstraintLayout layoutD,
      @NonNull ConstraintLayout layoutE, @NonNull ConstraintLayout layoutF,
      @NonNull ConstraintLayout layoutG, @NonNull ConstraintLayout layoutH, @NonNull Flow flowTop,
      @NonNull Flow flowBottom, @NonNull GridLayout glAvatarList, @NonNull ShapeableImageView imageOne,
      @NonNull ShapeableImageView imageTwo, @NonNull ShapeableImageView imageThree,
      @NonNull ShapeableImageView imageFour, @NonNull ShapeableImageView imageFive,
      @NonNull ShapeableImageView imageSix, @NonNull LinearLayout linearOne,
      @NonNull LinearLayout llEmptyBio, @NonNull LinearLayout linearThree,
      @NonNull LinearLayout linearFour, @NonNull LinearLayout linearFive,
      @NonNull RelativeLayout relativeOne, @NonNull RelativeLayout relativeTwo,
      @NonNull TextView textOne, @NonNull TextView textTwo, @NonNull TextView textThree,
      @NonNull TextView tvBio, @NonNull TextView textFive, @NonNull TextView textSix,
      @NonNull TextView textSeven, @NonNull TextView textEight, @NonNull TextView textNine,
      @NonNull TextView textTen, @NonNull TextView textEleven, @NonNull TextView textTwelve,
      @NonNull TextView textThirteen, @NonNull TextView textFourteen) {
    this.scrollRoot = scrollRoot;
    this.layoutA = layoutA;
    this.layoutB = layoutB;
    this.layoutC = layoutC;
    this.layoutD = layoutD;
    this.layoutE = layoutE;
    this.layoutF = layoutF;
    this.layoutG = layoutG;
    this.layoutH = layoutH;
    this.flowTop = flowTop;
    this.flowBottom = flowBottom;
    this.glAvatarList = glAvatarList;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.imageFive = imageFive;
    this.imageSix = imageSix;
    this.linearOne = linearOne;
    this.llEmptyBio = llEmptyBio;
    this.linearThree = linearThree;
    this.linearFour = linearFour;
    this.linearFive = linearFive;
    this.relativeOne = relativeOne;
    this.relativeTwo = relativeTwo;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.tvBio = tvBio;
    this.textFive = textFive;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
    this.textNine = textNine;
    this.textTen = textTen;
    this.textEleven = textEleven;
    this.textTwelve = textTwelve;
    this.textThirteen = textThirteen;
    this.textFourteen = textFourteen;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the exact NestedScrollView passed to bind, so a binding made by inflate returns the
    // view it inflated.
    return scrollRoot;
  }

  @NonNull
  public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the new scroll view rather than parent, which
    // is what the NestedScrollView cast in bind needs.
    View root = inflater.inflate(2131492998, parent, false);
    // A true attachToParent needs a real parent container, since the root is handed straight to
    // its addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollContentBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      // Lookups run in declaration order, and each findViewById call walks the tree below rootView
      // again, so a fully present layout costs thirty-eight searches.
      id = 2131296512;
      ConstraintLayout layoutA = (ConstraintLayout) rootView.findViewById(id);
      if (layoutA == null) {
        break missingId;
      }

      id = 2131296518;
      ConstraintLayout layoutB = (ConstraintLayout) rootView.findViewById(id);
      if (layoutB == null) {
        break missingId;
      }

      id = 2131296542;
      ConstraintLayout layoutC = (ConstraintLayout) rootView.findViewById(id);
      if (layoutC == null) {
        break missingId;
      }

      id = 2131296543;
      ConstraintLayout layoutD = (ConstraintLayout) rootView.findViewById(id);
      if (layoutD == null) {
        break missingId;
      }

      id = 2131296544;
      ConstraintLayout layoutE = (ConstraintLayout) rootView.findViewById(id);
      if (layoutE == null) {
        break missingId;
      }

      id = 2131296562;
      ConstraintLayout layoutF = (ConstraintLayout) rootView.findViewById(id);
      if (layoutF == null) {
        break missingId;
      }

      id = 2131296563;
      ConstraintLayout layoutG = (ConstraintLayout) rootView.findViewById(id);
      if (layoutG == null) {
        break missingId;
      }

      id = 2131296569;
      ConstraintLayout layoutH = (ConstraintLayout) rootView.findViewById(id);
      if (layoutH == null) {
        break missingId;
      }

      id = 2131296776;
      Flow flowTop = (Flow) rootView.findViewById(id);
      if (flowTop == null) {
        break missingId;
      }

      id = 2131296777;
      Flow flowBottom = (Flow) rootView.findViewById(id);
      if (flowBottom == null) {
        break missingId;
      }

      id = 2131296831;
      // If a view with this id exists but is not a GridLayout, the cast throws ClassCastException
      // instead of taking the missing-view path.
      GridLayout glAvatarList = (GridLayout) rootView.findViewById(id);
      if (glAvatarList == null) {
        break missingId;
      }

      id = 2131296959;
      ShapeableImageView imageOne = (ShapeableImageView) rootView.findViewById(id);
      if (imageOne == null) {
        break missingId;
      }

      id = 2131296960;
      ShapeableImageView imageTwo = (ShapeableImageView) rootView.findViewById(id);
      if (imageTwo == null) {
        break missingId;
      }

      id = 2131296961;
      ShapeableImageView imageThree = (ShapeableImageView) rootView.findViewById(id);
      if (imageThree == null) {
        break missingId;
      }

      id = 2131296962;
      ShapeableImageView imageFour = (ShapeableImageView) rootView.findViewById(id);
      if (imageFour == null) {
        break missingId;
      }

      id = 2131296963;
      ShapeableImageView imageFive = (ShapeableImageView) rootView.findViewById(id);
      if (imageFive == null) {
        break missingId;
      }

      id = 2131296964;
      ShapeableImageView imageSix = (ShapeableImageView) rootView.findViewById(id);
      if (imageSix == null) {
        break missingId;
      }

      id = 2131297255;
      LinearLayout linearOne = (LinearLayout) rootView.findViewById(id);
      if (linearOne == null) {
        break missingId;
      }

      id = 2131297266;
      // If this lookup fails, eighteen earlier lookups have already succeeded and the exception
      // names this id's resource.
      LinearLayout llEmptyBio = (LinearLayout) rootView.findViewById(id);
      if (llEmptyBio == null) {
        break missingId;
      }

      id = 2131297268;
      LinearLayout linearThree = (LinearLayout) rootView.findViewById(id);
      if (linearThree == null) {
        break missingId;
      }

      id = 2131297270;
      LinearLayout linearFour = (LinearLayout) rootView.findViewById(id);
      if (linearFour == null) {
        break missingId;
      }

      id = 2131297272;
      LinearLayout linearFive = (LinearLayout) rootView.findViewById(id);
      if (linearFive == null) {
        break missingId;
      }

      id = 2131297638;
      RelativeLayout relativeOne = (RelativeLayout) rootView.findViewById(id);
      if (relativeOne == null) {
        break missingId;
      }

      id = 2131297708;
      RelativeLayout relativeTwo = (RelativeLayout) rootView.findViewById(id);
      if (relativeTwo == null) {
        break missingId;
      }

      id = 2131297963;
      TextView textOne = (TextView) rootView.findViewById(id);
      if (textOne == null) {
        break missingId;
      }

      id = 2131297994;
      TextView textTwo = (TextView) rootView.findViewById(id);
      if (textTwo == null) {
        break missingId;
      }

      id = 2131297998;
      TextView textThree = (TextView) rootView.findViewById(id);
      if (textThree == null) {
        break missingId;
      }

      id = 2131298011;
      TextView tvBio = (TextView) rootView.findViewById(id);
      if (tvBio == null) {
        break missingId;
      }

      id = 2131298012;
      TextView textFive = (TextView) rootView.findViewById(id);
      if (textFive == null) {
        break missingId;
      }

      id = 2131298013;
      TextView textSix = (TextView) rootView.findViewById(id);
      if (textSix == null) {
        break missingId;
      }

      id = 2131298166;
      TextView textSeven = (TextView) rootView.findViewById(id);
      if (textSeven == null) {
        break missingId;
      }

      id = 2131298168;
      TextView textEight = (TextView) rootView.findViewById(id);
      if (textEight == null) {
        break missingId;
      }

      id = 2131298172;
      // For example, a tree lacking only textNine passes thirty-two lookups, breaks here with id
      // set to this value, and the message names that resource.
      TextView textNine = (TextView) rootView.findViewById(id);
      if (textNine == null) {
        break missingId;
      }

      id = 2131298173;
      TextView textTen = (TextView) rootView.findViewById(id);
      if (textTen == null) {
        break missingId;
      }

      id = 2131298367;
      TextView textEleven = (TextView) rootView.findViewById(id);
      if (textEleven == null) {
        break missingId;
      }

      id = 2131298368;
      TextView textTwelve = (TextView) rootView.findViewById(id);
      if (textTwelve == null) {
        break missingId;
      }

      id = 2131298417;
      TextView textThirteen = (TextView) rootView.findViewById(id);
      if (textThirteen == null) {
        break missingId;
      }

      id = 2131298418;
      // Last of the thirty-eight lookups; passing it is what allows every field to be non-null.
      TextView textFourteen = (TextView) rootView.findViewById(id);
      if (textFourteen == null) {
        break missingId;
      }

      // The root cast is the final check: rootView must be a NestedScrollView, or
      // ClassCastException is thrown even though every descendant was found.
      return new ScrollContentBinding((NestedScrollView) rootView, layoutA, layoutB, layoutC,
          layoutD, layoutE, layoutF, layoutG, layoutH, flowTop, flowBottom, glAvatarList, imageOne,
          imageTwo, imageThree, imageFour, imageFive, imageSix, linearOne, llEmptyBio, linearThree,
          linearFour, linearFive, relativeOne, relativeTwo, textOne, textTwo, textThree, tvBio,
          textFive, textSix, textSeven, textEight, textNine, textTen, textEleven, textTwelve,
          textThirteen, textFourteen);
    }
    // Only the first missing id is reported; views later in the chain are never looked up, so
    // several absent views still produce a single message.
    String missingId = rootView.getResources().getResourceName(id);
    // String.concat joins the fixed prefix with the resource name, which getResourceName returns
    // in package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
