/*
 * Holds typed references to the nineteen child views of a feed-list layout whose root is a
 * ConstraintLayout, among them a RecyclerView, a SmartRefreshLayout and a LottieAnimationView.
 * inflate builds the tree from a layout resource, attaches it to the parent if asked, and passes
 * the root to bind. bind finds each child by ID in a fixed order. When all are present it builds
 * the binding; otherwise it throws, naming the first ID not found. Every reference is final, so it
 * keeps pointing at the view found at bind time.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.dynamic.customview.FollowingLabelView;
import com.jalrofen.together.dynamic.customview.FriendLabelView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Implements ViewBinding so code that works against the interface can reach the root through
 * getRoot().
 */
public final class FeedListBinding implements ViewBinding {
    /**
     * Private and reachable only through getRoot. It is the bound view itself, cast to
     * ConstraintLayout, and not one of the searched children.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Never null after construction, since bind calls the constructor only when every lookup
     * returned a view.
     */
    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final ConstraintLayout bannerLayout;

    @NonNull
    public final ConstraintLayout emptyLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final FollowingLabelView followingLabel;

    @NonNull
    public final FriendLabelView friendLabel;

    @NonNull
    public final ImageView avatarIcon;

    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final LinearLayout toolbarLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView statusText;

    /**
     * Private, so bind is the only way to obtain an instance. Each argument is stored as given.
     */
    private FeedListBinding(@NonNull ConstraintLayout rootView,
                            @NonNull ConstraintLayout headerLayout,
                            @NonNull ConstraintLayout bannerLayout,
                            @NonNull ConstraintLayout emptyLayout,
                            @NonNull RecyclerView recyclerView,
                            @NonNull TextView titleText,
                            @NonNull FrameLayout containerLayout,
                            @NonNull FollowingLabelView followingLabel,
                            @NonNull FriendLabelView friendLabel,
                            @NonNull ImageView avatarIcon,
                            @NonNull LottieAnimationView loadingAnimation,
                            @NonNull ImageView backIcon,
                            @NonNull LinearLayout toolbarLayout,
                            @NonNull ConstraintLayout contentLayout,
                            @NonNull LinearLayout footerLayout,
                            @NonNull SmartRefreshLayout refreshLayout,
                            @NonNull TextView nameText,
                            @NonNull TextView timeText,
                            @NonNull TextView countText,
                            @NonNull TextView statusText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.bannerLayout = bannerLayout;
        this.emptyLayout = emptyLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.containerLayout = containerLayout;
        this.followingLabel = followingLabel;
        this.friendLabel = friendLabel;
        this.avatarIcon = avatarIcon;
        this.loadingAnimation = loadingAnimation;
        this.backIcon = backIcon;
        this.toolbarLayout = toolbarLayout;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.refreshLayout = refreshLayout;
        this.nameText = nameText;
        this.timeText = timeText;
        this.countText = countText;
        this.statusText = statusText;
    }

    /**
     * Always returns the same instance. The ConstraintLayout return type spares callers a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent is allowed only when attachToParent is false, because addView is called on the
     * parent otherwise.
     */
    @NonNull
    public static FeedListBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, while
        // the parent, if given, still provides layout parameters. Attaching is done separately so
        // bind sees the right view.
        View root = inflater.inflate(2131493021, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child throws while the root is already in the
        // parent.
        return bind(root);
    }

    /**
     * Throws NullPointerException for the first absent child. Throws ClassCastException if a found
     * view or the root has an unexpected class.
     */
    @NonNull
    public static FeedListBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up so the error path below can name the view that was
        // missing.
        int id;
        // A break leaves this block and skips the return; only a full run of successful lookups
        // reaches it.
        missingId: {
            // The lookups follow this order, so when several views are absent, only the earliest
            // in the list is reported.
            id = 2131296519;
            ConstraintLayout headerLayout = rootView.findViewById(2131296519);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.bannerLayout;
            ConstraintLayout bannerLayout = rootView.findViewById(R.id.bannerLayout);
            if (bannerLayout == null) {
                break missingId;
            }

            // Numeric literal rather than an R.id constant. It has to match the ID in the inflated
            // layout, or bind throws here.
            id = 2131296526;
            ConstraintLayout emptyLayout = rootView.findViewById(2131296526);
            if (emptyLayout == null) {
                break missingId;
            }

            id = 2131296674;
            RecyclerView recyclerView = rootView.findViewById(2131296674);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131296683;
            TextView titleText = rootView.findViewById(2131296683);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.containerLayout;
            FrameLayout containerLayout = rootView.findViewById(R.id.containerLayout);
            if (containerLayout == null) {
                break missingId;
            }

            id = 2131296782;
            FollowingLabelView followingLabel = rootView.findViewById(2131296782);
            if (followingLabel == null) {
                break missingId;
            }

            id = 2131296792;
            FriendLabelView friendLabel = rootView.findViewById(2131296792);
            if (friendLabel == null) {
                break missingId;
            }

            id = R.id.avatarIcon;
            ImageView avatarIcon = rootView.findViewById(R.id.avatarIcon);
            if (avatarIcon == null) {
                break missingId;
            }

            // The same literal is bound as likeAnimation in DynamicFeedItemBinding. Each binding
            // names the field independently, and only the LottieAnimationView type is enforced.
            id = 2131297059;
            LottieAnimationView loadingAnimation = rootView.findViewById(2131297059);
            if (loadingAnimation == null) {
                break missingId;
            }

            id = 2131297109;
            ImageView backIcon = rootView.findViewById(2131297109);
            if (backIcon == null) {
                break missingId;
            }

            id = 2131297265;
            LinearLayout toolbarLayout = rootView.findViewById(2131297265);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            ConstraintLayout contentLayout = rootView.findViewById(R.id.contentLayout);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131297289;
            LinearLayout footerLayout = rootView.findViewById(2131297289);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.refreshLayout);
            if (refreshLayout == null) {
                break missingId;
            }

            // DynamicFeedItemBinding binds this same literal as timeText. Field names are chosen
            // per binding, and the only check is that the view is a TextView.
            id = 2131297984;
            TextView nameText = rootView.findViewById(2131297984);
            if (nameText == null) {
                break missingId;
            }

            id = 2131298103;
            TextView timeText = rootView.findViewById(2131298103);
            if (timeText == null) {
                break missingId;
            }

            id = 2131298121;
            TextView countText = rootView.findViewById(2131298121);
            if (countText == null) {
                break missingId;
            }

            id = 2131298181;
            TextView statusText = rootView.findViewById(2131298181);
            if (statusText == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so a root of another class fails here, after
            // all nineteen lookups have passed.
            return new FeedListBinding((ConstraintLayout) rootView, headerLayout, bannerLayout,
                    emptyLayout, recyclerView, titleText, containerLayout, followingLabel,
                    friendLabel, avatarIcon, loadingAnimation, backIcon, toolbarLayout,
                    contentLayout, footerLayout, refreshLayout, nameText, timeText, countText,
                    statusText);
        }
        // Converts the tracked ID into its full resource name for the message. An ID without a
        // resource entry makes this call throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the resource name of the first view not
        // found.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
