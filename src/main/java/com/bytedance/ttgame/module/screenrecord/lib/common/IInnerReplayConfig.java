package com.bytedance.ttgame.module.screenrecord.lib.common;

/**
 * What the replay module reads about the host SDK: who plays, on which server and where the
 * backend is.
 */
public interface IInnerReplayConfig {
    String getSdkOpenId();

    String getHost();

    int getServerId();

    String getRoleId();

    int getRegion();

    String getDeviceId();
}
