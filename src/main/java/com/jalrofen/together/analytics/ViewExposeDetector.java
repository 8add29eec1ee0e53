/*
 * Watches one view through ViewTreeObserver scroll-changed and global-layout callbacks, and
 * computes what fraction of it is visible. The callback is posted 100 ms after the ratio first
 * reaches the threshold. Scroll checks are throttled to one per 150 ms, each followed by a
 * re-check 800 ms later on the main handler. The exposed flag resets when the ratio falls to about
 * zero, so exposure can fire again unless releaseOnExpose removes the observers after the first
 * one. calculateExposeRatio is also used by RecyclerExposeDetector.
 */
package com.jalrofen.together.analytics;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;

/**
 * 适用于独立View曝光的监听，不考虑userVisibleHint
 */
public class ViewExposeDetector implements ViewTreeObserver.OnScrollChangedListener
    , ViewTreeObserver.OnGlobalLayoutListener, Runnable {
  private static final String TAG = CommonUtil.addAppPrefix("ViewExposeDetector");
  public static boolean DEBUG = false;
  private final ExposeCallback listener;
  private final View view;
  /**
   * True after the callback has been scheduled, until the view is measured as essentially hidden
   * again.
   */
  private boolean exposed;
  //view 曝光的比例阈值：默认1，表示100%显示
  private float minVisibleRatio = 1;
  private boolean releaseOnExpose = false;
  private long lastScrollTime = 0;

  public interface ExposeCallback {
    void onExpose(View view);
  }

  public ViewExposeDetector(View view, ExposeCallback l, float minExposeRatio, boolean releaseOnExpose) {
    this.view = view;
    this.listener = l;
    this.releaseOnExpose = releaseOnExpose;
    // Any ratio outside (0, 1] becomes 1.
    this.minVisibleRatio = (minExposeRatio <= 0 || minExposeRatio > 1) ? 1 : minExposeRatio;
  }

  /**
   * Divides the clipped visible rectangle's area by the view's full area. Example: a 200x100 view
   * with a 200x50 visible part gives 10000/20000 = 0.5. A null view, zero width or no visible
   * rectangle gives 0.
   */
  public static float calculateExposeRatio(View view, String reason) {
    if (view == null) {
      HamletLogUtil.e(TAG, reason + " calculateViewExposeRatio, view null");
      return 0.0f;
    }

    int width = view.getWidth();
    if (width == 0) {
      log(reason + " calculateViewExposeRatio, width==0, exposeRatio:0");
      return 0f;
    }

    Rect rect = new Rect();
    boolean visible = view.getLocalVisibleRect(rect);
    if (!visible) {//此view不可见，直接返回0
      log(reason + " calculateViewExposeRatio, not visible, exposeRatio:0");
      return 0f;
    }
    int totalArea = width * view.getHeight();
    float exposeRatio = rect.width() * rect.height() * 1F / totalArea;
    log(reason + " calculateViewExposeRatio, exposeRatio:" + exposeRatio);
    return exposeRatio;
  }

  public static ViewExposeDetector detect(View view, ExposeCallback l) {
    return detectWithRatio(view, l, 1f, false);
  }

  /**
   * Returns null and registers nothing for a null view or callback. Callers keep the returned
   * detector so they can call release later.
   */
  public static ViewExposeDetector detectWithRatio(View view, ExposeCallback l, float minExposeRatio, boolean releaseOnExpose) {
    if (view == null || l == null)
      return null;
    ViewTreeObserver vto = view.getViewTreeObserver();
    if (vto == null) {
      HamletLogUtil.e(TAG, "detectViewExpose, viewTreeObserver got null");
      return null;
    }
    ViewExposeDetector detector = new ViewExposeDetector(view, l, minExposeRatio, releaseOnExpose);
    vto.addOnScrollChangedListener(detector);
    vto.addOnGlobalLayoutListener(detector);
    return detector;
  }

  private void checkExposeRatio(float visibleRatio) {
    // At or below 0.001 the view counts as hidden, and exposed resets so a later exposure fires
    // again.
    if (visibleRatio <= 0.001F) {
      /**
       * NOTICE: maybe float precision lose when value approach 0
       * ExposedView -> RecyclerView layout -> RecyclerView scroll -> hold on not release
       */
      exposed = false;
      return;
    }
    boolean exposed = visibleRatio >= minVisibleRatio;
    // Only the change from not exposed to exposed fires. A ratio between 0.001 and the threshold
    // leaves the flag as it is.
    if (exposed && !this.exposed) {
      this.exposed = true;
      // 延时100ms回调曝光
      if (view != null) {
        // Posted to the view's own queue, so the callback runs 100 ms later on the UI thread.
        view.postDelayed(new Runnable() {
          @Override
          public void run() {
            listener.onExpose(view);
          }
        }, 100);
      }
      if (releaseOnExpose) {
        releaseViewTreeObserver();
      }
    }
  }

  @Override
  public void onScrollChanged() {
    if (!isViewShown()) {
      log(CommonUtil.describeObject(view) + " onScrollChanged not shown");
      return;
    }
    long now = System.currentTimeMillis();
    // A check runs at most once per 150 ms while scrolling; each one reschedules a single 800 ms
    // trailing check.
    if (now - lastScrollTime > 150) {  // 0.15秒滚动数据稳定时
      handleScrollChange();
      lastScrollTime = now;
      Handler handler = ThreadUtil.getMainHandler();
      handler.removeCallbacks(this);
      handler.postDelayed(this, 800);//滑动中边滑边判断一次，滑动停止后，延时判定一次，最后兜底
    }
  }

  @Override
  public void run() {
    //runnable里的判断始终执行
    log(CommonUtil.describeObject(view) + " scroll delay check run");
    // Not throttled, so the trailing check always measures after scrolling stops.
    handleScrollChange();
  }

  private void handleScrollChange() {
    if (!isViewShown()) {
      log(CommonUtil.describeObject(view) + " handleScrollChange not shown");
      return;
    }
    checkExposeRatio(calculateExposeRatio(view, "onScrollChanged, " + CommonUtil.describeObject(view)));
  }

  private boolean isViewShown() {
    return view != null && view.isShown();
  }

  private static void log(String msg) {
    if (DEBUG) {
      HamletLogUtil.d(TAG, msg);
    }
  }

  /**
   * Removes both observers and the pending delayed check, e.g. when the view is rebound or recycled.
   */
  public void release() {
    // Cancels the trailing check before removing the listeners, so no measurement runs after
    // release.
    ThreadUtil.getMainHandler().removeCallbacks(this);
    releaseViewTreeObserver();
  }

  private void releaseViewTreeObserver() {
    log("releaseViewTreeObserver");
    // Removes the listeners from whatever observer the view has now.
    ViewTreeObserver vto = view.getViewTreeObserver();
    if (vto != null) {
      vto.removeOnScrollChangedListener(this);
      vto.removeOnGlobalLayoutListener(this);
    }
  }

  @Override
  public void onGlobalLayout() {
    if (!isViewShown()) {
      log(CommonUtil.describeObject(view) + " onGlobalLayout not shown");
      return;
    }
    checkExposeRatio(calculateExposeRatio(view, "onGlobalLayout, " + CommonUtil.describeObject(view)));
  }
}
