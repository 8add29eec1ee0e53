/*
 * Lets the user name a room for a world and choose an access level, then either create the room or
 * create a portal shortcut to the world. newInstance passes the world as a serialized WorldModel
 * argument, and onViewCreated unpacks it into id, name, cover and a public flag that both actions
 * use. Level changes from CreateRoomView restyle the two buttons as enabled or disabled by the
 * public-or-author rule. An EventBus subscription from onCreate to onDestroy shows or hides the
 * portal button when the portal switch changes.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.just.agentweb.R;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.game.portal.PortalManager;
import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.model.event.PortalSwitchChangeEvent;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.CreateRoomView;
import com.jalrofen.together.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc: 新建房间
 */
public class CreateRoomFragment extends BaseFragment implements View.OnClickListener, CreateRoomView.LevelChangeListener {

    public final static String TAG = CommonUtil.addAppPrefix("CreateRoomFragment");

    private ImageView backButton;
    private TextView createButton;
    private CreateRoomView roomView;
    private TextView portalButton;

    private String worldId;
    private String coverUrl;
    private String worldName;
    private boolean isPublic;
    private WorldModel worldModel;

    /**
     * Empty, "invite" and "invite+" levels are always rejected. Otherwise && binds tighter than
     * ||, so a public world accepts any level. A non-public world accepts a level other than
     * "public" only when the current user is its author. For example, in a private world of my
     * own, "public" gives false and any other non-invite level gives true.
     */
    private boolean canSelectLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return false;
        }

        if (level.equals("invite") || level.equals("invite+")) {
            return false;
        } else if (isPublic || worldModel.getAuthor().isMySelf() && !level.equals("public")) {
            return true;
        } else {
            return false;
        }
    }

    public static CreateRoomFragment newInstance(WorldModel worldModel) {
        // Returns null for a null model, so callers must check the result before showing it.
        if (worldModel == null) {
            HamletLogUtil.d(TAG, "CreateRoomFragment fail,worldModel is null");
            return null;
        }
        CreateRoomFragment fragment = new CreateRoomFragment();
        Bundle args = new Bundle();
        args.putSerializable(Constants.worldKey, worldModel);
        fragment.setArguments(args);
        return fragment;
    }

    private void updatePortalVisibility() {
        if (getContext() == null || portalButton == null) {
            return;
        }
        // Reads the global interact switch on each call, so the button follows the latest value
        // whenever the event fires.
        int visibility = HamletEnvironment.getInteractSwitch().portal ? View.VISIBLE : View.GONE;
        portalButton.setVisibility(visibility);
    }

    @Override
    public void onLevelChanged(String level) {
        // Only the look changes here; the portal click runs canSelectLevel again before acting.
        if (canSelectLevel(level)) {
            portalButton.setBackgroundResource(R.drawable.bg_categary_button);
            int alphaWhite = getResources().getColor(R.color.white);
            portalButton.setTextColor(alphaWhite);
        } else {
            portalButton.setBackgroundResource(R.drawable.bg_desable_button);
            int alphaWhite = getResources().getColor(R.color.text_dis_enable);
            portalButton.setTextColor(alphaWhite);
        }

        // Uses the same public-or-author rule on the view's current selection but without the
        // invite exclusions, so an invite level can still style create as enabled; the create
        // click itself does not check this rule.
        if (isPublic || (worldModel.getAuthor().isMySelf() && !roomView.getSelectedLevel().equals("public"))) {
            createButton.setBackgroundResource(R.drawable.bg_create_room_button);
            int alphaWhite = getResources().getColor(R.color.white);
            createButton.setTextColor(alphaWhite);
        } else {
            createButton.setBackgroundResource(R.drawable.bg_desable_button);
            int alphaWhite = getResources().getColor(R.color.text_dis_enable);
            createButton.setTextColor(alphaWhite);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_create_room) {
            String selectedLevel = roomView.getSelectedLevel();
            String roomName = roomView.getRoomName();

            // A 51-character name shows the toast and creates nothing, while exactly 50 passes;
            // the toast duration argument is 0.
            if (roomName.length() > 50) {
                ToastUtil.showToastWithDuration(getContext(), getString(R.string.the_room_name_no_more_50_chars), 0);
            } else {
                // Unlike the portal path, this path does not validate the level and stays on this
                // screen after the request.
                GameController.instance.createRoomForWorld(worldId, worldName, roomName, selectedLevel, RoomCreateType.APP);
            }


        } else if (i == R.id.btn_room_shortcuts) {
            // The click is reported before validation, so rejected attempts are counted too.
            PageMonitor.getInstance().reportSpecialButtonClick(136);

            final String selectedLevel = roomView.getSelectedLevel();
            if (!canSelectLevel(selectedLevel)) {
                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.the_portal_cannot_be_empty));
                return;
            }
            String roomName = roomView.getRoomName();
            if (roomName.length() > 50) {
                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.the_room_name_no_more_50_chars));
                return;
            }
            PortalManager.createWorldPortal(worldId, worldName, coverUrl, roomName, selectedLevel, false);
            // Navigates back right after the portal request, without waiting for any result.
            NavigationUtil.goBack(this);

        } else if (i == R.id.iv_back) {
            NavigationUtil.goBack(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_room, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPortalSwitchChange(PortalSwitchChangeEvent eventMessage) {
        HamletLogUtil.d(TAG, "onEventPortalSwitchChange");
        updatePortalVisibility();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new LoadingDialog(getContext());

        // Without arguments or a model, the world fields keep their defaults: null strings and
        // isPublic false.
        Bundle args = getArguments();
        if (args != null) {
            worldModel = (WorldModel) args.getSerializable(Constants.worldKey);
            if (worldModel != null) {
                worldId = worldModel.getInfo().getWorld_id();
                coverUrl = worldModel.getInfo().getCover();
                worldName = worldModel.getInfo().getName();
                isPublic = worldModel.getInfo().is_public();
            }
        }

        roomView = view.findViewById(R.id.view_create_room);
        roomView.setWorldName(worldName);
        roomView.setLevelChangeListener(this);
        roomView.setIsPublic(isPublic);

        backButton = view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        createButton = view.findViewById(R.id.btn_create_room);
        createButton.setOnClickListener(this);

        portalButton = view.findViewById(R.id.btn_room_shortcuts);
        portalButton.setOnClickListener(this);
        // Sets the initial visibility of the portal button; later changes arrive through
        // onEventPortalSwitchChange.
        updatePortalVisibility();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the view exists, which is why updatePortalVisibility returns
        // early while the context or the button is null.
        EventBus.getDefault().register(this);
    }
}
