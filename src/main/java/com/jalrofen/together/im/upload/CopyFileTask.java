/*
 * Copies an attachment's local file into a cache directory on a worker thread. The attachment's
 * local path is repointed at the copy only when the copy succeeded. Control then returns to the
 * main thread through CopyCallbackRunner.
 */
package com.jalrofen.together.im.upload;

import com.bytedance.im.core.model.Attachment;
import com.jalrofen.together.util.FileUtils;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.VoidCallback;

import java.io.File;

class CopyFileTask implements Runnable {

    final String localPath;
    final File cacheDir;
    final Attachment attachment;
    final VoidCallback callback;

    CopyFileTask(
            MessageUploader uploader, String localPath, File cacheDir, Attachment attachment,
            VoidCallback callback) {
        this.localPath = localPath;
        this.cacheDir = cacheDir;
        this.attachment = attachment;
        this.callback = callback;
    }

    @Override
    public void run() {
        File originFile = new File(localPath);
        // The copy keeps the source file name: /a/b/photo.jpg with cache dir /c becomes
        // /c/photo.jpg.
        File targetFile = new File(cacheDir, originFile.getName());
        boolean result = FileUtils.copyFile(originFile, targetFile);
        if (result && targetFile.exists()) {
            attachment.setLocalPath(targetFile.getAbsolutePath());
        }
        // Posted whether or not the copy succeeded, so a failed copy still completes the caller's
        // flow.
        ThreadUtil.runOnMainThread(new CopyCallbackRunner(this));
    }

}
