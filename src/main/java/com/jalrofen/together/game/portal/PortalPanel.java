/*
 * A view that shows the details of one portal, taken from either a room model or a world model,
 * and offers close, enter and plus buttons. A host binds it with initPortal (portal id and whether
 * it is permanent), then supplies data with setRoomModel or setWorldModel, and turns on the enter
 * and plus buttons with setClickEnable. Entering either uses a known room link through
 * enterRoomByLink, or goes through queryRoomAndEnter, which asks the server for a random room in
 * the world and then enters that room's link. Both paths wait for GameController.runWhenReady and
 * disable the enter button until a server callback turns it back on. On failure they branch on
 * error codes to show toasts, re-point or destroy the portal, or retry with another room.
 */
package com.jalrofen.together.game.portal;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;
import com.just.agentweb.R;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.model.PageModel;
import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.model.RoomEnterFrom;
import com.jalrofen.together.model.RoomEnterModel;
import com.jalrofen.together.model.RoomEnterPreData;
import com.jalrofen.together.model.RoomEnterType;
import com.jalrofen.together.model.RoomModel;
import com.jalrofen.together.model.WorldAuthor;
import com.jalrofen.together.model.WorldInfo;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The panel is both the layout and the single click listener for its own buttons, and onClick
 * dispatches by view id.
 */
public class PortalPanel extends RelativeLayout implements View.OnClickListener {

    private static final String logTag = CommonUtil.addAppPrefix("PortalPanel");

    /**
     * The bound portal's id. It starts at 0 and changes only in initPortal, where a new value
     * clears both models. A zero id also suppresses the setPortal call after a successful
     * permanent refresh.
     */
    private double portalId;

    /**
     * Selects the tracking source and shows or hides the plus button. It also blocks entering
     * private worlds and chooses which error-code table enterRoomByLink's failure handler uses.
     */
    private boolean permanent;

    /**
     * When set, this takes precedence over worldModel in both refreshView and onGoClick.
     */
    private RoomModel roomModel;

    /**
     * Used when no room is known. Entering then goes through queryRoomAndEnter, and the plus popup
     * cannot open without it.
     */
    private WorldModel worldModel;

    private TextView titleText;

    private ShapeableImageView regionFlag;

    private TextView nameText;

    private ShapeableImageView privateBadge;

    private TextView subtitleText;

    private ShapeableImageView coverImage;

    private ShapeableImageView avatarImage;

    private TextView ownerText;

    private TextView closeButton;

    /**
     * Package-private, unlike the other views. It is disabled while an enter request runs, and
     * every completion or failure callback turns it back on.
     */
    TextView enterButton;

    private ImageView plusButton;

    /**
     * Created on the first plus click and reused afterwards. hidePanel dismisses and drops it, so
     * the next click builds a new window.
     */
    private PortalCreateRoomWindow plusPopup;

    /**
     * Defaults to false, so go and plus ignore taps until setClickEnable(true) is called. Close
     * works regardless.
     */
    private boolean clickEnabled;

    /**
     * Both constructors inflate the layout immediately, so every view field is non-null before any
     * setter or click runs.
     */
    public PortalPanel(Context context) {
        super(context);
        initViews();
    }

    public PortalPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Chooses the source passed with enter reports: a permanent portal reports PORTAL_PERMANENT,
     * and any other portal reports PORTAL_TEMP.
     */
    final int getTrackSourceFrom() {
        return permanent ? RoomEnterFrom.PORTAL_PERMANENT.getValue() :
                RoomEnterFrom.PORTAL_TEMP.getValue();
    }

