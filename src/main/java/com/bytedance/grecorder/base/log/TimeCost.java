/*
 * Static stopwatch keyed by session name: begin records a start time, and end or endOfOnce removes
 * it and returns the elapsed milliseconds. endOfOnce also adds each elapsed time into a
 * per-session total and count, which averageOfAll consumes to return the mean.
 */
package com.bytedance.grecorder.base.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeCost {

  private static Map<String, Long> startTimes = new ConcurrentHashMap<>();
  private static Map<String, Long> totalCosts = new ConcurrentHashMap<>();
  private static Map<String, Long> counts = new ConcurrentHashMap<>();


  /**
   * Removing the start means each end needs a fresh begin; a session with no start yields 0.
   */
  private static long takeElapsed(String session) {
    long elapsed = 0;
    Long start = startTimes.remove(session);
    if (null != start) {
      elapsed = System.currentTimeMillis() - start;
    }
    return elapsed;
  }

  /**
   * Uses integer division: runs of 10, 20 and 31 ms give 61 / 3 = 20. Both maps are cleared for
   * the session, so a second call logs not-find and returns 0; count is never 0 because endOfOnce
   * stores at least 1.
   */
  public static long averageOfAll(String session) {
    Long totalCost = totalCosts.remove(session);
    Long count = counts.remove(session);
    if (null != totalCost && null != count) {
      long average = totalCost / count;
      if (RecorderLog.enable()) {
        RecorderLog.d("TimeCostLogTool", "Session [" + session + "] : Average cost " + average + " ms for " + count + " count.");
      }
      return average;
    } else {
      if (RecorderLog.enable()) {
        RecorderLog.d("TimeCostLogTool", "error, not find " + session);
      }
      return 0;
    }
  }

  /**
   * A second begin before end overwrites the earlier start.
   */
  public static void begin(String session) {
    startTimes.put(session, System.currentTimeMillis());
  }

  public static long end(String session) {
    if (!startTimes.containsKey(session)) {
      if (RecorderLog.enable()) {
        RecorderLog.d("TimeCostLogTool", "error, not find " + session);
      }
      return 0;
    }

    long elapsed = takeElapsed(session);
    if (RecorderLog.enable()) {
      RecorderLog.d("TimeCostLogTool", "#Session [" + session + "] : " + elapsed + " ms");
    }
    return elapsed;
  }

  public static long endOfOnce(String session) {
    if (!startTimes.containsKey(session)) {
      if (RecorderLog.enable()) {
        RecorderLog.d("TimeCostLogTool", "error, not find " + session);
      }
      return 0;
    }

    long elapsed = takeElapsed(session);

    // total
    Long total = totalCosts.get(session);
    totalCosts.put(session, total == null ? elapsed : total + elapsed);

    // count
    Long count = counts.get(session);
    counts.put(session, count == null ? 1 : count + 1);
    if (RecorderLog.enable()) {
      RecorderLog.d("TimeCostLogTool", "#End of once. Session [" + session + "]: " + elapsed + " ms");
    }
    return elapsed;
  }
}
