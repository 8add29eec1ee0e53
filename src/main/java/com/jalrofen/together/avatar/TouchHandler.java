/*
 * Forwards touch events from an Android view to Unity as touch begin, move and end calls with the
 * touch's view coordinates, and exposes the EGL context held in EglContextHolder.
 */
package com.jalrofen.together.avatar;

import android.view.MotionEvent;

import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.opengl.EglContextHolder;

import javax.microedition.khronos.egl.EGLContext;

public class TouchHandler {

  /**
   * X of the last ACTION_DOWN; set back to -1 when the gesture ends with up or cancel.
   */
  private float lastX = -1;

  public EGLContext getEglContext() {
    return EglContextHolder.egl10Context;
  }

  /**
   * Always returns true, so every event counts as consumed; actions other than down, move, up and
   * cancel send nothing to Unity.
   */
  public boolean onTouchEvent(MotionEvent motionEvent) {
    float offsetX = motionEvent.getX();
    float offsetY = motionEvent.getY();

    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        UnityBridge.sendAvatarShowTouchBegin(offsetX, offsetY);
        lastX = offsetX;
        break;
      case MotionEvent.ACTION_MOVE:
        if (lastX > 0) {
          float dx = offsetX - lastX;
          offsetX = lastX + dx;
        }
        UnityBridge.sendAvatarShowTouchMove(offsetX, offsetY);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        UnityBridge.sendAvatarShowTouchEnd(offsetX, offsetY);
        lastX = -1;
        break;
      default:
        break;
    }

    return true;
  }

}
