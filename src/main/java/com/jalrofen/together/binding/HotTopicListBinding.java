/*
 * Binds a topic-list layout whose root is a SmartRefreshLayout, holding a RecyclerView, a
 * HotTopicView and a LinearLayout. inflate creates and optionally attaches the tree before calling
 * bind. bind looks up the three children in order and throws on the first one it cannot find. The
 * refresh layout is not looked up: it is the root, so getRoot() and refreshLayout return the same
 * object.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.dynamic.customview.HotTopicView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * getRoot() returns the SmartRefreshLayout itself, so callers can work with the refresh container
 * without casting.
 */
public final class HotTopicListBinding implements ViewBinding {
    @NonNull
    private final SmartRefreshLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final HotTopicView hotTopicView;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    /**
     * Private; receives the root twice, as rootView and as refreshLayout, both from the same cast
     * in bind.
     */
    private HotTopicListBinding(@NonNull SmartRefreshLayout rootView,
                                @NonNull RecyclerView recyclerView,
                                @NonNull HotTopicView hotTopicView,
                                @NonNull LinearLayout emptyLayout,
                                @NonNull SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.hotTopicView = hotTopicView;
        this.emptyLayout = emptyLayout;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public SmartRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HotTopicListBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the returned view is the SmartRefreshLayout root. A true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(2131493022, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HotTopicListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // A numeric literal rather than an R.id constant. It must match the layout's ID for
            // this RecyclerView, or bind throws.
            id = 2131296733;
            RecyclerView recyclerView = rootView.findViewById(2131296733);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.hotTopicView;
            HotTopicView hotTopicView = rootView.findViewById(R.id.hotTopicView);
            if (hotTopicView == null) {
                break missingId;
            }

            // FeedListBinding looks up the same literal as toolbarLayout; in both bindings only
            // the LinearLayout type is checked.
            id = 2131297265;
            LinearLayout emptyLayout = rootView.findViewById(2131297265);
            if (emptyLayout == null) {
                break missingId;
            }

            // The root view itself is the refresh layout.
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

            // Only three IDs are checked before this point. A root that is not a
            // SmartRefreshLayout throws ClassCastException once those three lookups have passed.
            return new HotTopicListBinding((SmartRefreshLayout) rootView, recyclerView, hotTopicView,
                    emptyLayout, refreshLayout);
        }
        // Names the first missing child through its resource name. An ID without an entry throws
        // Resources.NotFoundException here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
