/*
 * Holds integer resource identifiers for four string resources as constants; the private
 * constructor means the class serves only as a namespace.
 */
package com.bytedance.frameworks.core.sdkmonitor;

public final class R$string {

    public static final int app_name = 2131886166;

    public static final int hours_ago = 2131886595;

    public static final int just_now = 2131886609;

    public static final int minutes_ago = 2131886658;

    private R$string() {
    }
}
