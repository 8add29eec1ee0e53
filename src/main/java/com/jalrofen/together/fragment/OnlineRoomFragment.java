/*
 * Builds a screen with a back button and a title, whose body is a child RoomFragment. Both static
 * openers pack an argument Bundle and pass a new instance to FragmentNavigator. One of them also
 * stores a serialized world model. onViewCreated then takes the title from those arguments and
 * adds the RoomFragment once, handing it the same Bundle.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.Constants;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.TypefaceUtil;

public class OnlineRoomFragment extends BaseFragment {

    private TextView titleView;

    public static void openWithWorldModel(WorldModel worldModel, String pageNameValue, String pageTypeValue, String channelProviderValue){
        // 创建参数 Bundle
        Bundle args = new Bundle();
        args.putSerializable(Constants.worldKey, worldModel);
        args.putString("page_title", pageNameValue);
        args.putString(Constants.pageFirstTypeKey, pageTypeValue);
        args.putString(Constants.pageNameKey, channelProviderValue);
        // This opener always sends the fixed track name, while openWithoutWorldModel takes it from
        // the caller as eventFrom.
        args.putString(Constants.worldTrackNameKey, "online_room");
        FragmentNavigator.openFragment(new OnlineRoomFragment(), args, false, false);
    }

    /**
     * The Bundle matches openWithWorldModel's, except that it has no world entry, so the
     * RoomFragment's arguments lack one.
     */
    public static void openWithoutWorldModel(String pageNameValue, String pageTypeValue, String channelProviderValue, String eventFrom){
        // 创建参数 Bundle
        Bundle args = new Bundle();
        args.putString("page_title", pageNameValue);
        args.putString(Constants.pageFirstTypeKey, pageTypeValue);
        args.putString(Constants.pageNameKey, channelProviderValue);
        args.putString(Constants.worldTrackNameKey, eventFrom);
        FragmentNavigator.openFragment(new OnlineRoomFragment(), args, false, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onlinefragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View backButton = view.findViewById(R.id.ll_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtil.goBack(OnlineRoomFragment.this);
            }
        });

        titleView = view.findViewById(R.id.tv_title);
        titleView.setTypeface(TypefaceUtil.getSemiboldTypeface());
        // Arguments are null only if the fragment was made without either opener; the title then
        // keeps whatever text the layout gives it.
        if (getArguments() != null) {
            titleView.setText(getArguments().getString("page_title", ""));
        }

        // After the fragment is recreated, the child manager restores the earlier RoomFragment on
        // its own, so adding again would put a second one in the container.
        if (getChildFragmentManager().findFragmentById(R.id.online_content_container) != null) {
            return;
        }
        Fragment roomFragment = new RoomFragment();
        // The child gets this fragment's own argument Bundle, so it sees every key the opener put
        // in, including the world model when there is one.
        roomFragment.setArguments(getArguments());

        // commitAllowingStateLoss lets the add go through even after state was saved; if so, the
        // add is not recorded in that saved state.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.online_content_container, roomFragment)
                .commitAllowingStateLoss();
    }
}
