// Stand-in for the ByteDance TTNet Cronet library: holds the app's Cronet adapter.
package org.chromium;

import com.bytedance.ttnet.cronet.a;

public class CronetDependManager {
    private static final CronetDependManager INSTANCE = new CronetDependManager();

    private volatile a adapter;

    public static CronetDependManager inst() {
        return INSTANCE;
    }

    public void setAdapter(a adapter) {
        this.adapter = adapter;
    }
}
