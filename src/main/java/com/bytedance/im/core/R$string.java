/*
 * Holds the integer resource id of the app_version_name string.
 */
package com.bytedance.im.core;

public final class R$string {
    public static final int app_version_name = 2131886167;

    private R$string() {
    }
}
