/*
 * Resource id constants for the loading view, network-error dialog and web authorize layouts.
 */
package com.bytedance.sdk.account.platform.tiktok;

public final class R$layout {
  public static final int layout_open_loading_view = 2131493185;

  public static final int layout_open_network_error_dialog = 2131493186;

  public static final int layout_open_web_authorize = 2131493187;

  private R$layout() {}
}
