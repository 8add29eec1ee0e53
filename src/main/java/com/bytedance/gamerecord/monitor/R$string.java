/*
 * Holds fixed integer resource ids for the app name and the CN, SG and US monitor domain strings.
 * The private constructor prevents instances.
 */
package com.bytedance.gamerecord.monitor;

public final class R$string {
    public static final int app_name = 2131886166;
    public static final int ulien_monitor_impl_domain_cn = 2131888661;
    public static final int ulien_monitor_impl_domain_sg = 2131888662;
    public static final int ulien_monitor_impl_domain_us = 2131888663;

    private R$string() {
    }
}
