/*
 * Lets the first process to lock the file push_message_db.lock in the app files directory find out
 * that it came first. isFirstLockFile creates the file if needed and calls tryLock, which keeps
 * the open RandomAccessFile and its exclusive FileLock in the singleton's fields. The lock is held
 * until unlock releases it and closes both. A process that finds the lock taken gets false.
 */
package com.bytedance.push.helper;

import android.content.Context;
import android.os.Build;

import com.bytedance.push.utils.LogUtils;
import com.ss.android.message.util.MessageUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class FileLockHelper {

    private RandomAccessFile lockFile;
    private FileLock fileLock;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private volatile static FileLockHelper instance;

    private FileLockHelper() {
    }

    public static FileLockHelper getInstance() {
        if (instance == null) {
            synchronized (FileLockHelper.class) {
                if (instance == null) {
                    instance = new FileLockHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only if a held lock was released; the lock and file are closed even when
     * release fails, and false is returned when no lock is held.
     */
    public boolean unlock() {
        boolean released = false;
        if (fileLock != null) {
            try {
                fileLock.release();
                released = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // FileLock.close() exists only from API 19.
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        fileLock.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (lockFile != null) {
                    try {
                        lockFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return released;
    }

    /**
     * Returns false both when another process holds the lock and when any step throws.
     */
    public boolean isFirstLockFile(Context service) {
        try {
            File lockFile = new File(service.getFilesDir(), "push_message_db" + ".lock");
            // A directory with the lock file's name would stop the file from being created, so it
            // is deleted first.
            if (lockFile.isDirectory()) {
                lockFile.delete();
            }
            if (!lockFile.exists()) {
                lockFile.createNewFile();
            }
            boolean isFirst = tryLock(lockFile);
            if (LogUtils.debug()) {
                LogUtils.d("FileLockHelper", "isFirstLockFile: sIsFirst = " + isFirst  + "  process = " + MessageUtils.getCurProcessName(service) + lockFile.getPath());
            }
            return isFirst;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean tryLock(File lockFile) {
        if (!lockFile.exists()) {
            return false;
        }
        try {
            this.lockFile = new RandomAccessFile(lockFile, "rwd");
            // FileChannel.tryLock() requests an exclusive lock over the whole file without
            // blocking. The channel stays open so the lock persists.
            FileLock lock = this.lockFile.getChannel().tryLock();
            if (lock != null) {
                fileLock = lock;
            } else {
                // Held by another process: tryLock gives null, so the file is closed here.
                this.lockFile.close();
            }
            return fileLock != null && fileLock.isValid();
        } catch (Throwable e) {
            // EAGAIN from fcntl means another process holds the lock, an expected case, so only
            // other errors are printed.
            boolean isFileLockExist = e instanceof IOException && e.getMessage().contains("fcntl failed: EAGAIN");
            if (!isFileLockExist) {
                e.printStackTrace();
            }
            if (this.lockFile != null) {
                try {
                    this.lockFile.close();
                } catch (IOException ignored) {
                }
            }
        }

        return false;
    }
}
