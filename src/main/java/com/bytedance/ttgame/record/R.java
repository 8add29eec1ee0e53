package com.bytedance.ttgame.record;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int ulien_monitor_impl_domain_cn = 2131888661;
        public static final int ulien_monitor_impl_domain_sg = 2131888662;
        public static final int ulien_monitor_impl_domain_us = 2131888663;

        public static final int app_name = 2131886166;
    }
}
