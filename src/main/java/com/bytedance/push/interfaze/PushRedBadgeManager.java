package com.bytedance.push.interfaze;

public interface PushRedBadgeManager {
    void init();

    void onReceivePushRedbadge(int count);
}
