// Stand-in for the offline-package loader's config: the offline roots and the urls to bypass.
package com.bytedance.falconx;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class g_2 {
    final Context context;
    final List<Uri> offlineRoots;
    final List<Pattern> bypassPatterns;

    private g_2(a builder) {
        context = builder.context;
        offlineRoots = builder.offlineRoots;
        bypassPatterns = builder.bypassPatterns;
    }

    public static class a {
        private final Context context;
        private final List<Uri> offlineRoots = new ArrayList<>();
        private final List<Pattern> bypassPatterns = new ArrayList<>();
        private String region;
        private String host;
        private String accessKey;
        private String deviceId;

        public a(Context context) {
            this.context = context;
        }

        public a e(String region) {
            this.region = region;
            return this;
        }

        public a b(String host) {
            this.host = host;
            return this;
        }

        public a c(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public a d(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public a a(List<Pattern> patterns) {
            bypassPatterns.addAll(patterns);
            return this;
        }

        public a b(List<Uri> roots) {
            offlineRoots.addAll(roots);
            return this;
        }

        public g_2 a() {
            return new g_2(this);
        }
    }
}
