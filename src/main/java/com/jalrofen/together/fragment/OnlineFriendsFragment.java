/*
 * Shows the user's online friends in a pull-to-refresh list. Each start triggers autoRefresh,
 * whose listener asks FriendManager for all friends; the result arrives later as a FriendListEvent
 * on the main thread through EventBus. The fragment stays registered from onCreate to onDestroy.
 * The event handler drops friends flagged block_me, lists friends in a room before the others,
 * shuffles order within each group, and hands the list to the adapter.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.model.FriendModel;
import com.jalrofen.together.model.event.FriendListEvent;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.adapter.FriendListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnlineFriendsFragment extends BaseFragment implements View.OnClickListener{

    private Button menuButton;
    private TextView titleText;
    private RecyclerView friendList;
    private SmartRefreshLayout refreshLayout;
    /**
     * Created with the fragment and reused for every refresh; only its data is replaced.
     */
    private FriendListAdapter friendAdapter = new FriendListAdapter();

    public static void open() {
        FragmentNavigator.openFragment(new OnlineFriendsFragment(), null, false, false);
    }

    @Override
    protected String getPageModule() {
        return "landing";
    }

    @Override
    protected String getPageName() {
        return "online_friends_list";
    }

    @Override
    protected String getPageKey() {
        return "online_friends_list";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_button) {
            NavigationUtil.goBack(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so events can arrive while no view is
        // attached; the handler checks for that.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_friends_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRefreshEvent(FriendListEvent event){
        // Ignores events that arrive while the fragment is detached.
        if(!isAdded()){
            return;
        }

        // Ends the pull-to-refresh spinner started by onStart or a user pull.
        if(refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        List<FriendModel> beas = event.getOnlineList();
        List<FriendModel> list = new ArrayList<>();


        List<FriendModel> online_in_room = new ArrayList<>();
        List<FriendModel> online_not_in_room = new ArrayList<>();
        for (FriendModel onlineFriend : beas) {
            // Friends with block_me set are left out entirely.
            if(onlineFriend.isBlock_me()){
                continue;
            }
            if (onlineFriend.isInRoom()) {
                online_in_room.add(onlineFriend);
            } else {
                online_not_in_room.add(onlineFriend);
            }
        }

        // Order is random within each group on every refresh, but in-room friends stay first:
        // in-room A, B and others C, D, E can come out as B, A, E, C, D.
        Collections.shuffle(online_in_room);
        Collections.shuffle(online_not_in_room);

        list.addAll(online_in_room);
        list.addAll(online_not_in_room);

        // An empty result clears the list that was previously shown on screen.
        if(list.isEmpty()){
            friendAdapter.setData(list);
            return;
        }

        friendAdapter.setData(list);
        // Layout manager and adapter are attached again on every non-empty result.
        friendList.setLayoutManager(new LinearLayoutManager(getContext()));
        friendList.setAdapter(friendAdapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen refreshes the list through the listener
        // below.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = view.findViewById(R.id.title_text);
        titleText.setTypeface(TypefaceUtil.getSemiboldTypeface());

        menuButton = view.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        friendList = view.findViewById(R.id.friend_list);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // No callback is passed; the result reaches onFriendRefreshEvent as a
                // FriendListEvent.
                FriendManager.INSTANCE.getAllFriends(null);
            }
        });

    }
}
