/*
 * Reads and writes the debug switches in one preferences file through SpUtil, with a separate key
 * for each switch. Every getter defaults to false when its key is absent, so a fresh install
 * starts with all switches off. DebugFlagManager loads its in-memory flags from these getters and
 * writes changes back through the setters.
 */
package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import com.bytedance.ttgame.framework.module.util.SpUtil;

public class DebugSwitchInfo {
  /**
   * All keys live in this one preferences file, so clearing that file resets every switch at once.
   */
  private static final String SHARED_PREFS_DORAEMON = "shared_prefs_doraemon";

  public static boolean isBoeFlagOpen(Context context) {
    return SpUtil.getSharedPreferences(SHARED_PREFS_DORAEMON, "boe_flag_open", context, false);
  }

  public static boolean isDebugFlagOpen(Context context) {
    return SpUtil.getSharedPreferences(SHARED_PREFS_DORAEMON, "debug_flag_open", context, false);
  }

  public static boolean isRnDebugFlagOpen(Context context){
    return SpUtil.getSharedPreferences(SHARED_PREFS_DORAEMON, "rn_flag_open", context, false);
  }

  public static boolean isSandBoxFlagOpen(Context context){
    return SpUtil.getSharedPreferences(SHARED_PREFS_DORAEMON, "sandbox_flag_open", context, false);
  }

  /**
   * The app-log switch has a setter but no matching getter in this class.
   */
  public static void setAppLogFlagOpen(Context context, boolean appLogFlagOpen) {
    SpUtil.setSharedPreferences(SHARED_PREFS_DORAEMON, "applog_flag_open", appLogFlagOpen, context);
  }

  public static void setBoeFlagOpen(Context context, boolean boeFlagOpen) {
    SpUtil.setSharedPreferences(SHARED_PREFS_DORAEMON, "boe_flag_open", boeFlagOpen, context);
  }

  /**
   * Stored as a string under its own key; DebugFlagManager writes it only when enabling BOE.
   */
  public static void setBoeHeader(Context context, String boeHeader){
    SpUtil.setSharedPreferences(SHARED_PREFS_DORAEMON, "boe_header", boeHeader, context);
  }

  public static void setDebugFlagOpen(Context context, boolean debugFlagOpen) {
    SpUtil.setSharedPreferences(SHARED_PREFS_DORAEMON, "debug_flag_open", debugFlagOpen, context);
  }

  public static void setRnFlagOpen(Context context, boolean rnFlagOpen){
    SpUtil.setSharedPreferences(SHARED_PREFS_DORAEMON, "rn_flag_open", rnFlagOpen, context);
  }

  public static void setSandBoxFlagOpen(Context context, boolean sandBoxFlagOpen){
    SpUtil.setSharedPreferences(SHARED_PREFS_DORAEMON, "sandbox_flag_open", sandBoxFlagOpen, context);
  }
}
