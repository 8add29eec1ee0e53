/*
 * Resource id constants for this package's strings: the app name, loading text, the network-error
 * dialog's title, tips and confirm, and SSL warning texts with continue, cancel and ok choices.
 */
package com.bytedance.sdk.account.platform.tiktok;

public final class R$string {
  public static final int app_name = 2131886166;

  public static final int aweme_loading = 2131886172;

  public static final int aweme_open_error_tips_cancel = 2131886173;

  public static final int aweme_open_network_error_confirm = 2131886174;

  public static final int aweme_open_network_error_tips = 2131886175;

  public static final int aweme_open_network_error_title = 2131886176;

  public static final int aweme_open_ssl_cancel = 2131886177;

  public static final int aweme_open_ssl_continue = 2131886178;

  /**
   * The SSL entries cover the error, expired, mismatched, not yet valid and untrusted cases.
   */
  public static final int aweme_open_ssl_error = 2131886179;

  public static final int aweme_open_ssl_expired = 2131886180;

  public static final int aweme_open_ssl_mismatched = 2131886181;

  public static final int aweme_open_ssl_notyetvalid = 2131886182;

  public static final int aweme_open_ssl_ok = 2131886183;

  public static final int aweme_open_ssl_untrusted = 2131886184;

  public static final int aweme_open_ssl_warning = 2131886185;

  private R$string() {}
}
