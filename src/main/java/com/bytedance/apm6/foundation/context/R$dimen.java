/*
 * Integer IDs for two dimension resources; the private constructor keeps the class from being
 * instantiated.
 */
package com.bytedance.apm6.foundation.context;

public final class R$dimen {
  public static final int mohist_utility_large_pad_min_height = 0x7f07023b;

  public static final int mohist_utility_large_pad_min_width = 0x7f07023c;

  private R$dimen() {
  }
}
