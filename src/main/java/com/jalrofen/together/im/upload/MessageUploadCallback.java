package com.jalrofen.together.im.upload;

import com.bytedance.im.core.model.Message;

// onGetUrlFail:获取远程URL失败，onGetUrlSuccess:获取远程URL成功，onUploadFail:上传失败，onUploadProgress:进度变化，onUploadSuccess:上传成功
public abstract class MessageUploadCallback {

    /**
     * Every method except onUploadProgress receives isFinal. onUploadProgress reports a progress change and carries no flag.
     */
    public abstract void onGetUrlFail(Message message, boolean isFinal);

    public abstract void onGetUrlSuccess(Message message, boolean isFinal);

    public abstract void onUploadFail(Message message, boolean isFinal);

    public abstract void onUploadProgress(Message message);

    public abstract void onUploadSuccess(Message message, boolean isFinal);
}
