/*
 * Describes one tracked page by its first-level type, name and world flag, and links it to the
 * page it was entered from. matches and equals compare all three fields; previousPage supplies the
 * referring page name.
 */
package com.jalrofen.together.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MonitorPage extends PageTimer {
  public String pageFirstType;
  public String pageName;
  /**
   * Set by PageMonitor when the page is entered; null for the first page, which makes
   * getReferPageName return an empty string.
   */
  public MonitorPage previousPage;
  public boolean isWorld;
  public MonitorPage(String pageFirstType, String pageName,boolean isWorld) {
    this.pageFirstType = pageFirstType;
    this.pageName = pageName;
    this.isWorld = isWorld;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (obj == this)
      return true;
    if (!(obj instanceof MonitorPage))
      return false;
    MonitorPage page = (MonitorPage)obj;
    return matches(page.pageFirstType, page.pageName,page.isWorld);
  }

  public String getReferPageName() {
    MonitorPage previous = previousPage;
    return previous != null ? previous.pageName : "";
  }

  public boolean matches(String pageFirstType, String pageName,boolean isWorld) {
    // TextUtils.equals treats two nulls as equal, so null names still match each other.
    return TextUtils.equals(pageFirstType, this.pageFirstType) && TextUtils.equals(pageName, this.pageName) && isWorld == this.isWorld;
  }

  @NonNull
  @Override
  public String toString() {
    return this.pageFirstType + ":" + this.pageName;
  }
}
