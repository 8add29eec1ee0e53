/*
 * Holds typed references to the seven child views of a user-card layout rooted in a
 * ConstraintLayout. They are three ImageViews, three TextViews and a ShapeableImageView. inflate
 * builds the tree, attaches it if asked and calls bind. bind looks up every child by ID in a fixed
 * order and either constructs the binding or throws, naming the first missing ID.
 */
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

import com.bytedance.ttgame.main.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Implements ViewBinding so the card's root can be reached through getRoot() by code that only
 * knows the interface.
 */
public final class UserCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ImageView badgeIcon;

    @NonNull
    public final ImageView levelIcon;

    /**
     * Typed as the Material ShapeableImageView, so the view under this ID must be that class or a
     * subclass of it.
     */
    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final ImageView verifiedIcon;

    @NonNull
    public final TextView bioText;

    @NonNull
    public final TextView followText;

    /**
     * Private; every argument has been found and type-checked by bind before it is stored.
     */
    private UserCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView nameText,
            @NonNull ImageView badgeIcon, @NonNull ImageView levelIcon,
            @NonNull ShapeableImageView avatarImage, @NonNull ImageView verifiedIcon,
            @NonNull TextView bioText, @NonNull TextView followText) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.badgeIcon = badgeIcon;
        this.levelIcon = levelIcon;
        this.avatarImage = avatarImage;
        this.verifiedIcon = verifiedIcon;
        this.bioText = bioText;
        this.followText = followText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false returns the card's own root instead of the parent. When attachToParent is
        // true, the parent must be non-null, because addView is called on it.
        View root = inflater.inflate(2131493333, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException for the first of the seven children not found, and
     * ClassCastException if a view or the root is of another class.
     */
    @NonNull
    public static UserCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // A numeric literal, unlike the R.id constants used for the other six views. It must
            // stay equal to the layout's ID for this TextView.
            id = 2131296450;
            TextView nameText = rootView.findViewById(2131296450);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.badgeIcon;
            ImageView badgeIcon = rootView.findViewById(R.id.badgeIcon);
            if (badgeIcon == null) {
                break missingId;
            }

            id = R.id.levelIcon;
            ImageView levelIcon = rootView.findViewById(R.id.levelIcon);
            if (levelIcon == null) {
                break missingId;
            }

            // If the view found here is a plain ImageView rather than a ShapeableImageView, the
            // assignment throws ClassCastException instead of reporting a missing view.
            id = R.id.avatarImage;
            ShapeableImageView avatarImage = rootView.findViewById(R.id.avatarImage);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.verifiedIcon;
            ImageView verifiedIcon = rootView.findViewById(R.id.verifiedIcon);
            if (verifiedIcon == null) {
                break missingId;
            }

            id = R.id.bioText;
            TextView bioText = rootView.findViewById(R.id.bioText);
            if (bioText == null) {
                break missingId;
            }

            id = R.id.followText;
            TextView followText = rootView.findViewById(R.id.followText);
            if (followText == null) {
                break missingId;
            }

            // The root is cast rather than found, so a root other than a ConstraintLayout fails
            // only after all seven lookups succeed.
            return new UserCardBinding((ConstraintLayout) rootView, nameText, badgeIcon, levelIcon,
                    avatarImage, verifiedIcon, bioText, followText);
        }
        // Turns the tracked ID into its full resource name for the message. An ID with no resource
        // entry makes getResourceName throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
