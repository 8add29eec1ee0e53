/*
 * Shows friend recommendation cards and leaves the card content to FriendRecommendViewHolder.bind.
 * All holders share lastShowTimes and the exposeEnabled flag. Exposure is reported in one of two
 * ways, chosen by exposeEnabled. When it is false, each bound card reports a module show with its
 * rank. When it is true, a recycler-level detector set up in onAttachedToRecyclerView reports a
 * "pop_show" event per exposed index. exposeEnabled is read when the adapter is attached, so it
 * must be set before then.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.RecyclerExposeDetector;
import com.jalrofen.together.analytics.ViewExposeDetector;
import com.jalrofen.together.model.FriendRecommendModel;
import com.jalrofen.together.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendRecommendCardAdapter extends RecyclerView.Adapter<FriendRecommendViewHolder> {

    private final String TAG = CommonUtil.addAppPrefix("HomeRecFriendAdapter");
    public List<FriendRecommendModel> friends = new ArrayList<>();
    public FriendRecommendViewHolder.OnFriendCardListener listener;
    /**
     * Shared by every holder through bind. The same map object is passed on each bind.
     */
    public Map<String, Long> lastShowTimes = new HashMap<>();
    public boolean exposeEnabled = false;

    /**
     * Returns null for an empty list and for any position outside the list.
     */
    private FriendRecommendModel getRecommendAt(int position) {
        if (friends.isEmpty()) return null;
        if (position < 0 || position > friends.size() - 1) return null;
        return friends.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendRecommendViewHolder holder, final int position) {
        int size = friends.size();
        if (size > 0) {
            // When the recycler-level detector is not used, exposure is tracked per bound card.
            if (!exposeEnabled) {
                ViewExposeDetector.detect(holder.itemView, new ViewExposeDetector.ExposeCallback() {
                    @Override
                    public void onExpose(View view) {
                        FriendRecommendModel rec = getRecommendAt(position);
                        if (rec != null) {
                            // The rank is 1-based and comes from the holder's current layout
                            // position, so layout position 0 is reported as rank 1. The
                            // recommendation itself is looked up with the position captured at
                            // bind time.
                            int rank = holder.getLayoutPosition() + 1;
                            PageMonitor.getInstance().reportPageModuleShow(1, "may_know_player",
                                    rank, rec.getOpenid(), null
                            );
                        }
                    }
                });
            }
            FriendRecommendModel model = friends.get(position);
            // The current listener is copied into the holder on each bind, so a listener changed
            // later reaches each card at its next bind.
            holder.listener = this.listener;
            holder.bind(model, lastShowTimes, exposeEnabled, position);
        }
    }

    @NonNull
    @Override
    public FriendRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_recommend_lazy, parent, false);
        return new FriendRecommendViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only checked here, so changing exposeEnabled after attaching does not add or remove this
        // detector.
        if (exposeEnabled) {
            RecyclerExposeDetector.attach(recyclerView, new RecyclerExposeDetector.ExposeListener() {
                @Override
                public void onExpose(RecyclerView recyclerView, List<Integer> exposedIndexList) {
                    if (exposedIndexList == null || exposedIndexList.isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < exposedIndexList.size(); i++) {
                        Integer index = exposedIndexList.get(i);
                        // Null or out-of-range indices are skipped through getRecommendAt.
                        FriendRecommendModel model = index == null ? null : getRecommendAt(index);
                        if (model != null) {
                            Map<String, Object> args = new HashMap<>();
                            args.put("pop_name", "play_together");
                            args.put("content_id", model.getOpenid());
                            PageMonitor.getInstance().reportEvent("pop_show", args);
                        }

                    }

                }
            });
        }
    }

    /**
     * Keeps the given list object and rebinds every card.
     */
    public void setFriends(List<FriendRecommendModel> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }


}