    /**
     * Enters the room at link through the server, then loads the avatar and switches into the
     * room. The portalId, permanent and worldId parameters shadow the fields, so a retry from
     * queryRoomAndEnter carries its own values. isRefreshPortal asks that a successful permanent
     * entry re-point the portal at this link.
     */
    final void enterRoomByLink(String link, String level, boolean isFromRoomList, double portalId,
        boolean permanent, String worldId, boolean isRefreshPortal) {
        // Already in this room, so there is nothing to enter. The method only restores the button
        // that the caller disabled.
        if (GameController.instance.isSameRoomAsCurrent(link)) {
            enterButton.setEnabled(true);
            return;
        }
        final RoomCreateType roomCreateType = RoomCreateType.PORTAL;
        final RoomEnterType roomEnterType = RoomEnterType.PUBLIC;
        // Null when no world model is set, in which case the pre-data carries no world name.
        final String worldName = worldModel == null ? null : worldModel.getWorldName();
        // This pre-data carries the level, the list origin and the tracking source to
        // getAvatarAndEnter and to both the init and result reports.
        final RoomEnterPreData enterData = new RoomEnterPreData(worldName, roomEnterType,
            roomCreateType, level, null, null, isFromRoomList, getTrackSourceFrom());
        enterData.setWorld_id(worldId);
        // The request is sent only once the game controller is ready. The loading dialog it passes
        // may be null, so every dismissal checks for null first.
        GameController.instance.runWhenReady(new Function1<LoadingDialog, Unit>() {

            @Override
            public Unit invoke(LoadingDialog loadingDialog) {
                // Enum names are lower-cased with Locale.ROOT, so the request text does not depend
                // on the device locale.
                HamletApi.enterRoom(link, roomEnterType.toString().toLowerCase(Locale.ROOT),
                    roomCreateType.toString().toLowerCase(Locale.ROOT),
                    null, null, new ResultCallback<RoomEnterModel>() {

                        @Override
                        public void onSuccess(@Nullable RoomEnterModel roomEnterModel, int errCode,
                            String errMsg) {
                            // A success without a body is treated as a failure with the same code
                            // and message.
                            if (roomEnterModel == null) {
                                onFailure(null, errCode, errMsg);
                                return;
                            }

                            // Only a permanent portal being refreshed, and only with a non-zero
                            // id, is re-pointed at the room just entered.
                            if (isRefreshPortal && permanent) {
                                if (portalId != 0) {
                                    UnityBridge.setPortal(worldId, link, portalId, true);
                                }
                            }
                            GameController.instance.reportWorldEnterInit(enterData.getWorld_id(),
                                enterData.getWorldName(),
                                1, enterData.getTrackerFrom());

                            // The button, dialog and panel are released only after the avatar step
                            // finishes, so a second entry cannot start in the meantime.
                            GameController.instance.getAvatarAndEnter(roomEnterModel, enterData,
                                new VoidCallback() {
                                    @Override
                                    public void onDone() {
                                        enterButton.setEnabled(true);
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        hidePanel();
                                    }
                                });
                        }

                        @Override
                        public void onFailure(@Nullable RoomEnterModel roomEnterModel, int errCode,
                            String errMsg) {
                            enterButton.setEnabled(true);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            GameController.instance.reportWorldEnterResult(enterData.getWorld_id(),
                                enterData.getWorldName(),
                                1,
                                enterData.getTrackerFrom(),
                                false, errCode, errMsg);

                            // Permanent portals never call destroyPortal here. Some codes retry
                            // with a random room in the same world, one code passes false to
                            // setPortal, and unlisted codes show no toast.
                            if (permanent) {
                                // This code retries with isRefreshPortal true, so a random room
                                // that is entered successfully becomes the portal's new target.
                                // The later group of six codes retries without re-pointing the
                                // portal.
                                if(errCode == -30201){
                                    queryRoomAndEnter(worldId, worldName, portalId, true, true);
                                }else if (
                                    errCode == -30002
                                ) {
                                    ToastUtil.showToast(
                                        StarlingUtil.getContextString(getContext(),
                                            2131888607));
                                    // Passes false to setPortal for this link instead of
                                    // destroying the portal, then closes the panel.
                                    UnityBridge.setPortal(worldId, link, portalId, false);
                                    hidePanel();
                                }else if(
                                    errCode == -30001
                                ){
                                    ToastUtil.showToast(
                                        StarlingUtil.getContextString(getContext(),
                                            2131888609));
                                }else if (
                                    errCode == -30206
                                        ||
                                        errCode == -30013
                                        ||
                                        errCode == -30202
                                        ||
                                        errCode == -30203
                                        ||
                                        errCode == -30204
                                        ||
                                        errCode == -30205
                                ) {
                                    queryRoomAndEnter(worldId, worldName, portalId, true, false);
                                }
                            } else {
                                // For a temporary portal, these two codes destroy the portal and
                                // close the panel. The other listed codes only show a message, and
                                // unlisted codes show nothing in this branch.
                                if (errCode == -30201
                                    ||
                                    errCode == -30002
                                ) {
                                    ToastUtil.showToast(
                                        StarlingUtil.getContextString(getContext(),
                                            2131888607));
                                    UnityBridge.destroyPortal(worldId, link, portalId);
                                    hidePanel();
                                }else if (
                                    errCode == -30206
                                ) {
                                    ToastUtil.showToast(
                                        StarlingUtil.getContextString(getContext(),
                                            2131888608));
                                }else if (
                                    errCode == -30013
                                        ||
                                        errCode == -30001
                                        ||
                                        errCode == -30202
                                        ||
                                        errCode == -30203
                                        ||
                                        errCode == -30204
                                        ||
                                        errCode == -30205
                                ) {
                                    ToastUtil.showToast(
                                        StarlingUtil.getContextString(getContext(),
                                            2131888609));
                                }
                            }

                            // Checked after the portal-specific branch, so these dialogs appear in
                            // addition to any toast above, for both kinds of portal.
                            if (errCode == Constants.errCodeNeg7) {
                                Activity activity = HamletApplication.getInstance()
                                    .getCurrentActivity();
                                // With no current activity, the settings dialog is simply not
                                // shown.
                                if(activity != null) {
                                    CommonUtil.showOpenSettingsDialog(activity);
                                }
                            } else if (errCode == Constants.errCodeNeg1003) {
                                CommonUtil.showMessageDialog(errMsg);
                            } else if (errCode == Constants.errCodeNeg30004) {
                                Activity activity = HamletApplication.getInstance()
                                    .getCurrentActivity();
                                if(activity != null) {
                                    CommonUtil.showNoticeDialog(activity);
                                }
                            }
                        }
                    });
                // Returns null in place of Unit, as Java code implementing a Kotlin Function1 may.
                return null;
            }
        });
    }

