/*
 * Shows FriendModel rows in a RecyclerView using the shared FriendViewHolder and forwards taps to
 * an optional FriendActionListener. Each bind creates new join and avatar click handlers, stores
 * them on the holder, and then calls holder.bind. setData swaps in a new list and redraws every
 * row.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.model.FriendModel;
import com.jalrofen.together.view.FriendViewHolder;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendViewHolder> {
    private List<FriendModel> friends;
    private FriendActionListener listener;

    public FriendListAdapter(List<FriendModel> friends, FriendActionListener listener) {
        this.friends = friends;
        this.listener = listener;
    }

    /**
     * With this constructor the list and listener both stay null. getItemCount reports zero until
     * setData supplies a list, and taps reach no listener.
     */
    public FriendListAdapter() {
    }

    @NonNull
    @Override
    public FriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new FriendViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendViewHolder holder, int position) {
        // getItemCount already returns zero for a null or empty list, so this only catches a bind
        // after the list was emptied without a refresh.
        if (this.friends == null || this.friends.isEmpty()) {
            return;
        }
        FriendModel friend = this.friends.get(position);
        // The handlers are stored on the holder before holder.bind runs, so they are in place when
        // the row is bound.
        holder.onJoinClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        };

        holder.onAvatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a profile view with the value 5 and this friend's openid before
                // notifying the listener. onFollow takes no argument, so the listener cannot tell
                // which row was tapped.
                PageMonitor.getInstance().reportUserProfileView(5, friend.getOpenid());

                if (listener != null) {
                    listener.onFollow();
                }
            }
        };

        holder.bind(friend);
    }

    @Override
    public int getItemCount() {
        return friends == null ? 0 : friends.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws all rows.
     */
    public void setData(List<FriendModel> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    public interface FriendActionListener {
        void onFollow();
        void onItemClick();
    }
}
