/*
 * Resource id constants for views in the authorize, loading and network-error layouts: header,
 * loading group, container, title, content, confirm and cancel.
 */
package com.bytedance.sdk.account.platform.tiktok;

public final class R$id {
  public static final int cancel = 2131296483;

  public static final int open_header_view = 2131297484;

  public static final int open_loading_group = 2131297485;

  public static final int open_rl_container = 2131297486;

  public static final int tv_confirm = 2131298042;

  public static final int tv_content = 2131298046;

  public static final int tv_title = 2131298379;

  private R$id() {}
}
