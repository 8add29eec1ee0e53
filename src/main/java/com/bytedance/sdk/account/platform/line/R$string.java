/*
 * Holds the resource id constant for this package's app_name string.
 */
package com.bytedance.sdk.account.platform.line;

public final class R$string {
  public static final int app_name = 2131886166;

  private R$string() {}
}
