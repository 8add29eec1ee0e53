/*
 * Handles a tap on a recommended-friend card's add button. It shows the holder's loading dialog,
 * tells the holder's listener, then opens the add-friend confirmation with an AddFriendCallback
 * that reads this object's holder, model and time map.
 */
package com.jalrofen.together.view.adapter;

import android.view.View;

import com.jalrofen.together.model.FriendRecommendModel;
import com.jalrofen.together.util.FriendManager;

import java.util.Map;

class AddFriendClickListener implements View.OnClickListener {
    final FriendRecommendViewHolder holder;
    final FriendRecommendModel model;
    final int position;
    final boolean variant;
    final Map addTimes;

    AddFriendClickListener(FriendRecommendViewHolder holder, FriendRecommendModel model, int position, boolean variant, Map addTimes) {
        this.holder = holder;
        this.model = model;
        this.position = position;
        this.variant = variant;
        this.addTimes = addTimes;
    }

    @Override
    public void onClick(View view) {
        holder.showLoading(true);
        if (holder.listener != null) {
            holder.listener.onAddFriendClick(model, position);
        }
        // The variant flag picks source 4 instead of 3, the same split the holder uses for follow
        // clicks.
        int from = variant ? 4 : 3;
        FriendManager.INSTANCE.showAddFriendConfirm(view.getContext(),
                model.getOpenid(),
                model.getWorld_name(),
                model.getName(),
                "",
                true,
                from,
                new AddFriendCallback(this));
    }
}
