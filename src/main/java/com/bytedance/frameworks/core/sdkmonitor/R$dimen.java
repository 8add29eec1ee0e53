/*
 * Holds integer resource identifiers for two dimension values as constants; the private
 * constructor keeps the class from being instantiated.
 */
package com.bytedance.frameworks.core.sdkmonitor;

public final class R$dimen {

    public static final int mohist_utility_large_pad_min_height = 2131165755;

    public static final int mohist_utility_large_pad_min_width = 2131165756;

    private R$dimen() {
    }
}
