package com.bytedance.geckox.listener;

import com.bytedance.geckox.model.UpdatePackage;

import java.util.List;
import java.util.Map;

/**
 * Progress of one check-update call; override what is needed. onUpdateFinish always comes last.
 */
public abstract class GeckoUpdateListener {
    /** The server's answer: access key -> packages to update. */
    public void onCheckServerVersionSuccess(Map<String, List<UpdatePackage>> packages) {
    }

    public void onCheckServerVersionFail(Throwable e) {
    }

    public void onUpdateSuccess(String channel, long version) {
    }

    public void onUpdateFailed(String channel, Throwable e) {
    }

    public void onUpdateFinish() {
    }
}
