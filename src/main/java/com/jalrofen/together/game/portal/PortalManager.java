/*
 * Static entry point for portals: it enters a world through a portal, runs the confirm dialog that
 * creates private or public portals, shows and hides the enter panel, and sends the analytics
 * events. Each flow calls UnityBridge.createPortal first and later ends it with
 * confirmCreatePortal, using a room link, or with cancelCreatePortal. The enter panel lives in the
 * static portalPanel, which ShowEnterPanelTask sets on the main thread and the room and world
 * callbacks then read. Entering, creating and showing the panel stop early while the interact
 * switch turns portals off.
 */
package com.jalrofen.together.game.portal;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.model.RoomEnterModel;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 星门管理类
 */
public class PortalManager {


  private static final String logTag = CommonUtil.addAppPrefix("GamePortal");

  static String getLogTag() {
    return logTag;
  }

  /**
   * onConfirm receives the dialog and the pressed button so the async chain can re-enable the
   * button and close the dialog when it finishes.
   */
  public interface PortalActionListener {
    void onCancel();

    void onConfirm(NoticeDialog dialog, View createBtn);
  }

  public static void enterWorldPortal(String worldId, ResultCallback<String> callback) {
    // With portals switched off, the caller gets a failure with code 0 and no portal is started.
    if (!HamletEnvironment.getInteractSwitch().portal) {
      callback.onFailure("", 0, "portal switch closed");
      return;
    }
    HamletApi.getWorld(worldId, new ResultCallback<WorldModel>() {
      @Override
      public void onFailure(@Nullable WorldModel worldModel, int code, String message) {
        callback.onFailure("", code, message);
      }

      @Override
      public void onSuccess(@Nullable WorldModel worldModel, int code, String message) {
        // A success without a world is treated as a failure with the server's code and message.
        if (worldModel == null) {
          onFailure(null, code, message);
          return;
        }
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity == null) {
          callback.onFailure("", 0, "unityActivity is null");
          return;
        }
        // The container is hidden and the portal started only once both the world and the Unity
        // activity exist, so earlier failures need no Unity cleanup.
        unityActivity.setFragmentContainerVisible(false);
        UnityBridge.createPortal();
        String worldName = worldModel.getWorldName();
        String cover = worldModel.getInfo().getCover();
        HamletApi.enterRandomRoom(worldId, RoomCreateType.PORTAL, new ResultCallback<RoomEnterModel>() {
          @Override
          public void onFailure(@Nullable RoomEnterModel roomEnterModel, int code, String message) {
            UnityBridge.cancelCreatePortal();
            callback.onFailure("", code, message);
          }

          @Override
          public void onSuccess(@Nullable RoomEnterModel model, int code, String message) {
            if (model == null) {
              onFailure(null, code, message);
              return;
            }
            UnityBridge.confirmCreatePortal(worldId, worldName, cover, model.getRoom_link());
            // The caller receives the room link as the result string.
            callback.onSuccess(model.getRoom_link(), code, message);
          }
        });
      }
    });
  }

  public static void createWorldPortal(String worldId, String worldName, String cover, String roomName, String level, boolean placed) {
    // The create_portal event is sent before the dialog's own checks, so it is reported even when
    // the switch or a missing Unity activity stops the dialog from showing.
    reportCreatePortal(false, placed, worldId, worldName);
    showCreatePortalDialog(new CreatePortalCallback(worldId, roomName, level, worldName, cover, placed));
  }

  public static void createPublicPortal(String worldId, String worldName, String cover) {
    reportCreatePortal(true, false, worldId, worldName);
    PortalManager.showCreatePortalDialog(new CreatePublicPortalCallback(worldId, worldName, cover));
  }

  /**
   * Prefers the Unity activity and falls back to the application's current activity; returns null
   * when neither exists.
   */
  private static Context resolveContext() {
    UnityActivity unityActivity = GameController.instance.getUnityActivity();
    return unityActivity == null ? HamletApplication.getInstance().getCurrentActivity() : unityActivity;
  }

  private static boolean showCreatePortalDialog(PortalActionListener listener) {
    if (!HamletEnvironment.getInteractSwitch().portal) {
      return false;
    }
    UnityActivity activity = GameController.instance.getUnityActivity();
    if (activity == null) {
      HamletLogUtil.e(logTag, "handleCreatePortal, unityActivity is null");
      return false;
    }
    activity.setFragmentContainerVisible(false);
    UnityBridge.createPortal();
    NoticeDialog.ConfirmDialogBuilder builder = new NoticeDialog.ConfirmDialogBuilder(activity, true);
    builder.setPositiveButton(true, StarlingUtil.getContextString(activity, R.string.lang_21012_24));
    builder.setNegativeButton(true, StarlingUtil.getContextString(activity, R.string.lang_21012_23));
    builder.setCancelable(false);
    builder.setTitle(StarlingUtil.getContextString(activity, R.string.lang_21012_25));

    NoticeDialog dialog = builder.build();
    // Cancel and the negative button both cancel the portal on the Unity side and then notify the
    // listener; only the negative path dismisses the dialog itself.
    dialog.setOnCancelCallback(new com.jalrofen.together.util.ResultCallback<Boolean>() {
      @Override
      public void onCall(@Nullable Boolean result) {
        UnityBridge.cancelCreatePortal();
        if (listener != null) {
          listener.onCancel();
        }
      }
    });
    dialog.setOnNegativeClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        UnityBridge.cancelCreatePortal();
        if (listener != null) {
          listener.onCancel();
        }
      }
    });
    // The positive button doesn't dismiss; the listener's request chain closes the dialog when it
    // ends.
    dialog.setOnPositiveClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onConfirm(dialog, v);
        }
      }
    });
    dialog.show();
    return true;
  }

  private static void reportCreatePortal(boolean publicRoom, boolean placed, String worldId, String worldName) {
    Map<String, Object> map = new HashMap<>();
    // create_type is 2 for a public portal and 1 otherwise; portal_from is 2 when placed and 1
    // when not; null world fields are sent as empty strings.
    map.put("create_type", publicRoom ? 2 : 1);
    map.put("portal_from", !placed ? 1 : 2);
    map.put("target_world_id", worldId == null ? "" : worldId);
    map.put("target_world_name", worldName == null ? "" : worldName);
    PageMonitor.getInstance().reportEvent("create_portal", map);
  }

  /**
   * Reports a placement outcome: portal_from is 2 when placed, else 1; action is 1 on success,
   * else 2; nulls become empty strings. For example, (true, false, null, null) sends portal_from
   * 2, action 2 and two empty strings.
   */
  static void reportPlacePortal(boolean placed, boolean pass, String roomId, String roomType) {
    Map<String, Object> map = new HashMap<>();
    map.put("portal_from", placed ? 2 : 1);
    map.put("action", pass ? 1 : 2);
    map.put("portal_room_id", roomId == null ? "" : roomId);
    map.put("portal_room_type", roomType == null ? "" : roomType);
    PageMonitor.getInstance().reportEvent("place_portal", map);
  }

  static void reportPortalCall(double portalId, boolean databasePortal) {
    Map<String, Object> map = new HashMap<String, Object>();
    try {
      // The double id is cut to an int, so 42.9 is sent as "42"; values beyond int range clamp to
      // the int limits, and NaN becomes 0.
      int portalIdLong = (int) portalId;
      map.put("portal_id", String.valueOf(portalIdLong));
    } catch (Throwable throwable) {
      HamletLogUtil.eWithThrowable(logTag, "reportPortalCall", throwable);
    }
    map.put("portal_type", databasePortal ? 2 : 1);
    PageMonitor.getInstance().reportEvent("portal_call", map);
  }

  public static void reportPortalClick(double portalId, boolean databasePortal, int action) {
    Map<String, Object> map = new HashMap<String, Object>();
    try {
      int portalIdLong = (int) portalId;
      map.put("portal_id", String.valueOf(portalIdLong));
    } catch (Throwable throwable) {
      HamletLogUtil.eWithThrowable(logTag, "reportPortalClick", throwable);
    }
    map.put("portal_type", databasePortal ? 2 : 1);
    map.put("action", action);
    PageMonitor.getInstance().reportEvent("portal_click", map);
  }

  public static PortalPanel portalPanel;


  public static void showEnterPanel(String data, String roomId, String roomLink, double portalId, boolean databasePortal) {
    if (!HamletEnvironment.getInteractSwitch().portal) {
      return;
    }
    // A request is dropped while the panel is already visible, so only one panel shows at a time;
    // the rest runs on the main thread.
    if (portalPanel != null && portalPanel.getVisibility() == View.VISIBLE) {
      return;
    }
    ThreadUtil.runOnMainThread(new ShowEnterPanelTask(portalId, databasePortal, roomLink, roomId));
  }

  static void showToast(int id, Map<String, Object> map) {
    Context context = resolveContext();
    if (context == null) {
      return;
    }
    ToastUtil.showToast(StarlingUtil.resolveContextString(context, id, map));
  }

  public static void refreshPortalPanel() {
    if (null == portalPanel) {
      return;
    }
    // Hides the visible panel through post, so the hide runs on the panel's UI thread.
    if (portalPanel.getVisibility() != View.VISIBLE) {
      return;
    }
    portalPanel.post(new Runnable() {
      @Override
      public void run() {
        portalPanel.hidePanel();
      }
    });
  }

  public static void refreshPanelForPortalId(double portalId) {
    if (null == portalPanel) {
      return;
    }
    if (portalPanel.getVisibility() != View.VISIBLE) {
      return;
    }
    // Hides only when the visible panel belongs to this portal id, compared as doubles with exact
    // equality.
    if (portalPanel.getPortalId() != portalId) {
      return;
    }
    portalPanel.post(new Runnable() {
      @Override
      public void run() {
        portalPanel.hidePanel();
      }
    });

  }

}
