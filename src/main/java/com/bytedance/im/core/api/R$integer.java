/*
 * Holds the Android resource id for the app version code integer resource.
 */
package com.bytedance.im.core.api;

public final class R$integer {
   /**
    * Resource id constant, looked up through Android resources rather than used as a number.
    */
   public static final int app_version_code = 2131361795;

   private R$integer() {
   }
}
