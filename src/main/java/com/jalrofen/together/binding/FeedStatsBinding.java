/*
 * Holds typed references to the five child views of a small stats layout rooted in a
 * ConstraintLayout: two icons, a LinearLayout and two counters. inflate creates the tree and
 * optionally attaches it; bind finds each child by ID, in order, and either builds the binding or
 * throws, naming the first missing ID.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.ttgame.main.R;

/**
 * Implements ViewBinding so interface-based code can obtain the root via getRoot().
 */
public final class FeedStatsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView likeIcon;

    @NonNull
    public final ImageView shareIcon;

    @NonNull
    public final LinearLayout countLayout;

    @NonNull
    public final TextView likeCountText;

    @NonNull
    public final TextView shareCountText;

    /**
     * Private; bind calls it only after all five lookups have returned non-null views.
     */
    private FeedStatsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView likeIcon,
            @NonNull ImageView shareIcon, @NonNull LinearLayout countLayout,
            @NonNull TextView likeCountText, @NonNull TextView shareCountText) {
        this.rootView = rootView;
        this.likeIcon = likeIcon;
        this.shareIcon = shareIcon;
        this.countLayout = countLayout;
        this.likeCountText = likeCountText;
        this.shareCountText = shareCountText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedStatsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the returned view is the layout's own root. A null parent
        // is allowed only when attachToParent is false, because addView is called on it otherwise.
        View root = inflater.inflate(2131493324, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException for the first child not found, and ClassCastException if a view
     * or the root has a different class.
     */
    @NonNull
    public static FeedStatsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // FeedListBinding binds this same literal as backIcon. Here it is likeIcon, and only
            // the ImageView type is checked.
            id = 2131297109;
            ImageView likeIcon = rootView.findViewById(2131297109);
            if (likeIcon == null) {
                break missingId;
            }

            id = R.id.shareIcon;
            ImageView shareIcon = rootView.findViewById(R.id.shareIcon);
            if (shareIcon == null) {
                break missingId;
            }

            id = R.id.countLayout;
            LinearLayout countLayout = rootView.findViewById(R.id.countLayout);
            if (countLayout == null) {
                break missingId;
            }

            id = 2131298217;
            TextView likeCountText = rootView.findViewById(2131298217);
            if (likeCountText == null) {
                break missingId;
            }

            id = 2131298343;
            TextView shareCountText = rootView.findViewById(2131298343);
            if (shareCountText == null) {
                break missingId;
            }

            // Casts the root instead of looking it up, so a root that is not a ConstraintLayout
            // fails here.
            return new FeedStatsBinding((ConstraintLayout) rootView, likeIcon, shareIcon,
                    countLayout, likeCountText, shareCountText);
        }
        // Resolves the last attempted ID to its resource name. For an unknown ID, getResourceName
        // throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
