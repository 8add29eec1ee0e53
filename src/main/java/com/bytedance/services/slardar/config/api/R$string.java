/*
 * Exposes one string resource id as a constant; the private constructor keeps the class from being
 * instantiated.
 */
package com.bytedance.services.slardar.config.api;

public final class R$string {

   public static final int app_name = 2131886166;

   private R$string() {}
}
