/*
 * Holds Android resource ids for two dimensions; the private constructor blocks instantiation.
 */
package com.bytedance.apm6.commonevent;

public final class R$dimen {
  public static final int mohist_utility_large_pad_min_height = 0x7f07023b;

  public static final int mohist_utility_large_pad_min_width = 0x7f07023c;

  private R$dimen() {
  }
}
