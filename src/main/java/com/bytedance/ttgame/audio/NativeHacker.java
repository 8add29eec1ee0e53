/*
 * Java side of the native capture library: a shared direct ByteBuffer holds each audio frame, and
 * notifyHandleByteBuffer fans it out to two weakly held listener lists. AudioCallback listeners
 * get a byte[] copy, while AudioDataListener listeners get the direct buffer itself and are the
 * only ones told about native state errors. changeState starts capture, creating and registering
 * the buffer on the first start, or stops it. The lists are CopyOnWriteArrayList, so adds and
 * removes need no extra locking.
 */
package com.bytedance.ttgame.audio;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeHacker {
    public static final int STATE_START = 1;
    public static final int STATE_STOP = 2;

    /**
     * Listeners are held weakly, so registration does not keep them alive. Cleared references stay
     * in the list and still count in getAudioCallbackListSize and getAudioDataListenerListSize.
     */
    private static List<WeakReference<AudioCallback>> sAudioCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Holds AudioDataListener registrations, weakly like the AudioCallback list.
     */
    private static List<WeakReference<AudioDataListener>> sAudioCallback2List = new CopyOnWriteArrayList<>();

    /**
     * Direct buffer capacity: 50 * 8 * 1024 = 409600 bytes.
     */
    private static int MAX_SIZE = 50 * 8 * 1024;
    /**
     * Reused copy for AudioCallback delivery; it grows to the largest frame seen and never
     * shrinks, so a callback may get an array longer than the current frame.
     */
    public static byte[] target;
    /**
     * Created on the first start and handed to native code through captureHook; unhook sets it
     * back to null.
     */
    public static ByteBuffer directByteBuffer;

    /**
     * Returns the native captureData result for state 1 (start) or 2 (stop), and -1 for any other
     * value.
     */
    public static int changeState(int state) {
        int result;
        switch (state) {
            case STATE_START:
                ensureJavaCapture();
                result = captureData(true);
                break;
            case STATE_STOP:
                result = captureData(false);
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * Allocates the buffer in native byte order and passes it to native code only once; later
     * starts reuse it until unhook clears the field.
     */
    private static synchronized void ensureJavaCapture() {
        if (directByteBuffer == null) {
            directByteBuffer = ByteBuffer.allocateDirect(MAX_SIZE).order(ByteOrder.nativeOrder());
            captureHook(directByteBuffer);
        }
    }

    public static int getAudioCallbackListSize() {
        int size = sAudioCallbackList.size();
        return size;
    }

    public static int getAudioDataListenerListSize() {
        return sAudioCallback2List.size();
    }

    /**
     * Copies sampleCounts * channel * bitWidth bytes; for example, 480 samples, 2 channels and
     * bitWidth 2 copy 1920 bytes, and a length above 409600 makes get throw
     * BufferUnderflowException. The copy is made only when an AudioCallback is registered. get
     * advances the buffer position, so the second rewind lets data listeners read from position 0.
     */
    private static void handleData(long trackId, long userId, int sampleSize, int channel, int bitWidth, int sampleCounts, int audioFormat) {
        if (!sAudioCallbackList.isEmpty()) {
            int length = sampleCounts * channel * bitWidth;
            if (null == target || target.length < length) {
                target = new byte[length];
            }
            ((Buffer) directByteBuffer).rewind();
            directByteBuffer.get(target, 0, length);
            for (int i = 0; i < sAudioCallbackList.size(); i++) {
                AudioCallback callback = sAudioCallbackList.get(i).get();
                if (callback != null) {
                    callback.onHandleData(trackId, userId, sampleSize, channel, bitWidth, sampleCounts, audioFormat, target);
                }
            }
        }
        if (!sAudioCallback2List.isEmpty()) {
            ((Buffer) directByteBuffer).rewind();
            for (int i = 0; i < sAudioCallback2List.size(); i++) {
                AudioDataListener callback = sAudioCallback2List.get(i).get();
                if (callback != null) {
                    callback.onHandleData(trackId, userId, sampleSize, channel, bitWidth, sampleCounts, audioFormat, directByteBuffer);
                }
            }
        }
    }

    /**
     * trackId and userId come last here but first in handleData; always returns true, and logs
     * each frame only in debug mode.
     */
    public static boolean notifyHandleByteBuffer(int sampleSize, int channel, int bitWidth, int sampleCounts, int audioFormat, long trackId, long userId) {
        if (AudioHook.isDebug()) {
            AudioLog.v("notifyHandleByteBuffer:" + sampleSize + ", sampleCounts:" + sampleCounts + ", channel:" + channel + " bitWdith:" + bitWidth + "audioFormat:" + audioFormat
                    + ", trackId:" + trackId + ", userId:" + userId);
        }
        handleData(trackId, userId, sampleSize, channel, bitWidth, sampleCounts, audioFormat);
        return true;
    }

    /**
     * Only AudioDataListener registrations receive state errors; cleared references are skipped.
     */
    static void onNativeStateError(int stateStart, int error, String msg) {
        if (AudioHook.isDebug()) {
            AudioLog.v("onNativeStateError: state=" + stateStart + ", errorCode=" + error + ", msg=" + msg);
        }
        for (int i = 0; i < sAudioCallback2List.size(); i++) {
            AudioDataListener callback = sAudioCallback2List.get(i).get();
            if (callback != null) {
                callback.onNativeStateError(stateStart, error, msg);
            }
        }
    }

    /**
     * Skips null and any callback already present by identity, so registering twice still leaves
     * one entry; a cleared reference never matches.
     */
    public static void registerCallback(AudioCallback callback) {
        if (null != callback) {
            int index = -1;
            for (int i = 0; i < sAudioCallbackList.size(); i++) {
                if (sAudioCallbackList.get(i).get() == callback) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                sAudioCallbackList.add(new WeakReference<>(callback));
            }
        }
    }

    /**
     * Clearing the field makes the next start allocate a new buffer and pass it to captureHook
     * again.
     */
    public static void unhook() {
        captureUnhook();
        directByteBuffer = null;
    }

    /**
     * Removes the first entry whose referent is the same object; returns false for null or when it
     * is not found, and leaves cleared entries in place.
     */
    public static boolean unregisterCallback(AudioCallback callback) {
        if (null != callback) {
            int index = -1;
            for (int i = 0; i < sAudioCallbackList.size(); i++) {
                if (sAudioCallbackList.get(i).get() == callback) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                sAudioCallbackList.remove(index);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the same identity check as the AudioCallback overload, on the data-listener list.
     */
    public static void registerCallback(AudioDataListener callback) {
        if (null != callback) {
            int index = -1;
            for (int i = 0; i < sAudioCallback2List.size(); i++) {
                if (sAudioCallback2List.get(i).get() == callback) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                sAudioCallback2List.add(new WeakReference<>(callback));
            }
        }
    }


    /**
     * Mirrors the AudioCallback removal on the data-listener list.
     */
    public static boolean unregisterCallback(AudioDataListener callback) {
        if (null != callback) {
            int index = -1;
            for (int i = 0; i < sAudioCallback2List.size(); i++) {
                if (sAudioCallback2List.get(i).get() == callback) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                sAudioCallback2List.remove(index);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * These are bound to the loaded native library; calling one before it loads throws
     * UnsatisfiedLinkError.
     */
    private static native int captureData(boolean start);

    private static native void captureHook(ByteBuffer buffer);

    private static native void captureUnhook();

    static native int enableHook(int feature, boolean on);

    static native int forceDisableHook(int feature, boolean disable);

    static native boolean initAudioManager();

    static native int initHookConfig(String cachePath);

    static native boolean isHookEnable();

    static native boolean native_supportAudioCapture();

    static native void setHookDataAvailable(boolean available);

    static native void setLogLevel(int level);
}
