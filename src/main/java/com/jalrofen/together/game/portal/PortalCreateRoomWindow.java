/*
 * Side popup that creates a room in a world, with an extra button that places a portal to such a
 * room instead. Every show fills the room view from the world model, sets the portal button's
 * visibility from the interact switch and registers with EventBus; dismiss unregisters. Level
 * changes recolor the portal button, and clicks check the level and name length before handing off
 * to GameController or PortalManager.
 */
package com.jalrofen.together.game.portal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.model.event.PortalSwitchChangeEvent;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.CreateRoomView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PortalCreateRoomWindow extends PopupWindow implements View.OnClickListener, CreateRoomView.LevelChangeListener {
  private static final String TAG = CommonUtil.addAppPrefix("PortalCreateRoomWindow");

  private final Context context;

  private TextView portalButton;

  private TextView createButton;

  private WorldModel worldModel;

  private CreateRoomView roomView;

  /**
   * Decides whether the selected level may get a portal: empty and invite levels are refused, and
   * "public" is refused unless the world is public; for example, "public" in a non-public world
   * gives false, and any other non-empty level gives true.
   */
  private boolean isLevelAllowed(String level) {
    if (TextUtils.isEmpty(level)) {
      return false;
    }
    if (level.equals("invite") || level.equals("invite+")) {
      return false;
    }
    // 邀请类等级不能建星门；非公开世界也不能用 public
    return isPublicWorld() || !level.equals("public");
  }

  private void initView(Context context) {
    setTouchable(true);
    // 设置可触
    setOutsideTouchable(true);
    // 设置外部点击可以取消
    setFocusable(false);
    setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));

    setAnimationStyle(R.style.HamletCreateRoomWindowAnim);
    View view = View.inflate(context, R.layout.hamlet_portal_create_room, null);
    // 设置显示的View
    setContentView(view);
    setWidth(CommonUtil.dpToPxInContext(context, 280f));
    // 设置弹窗的宽度
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    // 设置弹窗的高度
    view.findViewById(R.id.hamlet_portal_close).setOnClickListener(this);
    roomView = view.findViewById(R.id.hamlet_portal_room_view);
    roomView.setLevelChangeListener(this);
    portalButton = view.findViewById(R.id.hamlet_portal_button);
    portalButton.setOnClickListener(this);
    createButton = view.findViewById(R.id.hamlet_portal_create_button);
    createButton.setOnClickListener(this);
  }

  /**
   * A missing world model counts as public, so before setWorldModel any non-empty, non-invite
   * level is allowed.
   */
  private boolean isPublicWorld() {
    return worldModel == null || worldModel.getInfo().is_public();
  }

  /**
   * Acts only when the current state differs, so repeated shows or dismisses never register twice
   * or unregister a subscriber that isn't registered; errors are logged, not thrown.
   */
  private void registerEvents(boolean needReg) {
    try {
      EventBus eventBus = EventBus.getDefault();
      if (needReg && !eventBus.isRegistered(this)) {
        //开启事件监听
        eventBus.register(this);
      } else if (!needReg && eventBus.isRegistered(this)) {
        eventBus.unregister(this);
      }
    } catch (Throwable throwable) {
      HamletLogUtil.eWithThrowable(TAG, "registerEvent", throwable);
    }
  }

  private void refreshPortalButton() {
    if (null != portalButton) {
      portalButton.setVisibility(HamletEnvironment.getInteractSwitch().portal ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void onLevelChanged(String level) {
    // Only the look changes: the button stays clickable, and onClick refuses a disallowed level
    // with a toast.
    if (isLevelAllowed(level)) {
      portalButton.setBackgroundResource(R.drawable.hamlet_common_round_rect_green);
      portalButton.setTextColor(portalButton.getResources().getColor(com.just.agentweb.R.color.white));
    } else {
      portalButton.setBackgroundResource(R.drawable.hamlet_bg_portal_create_disable);
      portalButton.setTextColor(portalButton.getResources().getColor(R.color.color_disable));
    }
  }

  /**
   * Runs before every show so the view reflects the latest model and switch; the name and public
   * flag are updated only when a model is set.
   */
  protected void refreshContent() {
    if (null != worldModel) {
      roomView.setWorldName(worldModel.getInfo().getName());
      roomView.setIsPublic(worldModel.getInfo().is_public());
    }
    refreshPortalButton();
    registerEvents(true);
  }

  @Override
  public void dismiss() {
    // Unregisters first so a closed window stops receiving switch events.
    registerEvents(false);
    super.dismiss();
  }

  public PortalCreateRoomWindow(Context context) {
    super(context);
    this.context = context;
    initView(context);
  }

  public void setWorldModel(WorldModel worldModel) {
    this.worldModel = worldModel;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.hamlet_portal_close) {
      dismiss();
    } else if (id == R.id.hamlet_portal_create_button) {
      String level = roomView.getSelectedLevel();
      String roomName = roomView.getRoomName();
      // Names over 50 characters are refused with a toast; for example, 51 characters stops here
      // and 50 passes.
      if (roomName.length() > 50) {
        ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.lang_room_name_is_too_long2));
        return;
      }
      GameController.instance.createRoomForWorld(worldModel.getInfo().getWorld_id(), worldModel.getWorldName(), roomName, level, RoomCreateType.APP);
    } else if (id == R.id.hamlet_portal_button) {
      String level = roomView.getSelectedLevel();
      // Checked again here because onLevelChanged only recolors the button.
      if (!isLevelAllowed(level)) {
        ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.lang_all_failure_content));
        return;
      }
      String roomName = roomView.getRoomName();
      if (roomName.length() > 50) {
        ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.lang_room_name_is_too_long2));
        return;
      }
      // Passes true as placed, so both reports carry portal_from 2; afterwards any visible enter
      // panel is hidden.
      PortalManager.createWorldPortal(worldModel.getInfo().getWorld_id(), worldModel.getInfo().getName(), worldModel.getInfo().getCover(), roomName, level, true);
      PortalManager.refreshPortalPanel();
    }
  }

  /**
   * 星门开关改变
   *
   * @param event PortalSwitchChangeEvent
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventPortalSwitchChange(PortalSwitchChangeEvent event) {
    HamletLogUtil.d(TAG, "onEventPortalSwitchChange");
    // Arrives on the main thread, so the button can appear or disappear while the window is open.
    refreshPortalButton();
  }

  @Override
  public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
    // Refreshes content and registration before either show method displays the popup.
    refreshContent();
    super.showAsDropDown(anchor, xoff, yoff, gravity);
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    refreshContent();
    super.showAtLocation(parent, gravity, x, y);
  }
}
