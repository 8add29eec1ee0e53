/*
 * Splits the friend list into pages of pageSize friends. Each page is a vertical RecyclerView
 * driven by its own FriendListAdapter, which gets that page's slice and the shared click listener.
 * The page count is capped, so at most three pages of three friends (nine in all) are shown.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.model.FriendModel;

import java.util.ArrayList;
import java.util.List;

public class FriendPageAdapter extends RecyclerView.Adapter<FriendPageAdapter.FriendPageHolder>{

    /**
     * Friends per page, used both to slice the list and to count pages.
     */
    int pageSize = 3;

    public List<FriendModel> friends = new ArrayList<>();

    public FriendListAdapter.FriendActionListener itemClickListener;

    @NonNull
    @Override
    public FriendPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.together_side_sheet_pager,parent,false);
        return new FriendPageHolder(view);
    }

    private List<FriendModel> getPageFriends(int position) {
        // Position 1 gives friends 3 to 5. With 7 friends, position 2 gives start 6 and end min(9,
        // 7) = 7, a one-friend last page. The result is a subList view over friends.
        int start = position * pageSize;
        int end = Math.min(start + pageSize, friends.size());
        return friends.subList(start, end);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendPageHolder friendPageHolder, int position) {
        // A new inner adapter and layout manager are built on each bind, so a recycled page takes
        // only the current slice.
        FriendListAdapter adapter = new FriendListAdapter(getPageFriends(position),itemClickListener);
        friendPageHolder.roomList.setLayoutManager(new LinearLayoutManager(friendPageHolder.itemView.getContext()));
        friendPageHolder.roomList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // Rounds up so a partial last page counts: 7 friends give ceil(7/3) = 3, and 10 friends
        // give 4, capped to 3. An empty list gives 0 pages.
        return Math.min((int)Math.ceil((double) friends.size()/pageSize),3);
    }

    static class FriendPageHolder extends RecyclerView.ViewHolder {
        private RecyclerView roomList;
        public FriendPageHolder(@NonNull View itemView) {
            super(itemView);
            roomList = itemView.findViewById(R.id.room_list);
        }
    }

}
