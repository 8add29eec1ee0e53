/*
 * Resource id constants for the back icon of the web authorize title bar and its selector.
 */
package com.bytedance.sdk.account.platform.tiktok;

public final class R$drawable {
  public static final int icon_web_authorize_titlebar_back = 2131231501;

  public static final int selector_web_authorize_titlebar_back = 2131231698;

  private R$drawable() {}
}
