/*
 * Keeps one message dialog per alert id in a concurrent map, so that an alert can be shown, shown
 * again or closed by its id. showGameAlert shows a stored dialog again if it is hidden. Otherwise
 * it asks createAlert to build a dialog, which shows it at once, and stores it in place of any
 * earlier dialog under that id. closeAlert and dismissAll dismiss dialogs that are visible and
 * drop their entries. A button click passes the button's action to the caller's listener and
 * dismisses the dialog, but its entry stays in the map until it is closed.
 */
package com.jalrofen.together.room;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.model.UnityAlertButton;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.MessageDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameAlertHolder {
  private static final String TAG = CommonUtil.addAppPrefix("GameAlertHolder");

  /**
   * Keyed by alert id, and ids must not be null because ConcurrentHashMap rejects null keys. An
   * entry outlives a dismissal by button click, so a later showGameAlert with the same id re-shows
   * the old dialog with its old text and buttons.
   */
  private static final Map<String, MessageDialog> alertDialogs = new ConcurrentHashMap<>();

  /**
   * Only visible dialogs need dismiss(), but clear() also drops entries for hidden dialogs, so the
   * next showGameAlert for any id builds a new dialog.
   */
  public static void dismissAll() {
    for (MessageDialog dialog : alertDialogs.values()) {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    }
    alertDialogs.clear();
  }

  /**
   * An empty or unknown id is only logged. Otherwise the dialog is dismissed if visible and its
   * entry removed.
   */
  public static void closeAlert(String id) {
    if (TextUtils.isEmpty(id)) {
      HamletLogUtil.e(TAG, "closeGameAlert, id empty");
      return;
    }
    MessageDialog target = alertDialogs.get(id);
    if (target == null) {
      HamletLogUtil.e(TAG, "closeGameAlert, dialog null");
      return;
    }
    if (target.isShowing()) {
      target.dismiss();
    }
    alertDialogs.remove(id);
  }

  public interface AlertActionListener {
    void onAction(UnityAlertButton.Action action);
  }

  /**
   * Returns null without building anything when there are no buttons, so showGameAlert then stores
   * nothing. The left button starts hidden and appears only if a style 0 button is present.
   * Buttons with any other style are ignored, and a later button of the same style overwrites the
   * text and listener of an earlier one. For example, [style 1 "OK", style 0 "Cancel"] yields OK
   * on the right and Cancel on the left.
   */
  private static MessageDialog createAlert(String title, String desc,
                                           List<UnityAlertButton> buttons,
                                           AlertActionListener listener) {
    if (buttons == null || buttons.isEmpty()) {
      return null;
    }
    Activity activity = HamletApplication.getInstance().getCurrentActivity();
    MessageDialog dialog = new MessageDialog(activity);
    dialog.setTitle(StarlingUtil.getNamedString(activity, title));
    dialog.setMessage(StarlingUtil.getNamedString(activity, desc));
    dialog.setShowLeftButton(false);
    for (UnityAlertButton button : buttons) {
      if (button == null) {
        continue;
      }
      // style 1: right button, style 0: left button
      if (button.style == 1) {
        dialog.setRightText(StarlingUtil.getNamedString(activity, button.title));
        dialog.setPositiveListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onAction(button.action);
            }
            dialog.dismiss();
          }
        });
      } else if (button.style == 0) {
        dialog.setShowLeftButton(true);
        dialog.setLeftText(StarlingUtil.getNamedString(activity, button.title));
        dialog.setNegativeListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onAction(button.action);
            }
            dialog.dismiss();
          }
        });
      }
    }
    dialog.show();
    return dialog;
  }

  public static void showGameAlert(String id, String title, String desc,
                                   List<UnityAlertButton> buttons,
                                   AlertActionListener listener) {
    // A stored dialog that is still visible falls through, so a fresh dialog replaces it.
    MessageDialog dialog = alertDialogs.get(id);
    if (dialog != null && !dialog.isShowing()) {
      dialog.show();
      return;
    }
    MessageDialog createdDialog = createAlert(title, desc, buttons, listener);
    if (createdDialog != null) {
      // put returns the dialog that was stored before under the same id. It is dismissed only if
      // still visible, so two dialogs for one id are never left on screen together.
      MessageDialog previous = alertDialogs.put(id, createdDialog);
      if (previous != null && previous != createdDialog && previous.isShowing()) {
        previous.dismiss();
      }
    }
  }
}
