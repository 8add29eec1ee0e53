/*
 * Wraps an inflated layout whose root is a ConstraintLayout and exposes four child views as final
 * fields: a CropImageView, an ImageView, a RelativeLayout and a TextView. inflate creates the view
 * tree and hands its root to bind. bind looks up each child by resource id in a fixed order, then
 * either builds the binding or throws with the name of the first absent view. Callers may also
 * call bind directly on a tree they inflated themselves.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.canhub.cropper.CropImageView;

public final class CropItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final CropImageView cropView;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final TextView captionText;

  private CropItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull CropImageView cropView,
      @NonNull ImageView photoImage, @NonNull RelativeLayout overlayLayout,
      @NonNull TextView captionText) {
    this.rootLayout = rootLayout;
    this.cropView = cropView;
    this.photoImage = photoImage;
    this.overlayLayout = overlayLayout;
    this.captionText = captionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CropItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root rather than parent, so bind always
    // receives the layout's own root; attaching is done separately below when requested.
    View root = inflater.inflate(2131493014, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropItemBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = 2131296610;
      CropImageView cropView = (CropImageView) rootView.findViewById(id);
      if (cropView == null) {
        break missingId;
      }

      id = 2131297044;
      ImageView photoImage = (ImageView) rootView.findViewById(id);
      if (photoImage == null) {
        break missingId;
      }

      id = 2131297634;
      RelativeLayout overlayLayout = (RelativeLayout) rootView.findViewById(id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = 2131298088;
      TextView captionText = (TextView) rootView.findViewById(id);
      if (captionText == null) {
        break missingId;
      }

      // rootView itself must be a ConstraintLayout or this cast throws ClassCastException; each
      // cast above likewise throws if a found view has another type.
      return new CropItemBinding((ConstraintLayout) rootView, cropView, photoImage, overlayLayout,
          captionText);
    }
    // Reached only through a break, so id still holds the value set just before the failed lookup;
    // e.g. if only the TextView is absent, three lookups succeed and the message names the fourth
    // id's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
