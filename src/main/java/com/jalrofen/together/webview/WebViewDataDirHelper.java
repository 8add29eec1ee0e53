/*
 * Prepares WebView data storage for several processes on API 28 and above, and should run before
 * the process creates any WebView. The main process checks app_webview/webview_data.lock. If the
 * lock is held elsewhere, or opening it fails, the file is deleted and recreated. Other processes
 * call WebView.setDataDirectorySuffix with their process name, so each uses its own data
 * directory. createLockFile recreates the file only after a successful delete.
 */
package com.jalrofen.together.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ProcessUtil;
import com.jalrofen.together.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class WebViewDataDirHelper {
    private final static String tag = CommonUtil.addAppPrefix("Target28WebViewFixHelper");

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static void checkWebViewLock(Context context) {
        String processName = ProcessUtil.getProcessName(context);
        String dataDir = context.getDataDir().getAbsolutePath();
        String lockFileName = dataDir + "/app_webview/webview_data.lock";

        File checkWebViewLockFile = new File(lockFileName);
        if (!checkWebViewLockFile.exists()) return;

        try (RandomAccessFile lockRandomAccessFile = new RandomAccessFile(checkWebViewLockFile, "rw")) {
            // tryLock returns null when another process holds an overlapping lock. A lock that was
            // acquired is released at once, since only the test matters.
            FileLock fileLock = lockRandomAccessFile.getChannel().tryLock();
            if (fileLock != null) {
                fileLock.close();
            } else {
                // 锁被其他进程持有，删除并重新创建锁文件
                boolean needDelete = checkWebViewLockFile.delete();
                boolean isCreateNew = createLockFile(checkWebViewLockFile, needDelete);
                HamletLogUtil.d(tag, "web_view.lock locked, need delete:" + needDelete + " isCreateNew:" + isCreateNew);
            }
        } catch (Exception e) {
            boolean needDelete = false;
            if (checkWebViewLockFile.exists()) {
                needDelete = checkWebViewLockFile.delete();
            }
            boolean isCreateNew = createLockFile(checkWebViewLockFile, needDelete);
            HamletLogUtil.e(tag, "web_view.lock locked, need delete:" + needDelete + " isCreateNew:" + isCreateNew + " e:" + e.getMessage());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static void setWebViewDataSuffix(Context context) {
        String processName = ProcessUtil.getProcessName(context);
        HamletLogUtil.d(tag, "initWebViewDataDirectory process = " + processName);
        try {
            // Errors are logged rather than thrown, so startup continues with the shared
            // directory.
            WebView.setDataDirectorySuffix(processName);
        } catch (Exception e) {
            HamletLogUtil.e(tag, "setDataDirectorySuffix error " + e.getMessage() + ", process = " + processName);
        }
    }

    public static void init(boolean isMainProcess, Context context) {
        // Below API 28 nothing is done in any process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isMainProcess) {
                checkWebViewLock(context);
            } else {
                setWebViewDataSuffix(context);
            }
        }
    }

    /**
     * Creates a new empty file only when the delete succeeded and the file is now absent. It
     * returns true only when a new file was made, so a failed delete gives false without touching
     * the file.
     */
    private static boolean createLockFile(File file, boolean needDelete) {
        if (needDelete && !file.exists()) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
