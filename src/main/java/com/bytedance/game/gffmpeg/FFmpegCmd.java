/*
 * Runs ffmpeg argument lists through a native exec, one at a time, using a static FIFO queue. The
 * head task stays queued while it runs. A completion result passed to onExecuted removes it and
 * starts the next task. Progress, error log text and the final result go through onErrorLog,
 * onProgress and onExecuted to one shared listener wrapper, which the running task points at its
 * own listener. The class also builds concat commands from a temporary list file and reads media
 * info through MediaExtractor or a native JSON parser.
 */
package com.bytedance.game.gffmpeg;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class FFmpegCmd {
    public static final String TAG = "FFmpegCmd";
    private static final String TEMP_CONCAT_TXT_FILE = "tempConcatText.txt";

    static {
        // Loads the native library when the class loads, before exec or parseVideoInfo can be
        // called.
        GameFFmpegManager.loadLibrary();
    }

    /**
     * The callback level is raised to at least INFO before it is passed to native code.
     */
    public class FFmpegLogLevel {
        public static final int DEBUG = 1;
        public static final int INFO = 2;
        public static final int WARN = 3;
        public static final int ERROR = 4;
        public static final int QUIET = 5;
    }

    /**
     * Writes a list file and queues "ffmpeg -f concat -safe 0 -i <list> -c copy -y <out>". No
     * source file is given, so the duration is 0 and no progress is ever forwarded.
     */
    public static void concat(Context context, List<String> videoPaths,
                              String outVideoPath, OnCmdExecListener listener,
                              int callbackLogLevel, int logLevel) {
        if (callbackLogLevel < FFmpegLogLevel.INFO) {
            callbackLogLevel = FFmpegLogLevel.INFO;
        }
        // The list file is written under the queue lock, so it is not replaced while a running
        // command reads it.
        synchronized (sFFmpegCMDQueue) {
            // A list file that cannot be written is reported as -998, and nothing is queued.
            String tempTxtPath = createTempConcatTxtFile(context, videoPaths);
            if (tempTxtPath == null) {
                if (listener != null) {
                    listener.onFailure(-998, "tempConcatFile is null!");
                }
                return;
            }
            CmdList cl = new CmdList();
            cl.append("ffmpeg");
            cl.append("-f");
            cl.append("concat");
            cl.append("-safe");
            cl.append("0");
            cl.append("-i");
            cl.append(tempTxtPath);
            cl.append("-c");
            cl.append("copy");
            cl.append("-y");
            cl.append(outVideoPath);
            execCmd(null, cl, listener, callbackLogLevel, logLevel);
        }
    }

    /**
     * Writes one quoted line per path to a fixed file name in the app's external files directory
     * "g", overwriting any earlier list. It returns null if the directory is unavailable or the
     * write fails.
     */
    private static String createTempConcatTxtFile(Context context, List<String> videoPaths) {
        File saveDirectory;
        File outDir = context.getExternalFilesDir("g");
        if (outDir != null && (outDir.exists() || outDir.mkdirs())) {
            saveDirectory = outDir;
        } else {
            return null;
        }

        File outputFile = new File(saveDirectory, TEMP_CONCAT_TXT_FILE);
        try {
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();

            FileWriter fileWriter = new FileWriter(outputFile);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            // Example: a/it's.mp4 is written as file 'a/it'\''s.mp4'.
            for (String videoPath : videoPaths) {
                // Escape single quotes so a path cannot break out of the quoted entry
                bufferedWriter.write("file '" + videoPath.replace("'", "'\\''") + "'");
                bufferedWriter.newLine();
            }
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return outputFile.getAbsolutePath();
    }

    /**
     * The return value is ignored by the caller; success or failure is taken from onExecuted
     * instead.
     */
    private static native int exec(int length, String[] command, int callbackLogLevel, int logLevel);

    public interface OnCmdExecListener {
        void onProgress(float progress);

        void onSuccess();

        void onFailure(int code, String msg);
    }

    /**
     * The head is the running task and is removed only when that task finishes, so later tasks
     * wait their turn.
     */
    public static final LinkedList<Runnable> sFFmpegCMDQueue = new LinkedList<>();

    /**
     * Wraps the command in a task and queues it. When the task runs, it points the shared wrapper
     * at this listener and at the source duration, then calls the native exec.
     */
    public static void execCmd(@Nullable final String origVideoFile, final CmdList cmd, @NonNull final OnCmdExecListener listener, final int callbackLogLevel, final int logLevel) {
        synchronized (sFFmpegCMDQueue) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    int cbLevel = callbackLogLevel;
                    if (cbLevel < FFmpegLogLevel.INFO) {
                        cbLevel = FFmpegLogLevel.INFO;
                    }
                    final String[] cmds =
                            cmd.toArray(new String[cmd.size()]);
                    // Only one wrapper exists, so the queue's one-at-a-time order is what keeps
                    // each listener paired with its own command.
                    sOnCmdExecListener.mListener = listener;
                    sOnCmdExecListener.mDuration = getVideoDuration(origVideoFile);
                    try {
                        exec(cmds.length, cmds, cbLevel, logLevel);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // A throw from exec is turned into failure -999, which also removes this
                        // task and starts the next.
                        sOnCmdExecListener.onFailure(-999);
                    }
                }
            };
            sFFmpegCMDQueue.add(task);
            // Only start right away when no other command is queued ahead
            if (sFFmpegCMDQueue.peek() == task) {
                // Runs the new head without removing it; removal waits for its completion
                // callback.
                runNextCMD(false);
            }
        }
    }

    /**
     * With head=true the finished task is polled off first. The task runs on the calling thread
     * while the lock is held; the lock is reentrant, so a completion on that thread can call this
     * again.
     */
    private static void runNextCMD(boolean head) {
        synchronized (sFFmpegCMDQueue) {
            if (head) {
                sFFmpegCMDQueue.poll();
            }
            Runnable next = sFFmpegCMDQueue.peek();
            if (next != null) {
                next.run();
            }
        }
    }

    private static WrapperInnerListener sOnCmdExecListener = new WrapperInnerListener(null, 0);

    /**
     * Returns seconds: a metadata duration of "12345" ms gives 12.345. An empty path, missing
     * metadata or any error gives 0.
     */
    public static float getVideoDuration(String videoPath) {
        float videoDuration = 0.0f;
        if (TextUtils.isEmpty(videoPath)) {
            return videoDuration;
        }

        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(videoPath);
                videoDuration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0f;
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoDuration;
    }

    private static class WrapperInnerListener {
        private OnCmdExecListener mListener;
        private StringBuffer mLogSb = new StringBuffer();
        private float mDuration;

        public WrapperInnerListener(OnCmdExecListener listener, float duration) {
            mListener = listener;
            mDuration = duration;
        }

        public void appendLog(String log) {
            mLogSb.append(log);
        }

        /**
         * Progress is divided by the source duration and capped at 1: with duration 12.5, progress
         * 5 gives 0.4 and 15 gives 1.0. With duration 0, nothing is forwarded.
         */
        public void onProgress(float progress) {
            if (mDuration != 0) {
                progress /= mDuration;
                if (progress > 1.0f) {
                    progress = 1.0f;
                }
                mListener.onProgress(progress);
            }
        }

        /**
         * Sends at most the first 2048 characters of the collected log, clears the log, notifies
         * and drops the listener, then advances the queue.
         */
        public void onFailure(int code) {
            String tempLogSb = "";
            try {
                tempLogSb = (mLogSb.length() > 2048 ? mLogSb.substring(0, 2048) : mLogSb.toString());
            } catch (Throwable e) {
                e.printStackTrace();
                tempLogSb = "mLogSb error: " + e.getMessage();
            }

            mLogSb = new StringBuffer();
            if (mListener != null) {
                mListener.onFailure(code, tempLogSb);
                mListener = null;
            }
            runNextCMD(true);
        }

        /**
         * Clears the log, notifies and drops the listener, then starts the next queued command.
         */
        public void onSuccess() {
            mLogSb = new StringBuffer();
            if (mListener != null) {
                mListener.onSuccess();
            }
            mListener = null;
            runNextCMD(true);
        }
    }

    public static void onErrorLog(String log) {
        if (sOnCmdExecListener != null) {
            sOnCmdExecListener.appendLog(log);
        }
    }

    public static void onProgress(float progress) {
        if (sOnCmdExecListener != null) {
            sOnCmdExecListener.onProgress(progress);
        }
    }

    /**
     * Code 0 means success; any other code is reported as a failure with that code.
     */
    public static void onExecuted(int code) {
        if (sOnCmdExecListener != null) {
            if (code == 0) {
                sOnCmdExecListener.onSuccess();
            } else {
                sOnCmdExecListener.onFailure(code);
            }
        }
    }

    @Nullable
    public static GVideoInfo parseMediaInfo(@NonNull String mediaPath, int mediaType) {
        GVideoInfo mediaInfo = new GVideoInfo();
        try {
            if (mediaType == 0) {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(mediaPath);
                int trackCount = extractor.getTrackCount();
                // Use the duration of the first audio track.
                for (int i = 0; i < trackCount; i++) {
                    MediaFormat mediaFormat = extractor.getTrackFormat(i);
                    if (mediaFormat.containsKey(MediaFormat.KEY_MIME) &&
                            mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("audio")) {
                        mediaInfo.durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                        return mediaInfo;
                    }
                }
            } else {
                String jsonInfo = parseVideoInfo(mediaPath);
                if (TextUtils.isEmpty(jsonInfo)) {
                    return null;
                }
                JSONObject jsonObject = new JSONObject(jsonInfo);
                mediaInfo.width = jsonObject.optInt("width", 0);
                mediaInfo.height = jsonObject.optInt("height", 0);
                mediaInfo.durationUs = jsonObject.optLong("durationUs", 0);
                mediaInfo.rotate = jsonObject.optInt("rotate", 0);
                mediaInfo.timeBase = jsonObject.optString("time_base");
                return mediaInfo;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    private static native String parseVideoInfo(@NonNull String mediaPath);
}
