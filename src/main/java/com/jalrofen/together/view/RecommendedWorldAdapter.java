/*
 * Adapts the public worlds list into recommended-world cards in a RecyclerView. Each card shows a
 * cover, title, user and like counts, and an optional tag. Each bind registers an exposure
 * callback that reports the card when it is seen. It shows the quick-start button on the first
 * card only when the list length is odd and showQuickStart is true. Card taps go to listener
 * together with an analytics event. worlds, listener and showQuickStart are plain public fields,
 * so changing them does not update cards that are already bound until they are rebound.
 */
package com.jalrofen.together.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.ViewExposeDetector;
import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.TypefaceUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendedWorldAdapter extends RecyclerView.Adapter<RecommendedWorldAdapter.RecommendedWorldViewHolder> {

    public List<WorldModel> worlds = new ArrayList<>();
    public WorldItemListener listener;
    /**
     * Takes effect only at position 0 of a list with an odd number of worlds.
     */
    public boolean showQuickStart = false;

    /**
     * onQuickStartClick runs before the adapter itself enters the room. onItemClick is the only
     * action a card tap takes besides analytics.
     */
    public interface WorldItemListener {
        void onItemClick(View view, @NonNull WorldModel model);
        void onQuickStartClick(View view, @NonNull WorldModel model);
    }

    @NonNull
    @Override
    public RecommendedWorldViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommended_world_item, parent, false);
        return new RecommendedWorldViewHolder(itemView);
    }

    /**
     * Bounds-checked lookup that returns null for a null or empty list or an out-of-range
     * position. The exposure callback uses it so that it skips reporting rather than throwing when
     * position no longer fits the list.
     */
    private WorldModel getWorld(int position) {
        if (worlds == null || worlds.isEmpty() || position < 0 || position > worlds.size() - 1) {
            return null;
        }
        return worlds.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendedWorldViewHolder holder, int position) {
        ViewExposeDetector.detect(holder.itemView, new ViewExposeDetector.ExposeCallback() {
            @Override
            public void onExpose(View v) {
                // position is the bind-time index captured by the closure, not the holder's
                // current position.
                WorldModel model = getWorld(position);
                if (model != null) {
                    PageMonitor.getInstance().reportPageModuleShow(
                            3,
                            "recommended_world",
                            position + 1,
                            model.getInfo().getWorld_id(),
                            model.getInfo().getCover());
                }
            }
        });
        WorldModel world = worlds.get(position);
        holder.userCountText.setText(CommonUtil.formatCount(world.getStatistic().getUsers()));
        holder.likedCountText.setText(CommonUtil.formatCount(world.getStatistic().getLiked()));
        // Example: with 5 worlds and showQuickStart true, card 0 shows quick start. With 4 worlds,
        // no card does. The else branch hides the button again on recycled holders.
        if (worlds.size() % 2 != 0 && position == 0 && this.showQuickStart) {
            holder.quickStartButton.setVisibility(View.VISIBLE);
            holder.quickStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onQuickStartClick(view, world);
                    }
                    // Quick start reports a fixed position value of 99 and the label "quick_start"
                    // instead of the card's index and world id.
                    PageMonitor.getInstance().reportModuleButtonClick(3,
                            "recommended_world", 99, "quick_start",
                            null, world.getInfo().getCover());
                    GameController.instance.quickEnterRoom(world.getInfo().getWorld_id(),
                            world.getWorldName(), RoomCreateType.APP);
                }
            });
        } else {
            holder.quickStartButton.setVisibility(View.GONE);
        }

        ImageLoader.loadImage(holder.itemView.getContext(), holder.coverImage, world.getInfo().getCover());
        holder.titleText.setText(world.getWorldName());
        // The tag needs gm_setting, its tag array and its color all to be non-null. Only the first
        // tag is shown, and color is used as a background resource id.
        if (world.getGm_setting() != null
                && world.getGm_setting().getTag() != null
                && world.getGm_setting().getColor() != null) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(world.getGm_setting().getTag()[0]);
            holder.tagText.setBackgroundResource(world.getGm_setting().getColor());
        } else {
            holder.tagText.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, not even the analytics report. The
                // reported position is read from the holder at click time.
                if (listener != null) {
                    PageMonitor.getInstance().reportModuleButtonClick(
                            3,
                            "recommended_world",
                            holder.getLayoutPosition() + 1,
                            world.getInfo().getWorld_id(), null, world.getInfo().getCover());
                    listener.onItemClick(v, world);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return worlds.size();
    }

     /**
      * Holds one card's views. Typefaces are set once here rather than on every bind.
      */
     static class RecommendedWorldViewHolder extends RecyclerView.ViewHolder {

        private ShapeableImageView coverImage;
        private TextView tagText, titleText, userCountText, likedCountText, quickStartButton;

        public RecommendedWorldViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            tagText = itemView.findViewById(R.id.tv_world_tag);
            quickStartButton = itemView.findViewById(R.id.btn_quick_start);
            titleText = itemView.findViewById(R.id.tv_world_title);
            userCountText = itemView.findViewById(R.id.tv_users);
            likedCountText = itemView.findViewById(R.id.tv_liked);
            tagText.setTypeface(TypefaceUtil.getSemiboldTypeface());
            quickStartButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
            titleText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        }
    }
}
