/*
 * Holds one integer identifier for the app_name string resource.
 */
package com.bytedance.platform.godzilla.lib;

public final class R$string {

  public static final int app_name = 2131886166;

  private R$string() {
  }
}
