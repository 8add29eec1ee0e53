/*
 * Binds an existing view tree whose root is a ConstraintLayout to three custom label views and a
 * name TextView. There is no inflate method here, so the caller supplies a view that already
 * contains these children. bind resolves them by id in a fixed order and throws at the first one
 * it cannot find, so a returned binding has all four view fields set.
 */
package com.jalrofen.together.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalrofen.together.R;
import com.jalrofen.together.dynamic.customview.AuthorLabelView;
import com.jalrofen.together.dynamic.customview.FollowingLabelView;
import com.jalrofen.together.dynamic.customview.FriendLabelView;

/**
 * Label Row组件Binding类
 * 用于处理作者标签、关注标签、朋友标签和名称文本的布局
 */
public final class LabelRowBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AuthorLabelView authorLabel;

    @NonNull
    public final FollowingLabelView followingLabel;

    @NonNull
    public final FriendLabelView friendLabel;

    @NonNull
    public final TextView nameText;

    private LabelRowBinding(@NonNull ConstraintLayout rootView,
            @NonNull AuthorLabelView authorLabel,
            @NonNull FollowingLabelView followingLabel,
            @NonNull FriendLabelView friendLabel,
            @NonNull TextView nameText) {
        this.rootView = rootView;
        this.authorLabel = authorLabel;
        this.followingLabel = followingLabel;
        this.friendLabel = friendLabel;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LabelRowBinding bind(@NonNull View view) {
        // id is reassigned before each lookup so the failure message can resolve the resource name
        // of exactly the view that was not found.
        int id;

        id = R.id.authorLabel;
        AuthorLabelView authorLabel = view.findViewById(id);
        if (authorLabel == null) {
            // Throwing right here means later labels are not searched. If authorLabel and nameText
            // are both missing, only authorLabel is reported.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.followingLabel;
        FollowingLabelView followingLabel = view.findViewById(id);
        if (followingLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.friendLabel;
        FriendLabelView friendLabel = view.findViewById(id);
        if (friendLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.nameText;
        TextView nameText = view.findViewById(id);
        if (nameText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // The cast happens only after all four lookups succeed, so a root that is not a
        // ConstraintLayout surfaces as a ClassCastException rather than a missing-view error.
        return new LabelRowBinding((ConstraintLayout) view, authorLabel, followingLabel, friendLabel, nameText);
    }
}