    /**
     * Chooses the enter path. A room with a level enters its link directly with a portal refresh
     * requested; otherwise the world's random room is queried. The button is disabled first and
     * turned back on by whichever callback finishes. If there is no data or no level, the method
     * logs and returns without disabling the button.
     */
    private void onGoClick() {
        if (roomModel == null && worldModel == null) {
            HamletLogUtil.e(logTag, "handle go click, data null");
            return;
        }
        if (roomModel != null) {
            if (roomModel.getLevel() == null) {
                HamletLogUtil.e(logTag, "handle go click, mRoomModel level null");
                return;
            }
            enterButton.setEnabled(false);
            // This init report passes 0. enterRoomByLink sends another init report with 1 only
            // after the server accepts the entry.
            GameController.instance.reportWorldEnterInit(roomModel.getWorld_id(),
                roomModel.getWorld_name(), 0, getTrackSourceFrom());
            enterRoomByLink(roomModel.getLink(),
                roomModel.getLevel(), false, portalId, permanent,
                roomModel.getWorld_id(), true);
        } else {
            enterButton.setEnabled(false);
            // worldModel.getInfo() must be non-null here, because it is dereferenced without a
            // check.
            queryRoomAndEnter(worldModel.getInfo().getWorld_id(), worldModel.getWorldName(),
                portalId, permanent, true);
        }
    }

    /**
     * Inflates the panel layout into this view, sets the semibold title typeface, and routes the
     * close, go and plus buttons to onClick.
     */
    private void initViews() {
        inflate(getContext(), R.layout.overlay_portal_panel, this);

        titleText = findViewById(R.id.portal_panel_title);
        titleText.setTypeface(TypefaceUtil.getSemiboldTypeface());

        coverImage = findViewById(R.id.portal_panel_cover);
        regionFlag = findViewById(R.id.portal_panel_region_flag);
        nameText = findViewById(R.id.portal_panel_name);
        privateBadge = findViewById(R.id.portal_panel_private_badge);
        subtitleText = findViewById(R.id.portal_panel_subtitle);
        avatarImage = findViewById(R.id.portal_panel_avatar);
        ownerText = findViewById(R.id.portal_panel_owner);

        closeButton = findViewById(R.id.portal_panel_close);
        closeButton.setOnClickListener(this);

        enterButton = findViewById(R.id.portal_panel_go);
        enterButton.setOnClickListener(this);

        plusButton = findViewById(R.id.portal_panel_plus);
        plusButton.setOnClickListener(this);
    }

    /**
     * With no world model the world counts as public, so a room-only or empty panel is never
     * blocked from entering for that reason.
     */
    private boolean isPublicWorld() {
        return worldModel == null || worldModel.getInfo().is_public();
    }

