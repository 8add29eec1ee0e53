/*
 * Shows the home page's recommended friends as FriendRecommendHolder rows. On each bind it
 * installs four hooks that report a button click under module 6, "recommended_friends", with the
 * 1-based layout position and the openid. The avatar, add, message and join buttons use action
 * codes 1 to 4. It then registers an exposure report for the row and binds the friend with the
 * shared addTimes map. The avatar hook also forwards the click to externalClickListener when one
 * is set.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.ViewExposeDetector;
import com.jalrofen.together.model.FriendRecommendModel;
import com.jalrofen.together.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFriendRecommendAdapter extends RecyclerView.Adapter<FriendRecommendHolder> {

    /**
     * Optional; it runs after the avatar click has been reported.
     */
    public View.OnClickListener externalClickListener;

    public List<FriendRecommendModel> friends;

    /**
     * Handed to every holder: maps each openid to the time of its successful add, which keeps the
     * added state across rebinds.
     */
    public Map<String, Long> addTimes;

    public HomeFriendRecommendAdapter() {
        CommonUtil.addAppPrefix("HomeRecFriendAdapter");
        friends = new ArrayList<>();
        addTimes = new HashMap<>();
    }

    /**
     * 获取好友信息
     *
     * @param position 位置
     * @return {@link FriendRecommendModel}
     */
    private FriendRecommendModel getFriendAt(int position) {
        // Returns null for a null or empty list, or for an index outside 0 to size-1, so a stale
        // position never throws.
        if (friends == null || friends.isEmpty()) {
            return null;
        }
        if (position < 0 || position > friends.size() - 1) {
            return null;
        }
        return friends.get(position);
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @NonNull
    @Override
    public FriendRecommendHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.together_home_rec_friend_item,parent,false);
        return new FriendRecommendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendRecommendHolder offlineHolder, int position) {

        // Skips binding entirely while the list is empty.
        if(friends.size() > 0){
            FriendRecommendModel friend = friends.get(position);

            // Hooks are reassigned on each bind so a recycled holder reports the friend it now
            // shows. getLayoutPosition is read at click time, not bind time.
            offlineHolder.onAvatarClickListener = view -> {
                PageMonitor.getInstance().reportModuleButtonClick(
                        6,"recommended_friends",
                        offlineHolder.getLayoutPosition()+1,friend.getOpenid(),1,null
                );

                if(externalClickListener != null){
                    externalClickListener.onClick(view);
                }
            };

            offlineHolder.onAddClickListener = view -> {
                PageMonitor.getInstance().reportModuleButtonClick(
                        6,"recommended_friends",
                        offlineHolder.getLayoutPosition()+1,friend.getOpenid(),2,null
                );
            };

            offlineHolder.onMessageClickListener = view -> {
                PageMonitor.getInstance().reportModuleButtonClick(
                        6,"recommended_friends",
                        offlineHolder.getLayoutPosition()+1,friend.getOpenid(),3,null
                );
            };

            offlineHolder.onJoinClickListener = view -> {
                PageMonitor.getInstance().reportModuleButtonClick(
                        6,"recommended_friends",
                        offlineHolder.getLayoutPosition()+1,friend.getOpenid(),4,null
                );
            };

            // The callback reports only if the bind-time position still maps to a friend.
            ViewExposeDetector.detect(offlineHolder.itemView, new ViewExposeDetector.ExposeCallback() {
                @Override
                public void onExpose(View view) {
                    if( getFriendAt(position) != null){
                        PageMonitor.getInstance().reportPageModuleShow(
                            6,
                            "recommended_friends",
                            offlineHolder.getLayoutPosition()+1,
                            friend.getOpenid(), null);
                    }
                }
            });

            offlineHolder.bind(friend,addTimes);
        }
    }
}
