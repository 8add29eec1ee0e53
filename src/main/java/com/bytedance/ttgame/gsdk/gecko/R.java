package com.bytedance.ttgame.gsdk.gecko;

public final class R {
  public static final class string {
    public static final int app_name=0x7f120056;

    private string() {}
  }
  private R() {}
}