    /**
     * Asks the server for a random room of the world, then enters it through enterRoomByLink with
     * level "public" and isFromRoomList true. It also fetches that room's details to show on the
     * panel. The go button uses it for world-only panels, and failed permanent entries use it as
     * their retry path.
     */
    final void queryRoomAndEnter(final String worldId, final String worldName,
        final double portalId, final boolean permanent, final boolean isRefreshPortal) {
        GameController.instance.runWhenReady(new Function1<LoadingDialog, Unit>() {
            @Override
            public Unit invoke(LoadingDialog loadingDialog) {
                HamletApi.enterRandomRoom(worldId, RoomCreateType.PORTAL,
                    new ResultCallback<RoomEnterModel>() {

                        @Override
                        public void onSuccess(@Nullable RoomEnterModel roomEnterModel, int errCode,
                            String errMsg) {
                            if (roomEnterModel == null) {
                                onFailure(null, errCode, errMsg);
                                return;
                            }

                            // The dialog is closed before enterRoomByLink, which calls
                            // runWhenReady again for its own request.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            GameController.instance.reportWorldEnterInit(worldId, worldName,
                                0,
                                getTrackSourceFrom());
                            enterRoomByLink(roomEnterModel.getRoom_link(), "public",
                                true, portalId, permanent,
                                worldId, isRefreshPortal);
                            // Sent right after the entry request starts, not after it completes.
                            // The first room of the returned page replaces the panel's room model
                            // and triggers a redraw.
                            HamletApi.getRoomsByLink(roomEnterModel.getRoom_link(),
                                new ResultCallback<PageModel<RoomModel>>() {
                                    @Override
                                    public void onSuccess(
                                        @Nullable PageModel<RoomModel> roomModelPageModel,
                                        int errCode,
                                        String errMsg) {
                                        // A null page, a null list or an empty list goes to
                                        // onFailure, which does nothing, so the panel keeps its
                                        // current content.
                                        if (roomModelPageModel == null
                                            || roomModelPageModel.getList() == null
                                            || roomModelPageModel.getList().isEmpty()) {
                                            onFailure(roomModelPageModel, errCode, errMsg);
                                            return;
                                        }
                                        RoomModel roomModel = roomModelPageModel.getList().get(0);
                                        if (roomModel != null) {
                                            setRoomModel(roomModel);
                                        }
                                    }

                                    @Override
                                    public void onFailure(
                                        @Nullable PageModel<RoomModel> roomModelPageModel,
                                        int errCode,
                                        String errMsg) {
                                    }
                                });
                        }

                        @Override
                        public void onFailure(@Nullable RoomEnterModel roomEnterModel, int errCode,
                            String errMsg) {
                            // Unlike enterRoomByLink, this failure path has no portal-specific
                            // code table; only the shared dialogs below apply.
                            enterButton.setEnabled(true);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            GameController.instance.reportWorldEnterResult(worldId, worldName,
                                0,
                                getTrackSourceFrom(),
                                false, errCode, errMsg);
                            if (errCode == Constants.errCodeNeg7) {
                                Activity activity = HamletApplication.getInstance()
                                    .getCurrentActivity();
                                if(activity != null) {
                                    CommonUtil.showOpenSettingsDialog(activity);
                                }
                            } else if (errCode == Constants.errCodeNeg1003) {
                                CommonUtil.showMessageDialog(errMsg);
                            } else if (errCode == Constants.errCodeNeg30004) {
                                Activity activity = HamletApplication.getInstance()
                                    .getCurrentActivity();
                                if(activity != null) {
                                    CommonUtil.showNoticeDialog(activity);
                                }
                            }
                        }
                    });
                return null;
            }
        });
    }

    /**
     * Redraws from the current models, with roomModel taking precedence over worldModel, and shows
     * placeholders when both are null. For example, a permanent portal showing a private world
     * disables go and shows plus, while a temporary portal enables go and hides plus.
     */
    private void refreshView() {
        if (roomModel != null) {
            ImageLoader.loadImage(getContext(), coverImage, roomModel.getWorld_icon());

            nameText.setText(roomModel.getName());

            // A room whose region equals "ua" gets one flag drawable, and any other region,
            // including null, gets the other. Calling equals on the literal avoids a null check.
            regionFlag.setImageResource("ua".equals(roomModel.getRegion()) ? 2131231420 : 2131231389);

            subtitleText.setText(roomModel.getWorld_name());
            privateBadge.setVisibility(View.VISIBLE);

            ImageLoader.loadImage(getContext(), avatarImage, roomModel.getHead_portrait());
            ownerText.setText(roomModel.getOwner_name());
        } else if (worldModel != null) {
            WorldInfo worldInfo = worldModel.getInfo();
            WorldAuthor workAuthor = worldModel.getAuthor();
            ImageLoader.loadImage(getContext(), coverImage, worldInfo.getCover());

            nameText.setText(worldInfo.getName());

            // World-only panels always show the same flag drawable. The private badge is set to
            // INVISIBLE, which hides it but keeps its layout space.
            regionFlag.setImageResource(2131231410);

            subtitleText.setText("");
            privateBadge.setVisibility(View.INVISIBLE);

            ImageLoader.loadImage(getContext(), avatarImage, workAuthor.getAvatar());
            ownerText.setText(workAuthor.getName());
        } else {
            // Neither model is set, for example right after initPortal changes the id. The panel
            // shows loading images and empty texts, while the flag and badge keep whatever they
            // last showed.
            ImageLoader.loadResImage(getContext(), coverImage,
                R.drawable.portal_panel_cover_loading);

            nameText.setText("");
            subtitleText.setText("");

            ImageLoader.loadResImage(getContext(), avatarImage,
                R.drawable.portal_panel_avatar_loading);

            ownerText.setText("");
        }

        // Only a permanent portal to a world that is not public blocks entering. When no world
        // model is set, isPublicWorld reports true.
        boolean goEnabled = true;
        if (permanent && !isPublicWorld()) {
            goEnabled = false;
        }

        setEnterButtonEnabled(goEnabled);
        plusButton.setVisibility(permanent ? View.VISIBLE : View.GONE);
    }

    /**
     * Each setter stores its model and redraws at once. Setting one model does not clear the
     * other, so a room set later takes precedence over an earlier world.
     */
    public void setRoomModel(RoomModel roomModel) {
        this.roomModel = roomModel;
        refreshView();
    }

    public void setWorldModel(WorldModel worldModel) {
        this.worldModel = worldModel;
        refreshView();
    }

    /**
     * Hides the panel and discards the popup, so a later plus click creates a new window.
     */
    public void hidePanel() {
        setVisibility(View.GONE);
        if (plusPopup != null) {
            if (plusPopup.isShowing()) {
                plusPopup.dismiss();
            }
            plusPopup = null;
        }
    }

    public double getPortalId() {
        return portalId;
    }

    /**
     * Keeps the enabled state, background and text colour together. The enter callbacks call only
     * setEnabled, so they do not change the button's look.
     */
    public void setEnterButtonEnabled(boolean enabled) {
        enterButton.setEnabled(enabled);
        if (enabled) {
            enterButton.setBackgroundResource(R.drawable.portal_panel_go_normal);
            enterButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            enterButton.setBackgroundResource(R.drawable.portal_panel_go_disabled);
            enterButton.setTextColor(getResources().getColor(R.color.white_85));
        }
    }

    /**
     * Binds the panel to a portal. Models are cleared and the view reset only when the id differs:
     * 5.0 followed by 5.0 keeps the old room or world, while 5.0 followed by 6.0 clears both. The
     * permanent flag is always stored, and the enter button is always turned on at the end.
     */
    public void initPortal(double portalId, boolean permanent) {
        HamletLogUtil.d(logTag, "init, portalId:" + portalId + ", prePortalId:" + this.portalId);
        boolean isRefresh = false;
        if (this.portalId != portalId) {
            this.portalId = portalId;
            isRefresh = true;
        }
        this.permanent = permanent;
        if (isRefresh) {
            worldModel = null;
            roomModel = null;
            refreshView();
        }
        setEnterButtonEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // Close is handled before the clickEnabled check, so the panel can always be dismissed.
        // reportPortalClick receives 2 for close, 1 for go and 3 for plus.
        int id = view.getId();
        if (id == R.id.portal_panel_close) {
            hidePanel();
            PortalManager.reportPortalClick(portalId, permanent, 2);
        }
        if (!clickEnabled) {
            return;
        }
        if (id == R.id.portal_panel_go) {
            PortalManager.reportPortalClick(portalId, permanent, 1);
            onGoClick();
        } else if (id == R.id.portal_panel_plus) {
            PortalManager.reportPortalClick(portalId, permanent, 3);
            // The popup needs a world model. Without one, the tap is only logged, after the click
            // has been reported.
            if (worldModel == null) {
                HamletLogUtil.e(logTag, "click plus, mWorldModel null");
                return;
            }

            if (plusPopup == null) {
                plusPopup = new PortalCreateRoomWindow(getContext());
            }

            // An open popup is dismissed, then shown again as a drop-down from this panel with the
            // current world.
            if (plusPopup.isShowing()) {
                plusPopup.dismiss();
            }
            plusPopup.setWorldModel(worldModel);
            plusPopup.showAsDropDown(this);
        }
    }

    /**
     * Must be called with true before go or plus respond. Close is unaffected.
     */
    public void setClickEnable(boolean clickEnable) {
        clickEnabled = clickEnable;
    }
}
