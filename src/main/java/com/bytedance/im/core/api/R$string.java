/*
 * Holds the Android resource id for the app version name string resource.
 */
package com.bytedance.im.core.api;

public final class R$string {
   /**
    * Resource id constant, looked up through Android resources rather than used as a number.
    */
   public static final int app_version_name = 2131886167;

   private R$string() {
   }
}
