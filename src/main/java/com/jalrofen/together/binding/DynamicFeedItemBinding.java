/*
 * Holds typed references to the twenty-three child views of one feed-item layout whose root is a
 * ConstraintLayout, so callers can reach them without repeated lookups. inflate builds the view
 * tree from a layout resource, attaches it to the parent if asked, and hands the root to bind.
 * bind can also be called on a tree that already exists. It looks up each child by ID in a fixed
 * order, then either passes all of them to the private constructor or throws at the first missing
 * one, naming its ID.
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

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.dynamic.customview.DynamicFeedImageView;
import com.jalrofen.together.dynamic.customview.DynamicFeedTopicListView;
import com.jalrofen.together.dynamic.customview.ExpandableTextView;
import com.jalrofen.together.dynamic.customview.FeedAvatarAnchorView;
import com.jalrofen.together.dynamic.customview.FeedWorldAnchorView;
import com.jalrofen.together.dynamic.customview.FollowingLabelView;
import com.jalrofen.together.dynamic.customview.FriendLabelView;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot().
 */
public final class DynamicFeedItemBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot. It is the view passed to bind, cast to
     * ConstraintLayout, and it is not one of the looked-up children.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Never null once constructed, because bind reaches the constructor only after every lookup,
     * this one included, has returned a view.
     */
    @NonNull
    public final FeedAvatarAnchorView avatarAnchorView;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final LinearLayout tagLayout;

    @NonNull
    public final DynamicFeedTopicListView topicListView;

    @NonNull
    public final DynamicFeedImageView feedImageView;

    @NonNull
    public final ImageView likeIcon;

    @NonNull
    public final ImageView commentIcon;

    @NonNull
    public final LottieAnimationView likeAnimation;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final ImageView moreIcon;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ExpandableTextView contentText;

    @NonNull
    public final TextView commentCountText;

    @NonNull
    public final FollowingLabelView followingLabel;

    @NonNull
    public final FriendLabelView friendLabel;

    @NonNull
    public final TextView likeCountText;

    @NonNull
    public final TextView shareCountText;

    @NonNull
    public final FeedWorldAnchorView worldAnchorView;

    /**
     * Private, so instances come only from bind, which has already checked every argument. The
     * arguments are stored exactly as given, with no further checks.
     */
    private DynamicFeedItemBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull FeedAvatarAnchorView avatarAnchorView,
                                   @NonNull ConstraintLayout headerLayout,
                                   @NonNull ConstraintLayout footerLayout,
                                   @NonNull ConstraintLayout actionLayout,
                                   @NonNull LinearLayout tagLayout,
                                   @NonNull DynamicFeedTopicListView topicListView,
                                   @NonNull DynamicFeedImageView feedImageView,
                                   @NonNull ImageView likeIcon,
                                   @NonNull ImageView commentIcon,
                                   @NonNull LottieAnimationView likeAnimation,
                                   @NonNull ConstraintLayout bottomLayout,
                                   @NonNull LinearLayout infoLayout,
                                   @NonNull ImageView moreIcon,
                                   @NonNull TextView nameText,
                                   @NonNull TextView timeText,
                                   @NonNull TextView titleText,
                                   @NonNull ExpandableTextView contentText,
                                   @NonNull TextView commentCountText,
                                   @NonNull FollowingLabelView followingLabel,
                                   @NonNull FriendLabelView friendLabel,
                                   @NonNull TextView likeCountText,
                                   @NonNull TextView shareCountText,
                                   @NonNull FeedWorldAnchorView worldAnchorView) {
        this.rootView = rootView;
        this.avatarAnchorView = avatarAnchorView;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.actionLayout = actionLayout;
        this.tagLayout = tagLayout;
        this.topicListView = topicListView;
        this.feedImageView = feedImageView;
        this.likeIcon = likeIcon;
        this.commentIcon = commentIcon;
        this.likeAnimation = likeAnimation;
        this.bottomLayout = bottomLayout;
        this.infoLayout = infoLayout;
        this.moreIcon = moreIcon;
        this.nameText = nameText;
        this.timeText = timeText;
        this.titleText = titleText;
        this.contentText = contentText;
        this.commentCountText = commentCountText;
        this.followingLabel = followingLabel;
        this.friendLabel = friendLabel;
        this.likeCountText = likeCountText;
        this.shareCountText = shareCountText;
        this.worldAnchorView = worldAnchorView;
    }

    /**
     * Returns the same ConstraintLayout on every call. The return type is narrowed from View, so
     * callers can use it as a ConstraintLayout without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false, because addView is called on it
     * otherwise.
     */
    @NonNull
    public static DynamicFeedItemBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false makes inflate return the new root rather than the
        // parent, while a non-null parent still supplies layout parameters. Attaching is then done
        // by hand, so bind always receives the layout's own root.
        View root = inflater.inflate(2131493120, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so if a child is missing, the exception is thrown with the
        // root already added to the parent.
        return bind(root);
    }

    /**
     * Throws NullPointerException if any required child is absent. Throws ClassCastException if a
     * found view has the wrong class or rootView is not a ConstraintLayout.
     */
    @NonNull
    public static DynamicFeedItemBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break it names the view that was not
        // found.
        int id;
        // Any break jumps past the return to the error path below; reaching the return means every
        // lookup succeeded.
        missingId: {
            // The lookups run in this fixed order, and only the first missing view is reported.
            // Example: with both tagLayout and moreIcon absent, the exception names tagLayout's
            // ID, because that lookup comes first.
            id = R.id.avatar_anchor_view;
            FeedAvatarAnchorView avatarAnchorView = rootView.findViewById(R.id.avatar_anchor_view);
            if (avatarAnchorView == null) {
                break missingId;
            }

            // A numeric literal is used here instead of an R.id constant. It must equal the ID the
            // inflated layout gives this view, or the lookup returns null and bind throws.
            id = 2131296511;
            ConstraintLayout headerLayout = rootView.findViewById(2131296511);
            if (headerLayout == null) {
                break missingId;
            }

            id = 2131296545;
            ConstraintLayout footerLayout = rootView.findViewById(2131296545);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.actionLayout;
            ConstraintLayout actionLayout = rootView.findViewById(R.id.actionLayout);
            if (actionLayout == null) {
                break missingId;
            }

            id = R.id.tagLayout;
            LinearLayout tagLayout = rootView.findViewById(R.id.tagLayout);
            if (tagLayout == null) {
                break missingId;
            }

            id = R.id.topicListView;
            DynamicFeedTopicListView topicListView = rootView.findViewById(R.id.topicListView);
            if (topicListView == null) {
                break missingId;
            }

            id = R.id.feedImageView;
            DynamicFeedImageView feedImageView = rootView.findViewById(R.id.feedImageView);
            if (feedImageView == null) {
                break missingId;
            }

            id = 2131296944;
            ImageView likeIcon = rootView.findViewById(2131296944);
            if (likeIcon == null) {
                break missingId;
            }

            id = R.id.commentIcon;
            ImageView commentIcon = rootView.findViewById(R.id.commentIcon);
            if (commentIcon == null) {
                break missingId;
            }

            // FeedListBinding looks up this same literal ID as loadingAnimation, so both layouts
            // need a LottieAnimationView under it.
            id = 2131297059;
            LottieAnimationView likeAnimation = rootView.findViewById(2131297059);
            if (likeAnimation == null) {
                break missingId;
            }

            id = R.id.bottomLayout;
            ConstraintLayout bottomLayout = rootView.findViewById(R.id.bottomLayout);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.infoLayout;
            LinearLayout infoLayout = rootView.findViewById(R.id.infoLayout);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.moreIcon;
            ImageView moreIcon = rootView.findViewById(R.id.moreIcon);
            if (moreIcon == null) {
                break missingId;
            }

            id = 2131297972;
            TextView nameText = rootView.findViewById(2131297972);
            if (nameText == null) {
                break missingId;
            }

            id = 2131297984;
            TextView timeText = rootView.findViewById(2131297984);
            if (timeText == null) {
                break missingId;
            }

            id = 2131298038;
            TextView titleText = rootView.findViewById(2131298038);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tv_content;
            // If the view under this ID is not an ExpandableTextView, the assignment throws
            // ClassCastException instead of taking the missing-ID path.
            ExpandableTextView contentText = rootView.findViewById(R.id.tv_content);
            if (contentText == null) {
                break missingId;
            }

            id = 2131298121;
            TextView commentCountText = rootView.findViewById(2131298121);
            if (commentCountText == null) {
                break missingId;
            }

            id = 2131298126;
            FollowingLabelView followingLabel = rootView.findViewById(2131298126);
            if (followingLabel == null) {
                break missingId;
            }

            id = 2131298141;
            FriendLabelView friendLabel = rootView.findViewById(2131298141);
            if (friendLabel == null) {
                break missingId;
            }

            id = 2131298181;
            TextView likeCountText = rootView.findViewById(2131298181);
            if (likeCountText == null) {
                break missingId;
            }

            id = 2131298276;
            TextView shareCountText = rootView.findViewById(2131298276);
            if (shareCountText == null) {
                break missingId;
            }

            id = R.id.worldAnchorView;
            FeedWorldAnchorView worldAnchorView = rootView.findViewById(R.id.worldAnchorView);
            if (worldAnchorView == null) {
                break missingId;
            }

            // The root is cast here, not looked up. A root of another type throws
            // ClassCastException at this point, after every child lookup has already succeeded.
            return new DynamicFeedItemBinding((ConstraintLayout) rootView, avatarAnchorView, headerLayout,
                    footerLayout, actionLayout, tagLayout, topicListView, feedImageView, likeIcon, commentIcon,
                    likeAnimation, bottomLayout, infoLayout, moreIcon, nameText, timeText, titleText, contentText,
                    commentCountText, followingLabel, friendLabel, likeCountText, shareCountText, worldAnchorView);
        }
        // getResourceName turns the numeric ID into its full resource name for the message. For an
        // ID with no resource entry, it throws Resources.NotFoundException instead of the
        // exception below.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers see a NullPointerException whose message ends with the resource name of the
        // first absent view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
