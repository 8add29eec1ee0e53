// Stand-in for the ByteDance TTNet Cronet library: holds the app's Cronet adapter.
package org.chromium;

import com.bytedance.ttnet.cronet.a;

public class CronetAppProviderManager {
    private static final CronetAppProviderManager INSTANCE = new CronetAppProviderManager();

    private volatile a adapter;

    public static CronetAppProviderManager inst() {
        return INSTANCE;
    }

    public void setAdapter(a adapter) {
        this.adapter = adapter;
    }
}
