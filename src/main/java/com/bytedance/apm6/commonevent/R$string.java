/*
 * Holds Android resource ids for four strings as constants; the private constructor keeps the
 * class from being instantiated.
 */
package com.bytedance.apm6.commonevent;

public final class R$string {
  public static final int app_name = 0x7f120056;

  public static final int hours_ago = 0x7f120203;

  public static final int just_now = 0x7f120211;

  public static final int minutes_ago = 0x7f120242;

  private R$string() {
  }
}
