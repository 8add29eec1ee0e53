package com.jalrofen.together.im.upload;

import com.bytedance.im.core.model.Message;

// a:获取远程URL失败，b:获取远程URL成功，c:上传失败，d:进度变化，e:上传成功
public abstract class MessageUploadCallback {

    /**
     * Every method except d receives isFinal. d reports a progress change and carries no flag.
     */
    public abstract void a(Message message, boolean isFinal);

    public abstract void b(Message message, boolean isFinal);

    public abstract void c(Message message, boolean isFinal);

    public abstract void d(Message message);

    public abstract void e(Message message, boolean isFinal);
}
