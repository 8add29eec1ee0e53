/*
 * Resource id constants for the colors of the loading view and the network-error dialog in this
 * package.
 */
package com.bytedance.sdk.account.platform.tiktok;

public final class R$color {
  public static final int aweme_loading_view_background = 2131099678;

  public static final int aweme_loading_view_text_color = 2131099679;

  public static final int aweme_network_error_button_color = 2131099680;

  public static final int aweme_network_error_content_color = 2131099681;

  public static final int aweme_network_error_dialog_bg = 2131099682;

  public static final int aweme_network_error_title_color = 2131099683;

  private R$color() {}
}
