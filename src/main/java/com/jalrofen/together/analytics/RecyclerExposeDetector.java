/*
 * A scroll listener that reports list positions which newly reach a minimum visible fraction.
 * Checks run on throttled scrolls, on a delayed check after zero-delta callbacks, and when
 * scrolling goes idle. Each check reads the visible and completely visible ranges from a linear or
 * staggered layout manager and measures each position. Newly exposed positions go to the listener
 * in one batch. exposedPositions stops repeats: by default a position is forgotten when it leaves
 * the range or drops to zero visibility so it can be reported again, while exposeOnce never
 * forgets.
 */
package com.jalrofen.together.analytics;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RecyclerExposeDetector extends RecyclerView.OnScrollListener {

  private static final String TAG = CommonUtil.addAppPrefix("RecycleViewExposeDetector");

  private final RecyclerView recyclerView;
  private final ExposeListener listener;

  //view 曝光的比例阈值：默认1，表示100%显示
  private float minVisibleRatio = 1;
  /**
   * Adapter positions already reported; they are not cleared when the adapter data changes.
   */
  private final Set<Integer> exposedPositions = new HashSet<>();
  private long lastScrollTime = 0;
  private boolean exposeOnce = false;
  private final Runnable checkRunnable = new Runnable() {
    @Override
    public void run() {
      checkVisibleItems();
    }
  };


  public RecyclerExposeDetector(RecyclerView recyclerView,
                                ExposeListener l,
                                float minExposeRatio,
                                boolean exposeOnce) {
    this.recyclerView = recyclerView;
    this.listener = l;
    this.exposeOnce = exposeOnce;
    // Any ratio outside (0, 1] becomes 1. Example: 0 or 1.5 gives 1, while 0.5 is kept.
    this.minVisibleRatio = (minExposeRatio <= 0 || minExposeRatio > 1) ? 1 : minExposeRatio;
  }

  /**
   * 回调本次新曝光的条目位置
   */
  public interface ExposeListener {
    void onExpose(RecyclerView recyclerView, List<Integer> indexes);
  }

  private void checkVisibleItems() {
    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
    // GridLayoutManager extends LinearLayoutManager and takes this branch. Any other layout
    // manager type is not checked at all.
    if (lm instanceof LinearLayoutManager) {
      LinearLayoutManager llm = (LinearLayoutManager) lm;
      checkExposeRange(llm.findFirstVisibleItemPosition(),
          llm.findLastVisibleItemPosition(),
          llm.findFirstCompletelyVisibleItemPosition(),
          llm.findLastCompletelyVisibleItemPosition());
    } else if (lm instanceof StaggeredGridLayoutManager) {
      StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
      int[] visibleRange = findVisiblePositions(sglm);
      int[] completeRange = findCompletelyVisiblePositions(sglm);
      checkExposeRange(visibleRange[0], visibleRange[1],
          completeRange[0], completeRange[1]);
    }
  }

  private void checkExposeRange(int first, int last, int completeFirst, int completeLast) {
    if (recyclerView.getLayoutManager() == null) {
      HamletLogUtil.e(TAG, "checkVisibleItemExpose, mRecycleView.getLayoutManager() null");
      return;
    }

    // Only in repeatable mode, positions outside the current visible range are forgotten so they
    // can expose again later.
    if (!exposeOnce) {
      //移除滑出范围的item
      removeInvisibleItems(first, last);
    }

    List<Integer> exposeIndexes = null;
    for (int position = first; position <= last; position++) {
      if (exposeOnce && exposedPositions.contains(position)) {
        //仅曝光一次模式下，已在集合中说明曾经上报过，不需要再次上报
        log("position " + position + " already exposed before");
        continue;
      }
      // no need to check ratio if complete visible
      float visibleRatio;
      // Positions inside the completely visible range count as ratio 1 without measuring the child
      // view.
      if (completeFirst != RecyclerView.NO_POSITION && position >= completeFirst
          && completeLast != RecyclerView.NO_POSITION && position <= completeLast) {
        visibleRatio = 1;
        log("position " + position + " complete visible");
      } else {
        // If no view is bound at this position, calculateExposeRatio returns 0.
        View child = recyclerView.getLayoutManager().findViewByPosition(position);
        visibleRatio = ViewExposeDetector.calculateExposeRatio(child, "RecycleView onScrolled");
      }
      final boolean visible = visibleRatio >= minVisibleRatio;
      if (!visible) {
        // A partly visible item below the threshold keeps its entry. Only a ratio of exactly 0
        // forgets it, and only in repeatable mode.
        if (!exposeOnce && visibleRatio == 0) {
          //do remove avoid expose item cache outside window
          if (exposedPositions.remove(position))
            log("removeInvisibleFromExposeSet:" + position);
        }
        continue;
      }

      if (exposedPositions.contains(position)) {
        //已在集合中说明曾经上报过，不需要再次上报
        log("position " + position + " already exposed before");
        continue;
      }
      exposedPositions.add(position);
      if (exposeIndexes == null)
        exposeIndexes = new ArrayList<>();
      exposeIndexes.add(position);
    }

    if (exposeIndexes == null || exposeIndexes.isEmpty())
      return;

    // The listener receives only the positions that became exposed during this check, in ascending
    // order.
    if (listener != null)
      listener.onExpose(recyclerView, exposeIndexes);
  }

  public static void attach(RecyclerView recyclerView, ExposeListener listener) {
    // Defaults: full visibility is required and exposure can repeat.
    attachWithRatio(recyclerView, listener, 1, false);
  }

  public static void attachWithRatio(RecyclerView recyclerView, ExposeListener listener,
                                     float minExposeRatio, boolean exposeOnce) {
    // Null inputs attach nothing. The detector is never returned, so it stays registered until the
    // RecyclerView drops its scroll listeners.
    if (recyclerView == null || listener == null)
      return;
    recyclerView.addOnScrollListener(
        new RecyclerExposeDetector(recyclerView, listener, minExposeRatio, exposeOnce));
  }

  /**
   * Intersects the spans: the latest first position and the earliest last position. Example:
   * firsts {2,3} and lasts {9,8} give [3,8].
   */
  private int[] findCompletelyVisiblePositions(StaggeredGridLayoutManager sglm) {
    int[] startPos = new int[sglm.getSpanCount()];
    int[] endPos = new int[sglm.getSpanCount()];
    sglm.findFirstCompletelyVisibleItemPositions(startPos);
    sglm.findLastCompletelyVisibleItemPositions(endPos);
    int start = startPos[0];
    int end = endPos[0];
    for (int i = 1; i < startPos.length; i++) {
      start = Math.max(start, startPos[i]);
      end = Math.min(end, endPos[i]);
    }
    return new int[]{start, end};
  }

  /**
   * Unions the spans: the earliest start and the latest end. Example: starts {2,3} and ends {9,8}
   * give [2,9].
   */
  private int[] mergeSpanRange(int[] starts, int[] ends) {
    int start = starts[0];
    int end = ends[0];
    for (int i = 1; i < starts.length; i++) {
      if (start > starts[i])
        start = starts[i];
    }

    for (int i = 1; i < ends.length; i++) {
      if (end < ends[i])
        end = ends[i];
    }
    return new int[]{start, end};
  }

  private int[] findVisiblePositions(StaggeredGridLayoutManager sglm) {
    int[] startPos = new int[sglm.getSpanCount()];
    int[] endPos = new int[sglm.getSpanCount()];
    sglm.findFirstVisibleItemPositions(startPos);
    sglm.findLastVisibleItemPositions(endPos);
    return mergeSpanRange(startPos, endPos);
  }

  private static void log(String msg) {
    if (ViewExposeDetector.DEBUG)
      HamletLogUtil.d(TAG, msg);
  }

  /**
   * Keeps only positions within [first, last]; with first and last both NO_POSITION, every entry
   * is removed.
   */
  private void removeInvisibleItems(int first, int last) {
    if (exposedPositions.isEmpty())
      return;
    Iterator<Integer> it = exposedPositions.iterator();
    while (it.hasNext()) {
      Integer pos = it.next();
      if (pos >= first && pos <= last)
        continue;
      log("removeInvisibleFromExposeSet:" + pos);
      it.remove();
    }
  }

  @Override
  public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    // 当 RecyclerView 停止滚动时，检查可见范围内的条目是否需要上报曝光
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      log("onScrollStateChanged SCROLL_STATE_IDLE");
      checkVisibleItems();
    }
  }

  @Override
  public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    // RecyclerView calls onScrolled with 0,0 after a layout changes the visible range. Repeated
    // calls keep pushing back one pending check, which runs 150 ms after the last of them.
    if (dx == 0 && dy == 0) {
      // 滚动结束延迟检测
      this.recyclerView.removeCallbacks(checkRunnable);
      this.recyclerView.postDelayed(checkRunnable, 150);
      return;
    }
    // 计算滚动较为稳定时再进行上报
    long now = System.currentTimeMillis();
    // Throttles checks during a scroll to at most one per 150 ms; the idle-state check catches the
    // final position.
    if (now - lastScrollTime > 150) {  // 0.15秒滚动数据稳定时
      checkVisibleItems();
      lastScrollTime = now;
    }
  }
}
