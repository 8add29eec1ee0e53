package com.bytedance.ttgame.module.share.api.callback;

import com.bytedance.ttgame.module.share.api.entity.TTShareDownloadStatus;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTSharePermissionType;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.entity.TTShareStatus;

/**
 * Events of one share, delivered to the TTShareModel's callback.
 */
public interface TTShareEventCallback {
    void onShareResultEvent(TTShareResult result);

    void onStatusEvent(TTShareStatus status);

    void onDownloadEvent(TTShareDownloadStatus status, String errorString, TTShareModel model);

    void onPermissionGrantedEvent(TTSharePermissionType type, TTShareModel params, String shareToken);

    /**
     * Ignores every event; callers override the ones they want.
     */
    class EmptyShareEventCallBack implements TTShareEventCallback {
        @Override
        public void onShareResultEvent(TTShareResult result) {
        }

        @Override
        public void onStatusEvent(TTShareStatus status) {
        }

        @Override
        public void onDownloadEvent(TTShareDownloadStatus status, String errorString, TTShareModel model) {
        }

        @Override
        public void onPermissionGrantedEvent(TTSharePermissionType type, TTShareModel params, String shareToken) {
        }
    }
}
