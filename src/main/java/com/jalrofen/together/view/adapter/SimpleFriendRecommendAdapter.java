/*
 * Lists recommended friends in the dialog row layout. Each row is bound with the adapter's
 * addTimes map, so a friend added within the last minute keeps the added state when scrolled back
 * into view. The list is replaced as a whole through setFriends.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.model.FriendRecommendModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Same row as HomeFriendRecommendAdapter but with the dialog layout. It sets no hooks and reports no
 * clicks or exposure.
 */
public class SimpleFriendRecommendAdapter extends RecyclerView.Adapter<FriendRecommendHolder> {

    public List<FriendRecommendModel> friends = new ArrayList<>();

    /**
     * Maps openid to the time of a successful add; the holders' add callback fills it.
     */
    public Map<String, Long> addTimes = new HashMap<>();

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @NonNull
    @Override
    public FriendRecommendHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.together_home_rec_dialog_friend_item,parent,false);
        return new FriendRecommendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendRecommendHolder offlineHolder, int position) {

        // Skips binding while the list is empty.
        if(friends.size() > 0){
            offlineHolder.bind(friends.get(position),addTimes);
        }
    }

    public void setFriends(List<FriendRecommendModel> friends) {
        // Keeps the caller's list without copying it, then redraws every row. Later changes to
        // that list appear only after another notify.
        this.friends = friends;
        notifyDataSetChanged();
    }
}
