/*
 * Shows world cards in a RecyclerView, using the public items list, which setItems replaces before
 * a full refresh. Each bind fills in the cover, the user and like counts, the title, an optional
 * tag and the author block. Taps on the cover, the avatar or the author name go to itemListener
 * when one is set. getItem is the bounds-checked way for callers to read a card.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.R;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.TypefaceUtil;

import java.util.ArrayList;
import java.util.List;

public class WorldAdapter extends RecyclerView.Adapter<WorldAdapter.WorldViewHolder> {
    /**
     * Starts empty so getItemCount works before setItems. getItemCount and onBindViewHolder use it
     * without a null check, so it is expected to stay non-null.
     */
    public List<WorldModel> items = new ArrayList<>();
    /**
     * While this is null, card taps do nothing.
     */
    public WorldItemListener itemListener;

    /**
     * Returns null for anything outside 0..size-1, or for a null or empty list. For example, with
     * 3 items, position 3 and position -1 both give null.
     */
    public WorldModel getItem(int position) {
        if (items != null && !items.isEmpty() && position >= 0 && position <= items.size() - 1) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull WorldViewHolder holder, int position) {
        if (!items.isEmpty()) {
            WorldModel world = items.get(position);
            ImageLoader.loadImage(holder.itemView.getContext(), holder.cover, world.getInfo().getCover());
            holder.usersText.setText(CommonUtil.formatCount(world.getStatistic().getUsers()));
            holder.likesText.setText(CommonUtil.formatCount(world.getStatistic().getLiked()));
            holder.titleText.setText(world.getInfo().getName());
            // Only the first entry of the tag array is shown. The badge is hidden when the setting
            // or its array is null.
            if (world.getGm_setting() != null && world.getGm_setting().getTag() != null) {
                holder.tagText.setVisibility(View.VISIBLE);
                holder.tagText.setText(world.getGm_setting().getTag()[0]);
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
            ImageLoader.loadImage(holder.itemView.getContext(), holder.avatarImage, world.getAuthor().getAvatar());
            holder.authorNameText.setText(world.getAuthor().getName());
            if (world.getAuthor().getConcern()) {
                holder.concernBadge.setVisibility(View.VISIBLE);
            } else {
                holder.concernBadge.setVisibility(View.GONE);
            }
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // The position is read when the tap happens rather than captured at bind
                        // time, so it matches the current layout.
                        itemListener.onItemClick(v, world, holder.getLayoutPosition());
                    }
                }
            });
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // The avatar and the author name both report the same author id.
                        itemListener.onAuthorClick(world.getAuthor().getId());
                    }
                }
            });
            holder.authorNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onAuthorClick(world.getAuthor().getId());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public WorldViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(2131493316, viewGroup, false);
        return new WorldViewHolder(itemView);
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setItems(List<WorldModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the card views once and sets the semibold typeface on the title and the tag.
     */
    class WorldViewHolder extends RecyclerView.ViewHolder {
        public ShapeableImageView cover;
        public TextView usersText;
        public TextView likesText;
        public TextView titleText;
        public TextView concernBadge;
        public TextView tagText;
        public ShapeableImageView avatarImage;
        public TextView authorNameText;

        public WorldViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.coverImage);
            usersText = itemView.findViewById(R.id.usersText);
            likesText = itemView.findViewById(R.id.likesText);
            titleText = itemView.findViewById(R.id.titleText);
            titleText.setTypeface(TypefaceUtil.getSemiboldTypeface());
            avatarImage = itemView.findViewById(R.id.avatarImage);
            authorNameText = itemView.findViewById(R.id.authorNameText);

            concernBadge = itemView.findViewById(R.id.concernBadgeText);
            tagText = itemView.findViewById(R.id.tagText);
            tagText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        }
    }

    /**
     * onItemClick receives the tapped cover view, that card's model and its current layout
     * position. onAuthorClick receives the author's id.
     */
    public interface WorldItemListener {
        void onItemClick(View cover, @NonNull WorldModel worldWrapper, int position);

        void onAuthorClick(@NonNull String avatarId);
    }
}
