/*
 * Binds a ConstraintLayout-rooted panel to a BlurView, a FrameLayout, a cover ImageView, two
 * SeekBars, two TextViews, a plain View and a nested ProfileHeaderBinding. inflate builds the tree
 * and hands it to bind, which checks each child in order and throws, naming the first id it cannot
 * find. The nested section is exposed as a binding object rather than as a raw view, so its own
 * children are reached through controlPanel.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eightbitlab.com.blurview.BlurView;

public final class PlayerPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final SeekBar volumeSeekBar;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  /**
   * Holds the ProfileHeaderBinding built over the view found under its id, rather than that view
   * itself.
   */
  @NonNull
  public final ProfileHeaderBinding controlPanel;

  @NonNull
  public final View imageDarker;

  private PlayerPanelBinding(@NonNull ConstraintLayout rootView, @NonNull BlurView blurView,
      @NonNull FrameLayout contentFrame, @NonNull ImageView coverImage,
      @NonNull SeekBar volumeSeekBar, @NonNull SeekBar progressSeekBar,
      @NonNull TextView titleView, @NonNull TextView subtitleView,
      @NonNull ProfileHeaderBinding controlPanel, @NonNull View imageDarker) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.contentFrame = contentFrame;
    this.coverImage = coverImage;
    this.volumeSeekBar = volumeSeekBar;
    this.progressSeekBar = progressSeekBar;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.controlPanel = controlPanel;
    this.imageDarker = imageDarker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens by hand after inflation, so parent may be null only when attachToParent is
    // false.
    View root = inflater.inflate(2131493066, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerPanelBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides the message: only the first absent id is reported, and id holds the
    // value last assigned before the break.
    missingId: {
      id = 2131296480;
      BlurView blurView = rootView.findViewById(id);
      if (blurView == null) {
        break missingId;
      }

      id = 2131296747;
      FrameLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      id = 2131296968;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      // Both SeekBar fields have the same type, so which field a bar lands in depends solely on
      // which id is looked up here and on the next lookup.
      id = 2131297770;
      SeekBar volumeSeekBar = rootView.findViewById(id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      id = 2131297771;
      SeekBar progressSeekBar = rootView.findViewById(id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = 2131298027;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131298119;
      TextView subtitleView = rootView.findViewById(id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131298453;
      View controlPanel = rootView.findViewById(id);
      if (controlPanel == null) {
        break missingId;
      }
      // The nested binding is built before imageDarker is checked; if it fails, that error comes
      // before any missing imageDarker is reported.
      ProfileHeaderBinding binding_controlPanel = ProfileHeaderBinding.bind(controlPanel);

      id = 2131298474;
      View imageDarker = rootView.findViewById(id);
      if (imageDarker == null) {
        break missingId;
      }

      // The root is cast last, so a root of the wrong type is detected only after every child,
      // nested binding included, has been found.
      return new PlayerPanelBinding((ConstraintLayout) rootView, blurView, contentFrame, coverImage,
          volumeSeekBar, progressSeekBar, titleView, subtitleView, binding_controlPanel, imageDarker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
