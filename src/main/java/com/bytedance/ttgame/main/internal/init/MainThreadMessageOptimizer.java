/*
 * Moves a pending activity-launch or activity-pause message to the head of the main thread's
 * message queue so it is dispatched next. The constructor of the singleton uses reflection once to
 * find the activity thread's handler, the main queue, the two message codes and the private
 * queue-link fields. If any of these lookups fails, it marks itself unavailable. start(type)
 * installs a logging printer on the main looper and arms one type. On each later dispatch the
 * printer walks the queue, and when moveMessageToFront succeeds it records that type as done in
 * optMaps, so it is not tried again until the next resetState.
 */
package com.bytedance.ttgame.main.internal.init;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.util.Printer;

import androidx.annotation.Keep;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * Moves the main thread's PAUSE_ACTIVITY / LAUNCH_ACTIVITY messages to the front of the
 * main message queue so they are handled before other pending messages.
 */
@Keep
public class MainThreadMessageOptimizer {
    private static final String TAG = "MainMsgOpt";
    /**
     * Values callers pass to start and resetState to pick which message to move; they are not
     * message codes, which live in LAUNCH_ACTIVITY and PAUSE_ACTIVITY below.
     */
    private static final int LAUNCH_ACTIVITY_TYPE = 1;
    private static final int PAUSE_ACTIVITY_TYPE = 0;
    private static volatile MainThreadMessageOptimizer sInstance;
    private Class<?> activityThreadClass = null;
    private Class<?> handlerClass = null;
    private Class<?> messageQueueClass = null;
    private Class<?> messageClass = null;
    private boolean available = true;
    private Handler mH = null;
    private MessageQueue mainMessageQueue = null;
    /**
     * Type armed by the last resetState, -1 before the first one; volatile because the printer
     * reads it on the main thread.
     */
    private volatile int optType = -1;
    private Printer msgListener = null;
    /**
     * Per type: false while armed and not yet moved, true once moved; the printer skips a type
     * whose entry is missing or true.
     */
    private final ConcurrentHashMap<Integer, Boolean> optMaps = new ConcurrentHashMap<>();
    Field nextField;
    Field mMessagesField;
    /**
     * The what codes read from the handler's fields in the constructor and compared against
     * Message.what during the queue walk.
     */
    private int LAUNCH_ACTIVITY;
    private int PAUSE_ACTIVITY;

    @SuppressLint("PrivateApi")
    private MainThreadMessageOptimizer() {
        // Any failure lands in the catch and leaves available false, so start becomes a no-op; a
        // null handler also ends here, because mH.getClass() then throws.
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            handlerClass = Class.forName("android.os.Handler");
            messageQueueClass = Class.forName("android.os.MessageQueue");
            messageClass = Class.forName("android.os.Message");
            mH = hookActivityThreadHandler();
            mainMessageQueue = hookMainMessageQueue(mH);
            Field declaredField = mH.getClass().getDeclaredField("LAUNCH_ACTIVITY");
            declaredField.setAccessible(true);
            LAUNCH_ACTIVITY = (int) declaredField.get(mH);
            declaredField = mH.getClass().getDeclaredField("PAUSE_ACTIVITY");
            declaredField.setAccessible(true);
            PAUSE_ACTIVITY = (int) declaredField.get(mH);
            // mMessages is the head of the queue's linked messages and next is the link between
            // them; together they let moveMessageToFront walk the pending messages.
            mMessagesField = messageQueueClass.getDeclaredField("mMessages");
            mMessagesField.setAccessible(true);
            nextField = messageClass.getDeclaredField("next");
            nextField.setAccessible(true);
            Log.d(TAG, "init main msg opt success");
        } catch (Throwable t) {
            Log.e(TAG, "failed to get system class");
            available = false;
        }
    }

    public static MainThreadMessageOptimizer getInstance() {
        // Double-checked locking: volatile sInstance makes the fully built object visible to
        // threads that skip the lock.
        if (sInstance == null) {
            synchronized (MainThreadMessageOptimizer.class) {
                if (sInstance == null) {
                    sInstance = new MainThreadMessageOptimizer();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the message linked after msg, or null at the end of the list, when the field was
     * never found, or on a reflection error; the walk in moveMessageToFront stops on null.
     */
    private Message getNextMessage(Message msg) {
        try {
            if (nextField == null) {
                return null;
            }
            Object messageObj = nextField.get(msg);
            if (messageObj != null) {
                return (Message) messageObj;
            }

        } catch (Exception e) {
            Timber.e(TAG, e.getMessage());
        }
        return null;
    }

    private Handler hookActivityThreadHandler() {
        try {
            // currentActivityThread is static, so invoke takes null as its receiver; any failure
            // returns null.
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            Field mHField = activityThreadClass.getDeclaredField("mH");
            mHField.setAccessible(true);
            return (Handler) mHField.get(currentActivityThread);
        } catch (Throwable t) {
            return null;
        }
    }

    private MessageQueue hookMainMessageQueue(Handler mH) {
        try {
            // From API 23 Looper.getQueue is public; earlier versions read the handler's private
            // mQueue, the queue of the looper the handler was built on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Looper.getMainLooper().getQueue();
            }
            Field mQueueField = handlerClass.getDeclaredField("mQueue");
            mQueueField.setAccessible(true);
            MessageQueue messageQueue = (MessageQueue) mQueueField.get(mH);
            return messageQueue;
        } catch (Throwable t) {
            Timber.e(TAG, t.getMessage());
            return null;
        }
    }

    /* Finds the first queued message with the given what for the handler and re-sends it at the front */
    private boolean moveMessageToFront(Handler handler, MessageQueue queue, int what) {
        // Walks from the head message through next links until the first match or the end of the
        // list.
        try {
            if (mMessagesField == null) {
                return false;
            }
            Message curMessage = (Message) mMessagesField.get(queue);
            if (curMessage == null) {
                return false;
            }
            for (; ; ) {
                // Matching the target as well as what keeps another handler's message that shares
                // the code from being moved.
                if (curMessage.what == what && curMessage.getTarget() == handler) {
                    // Copy first, because removeMessages recycles the original and re-sending it
                    // would post a cleared object.
                    Message temp = Message.obtain(curMessage);
                    // Removes every pending message with this code on the handler, so duplicates
                    // collapse into the single copy sent next.
                    handler.removeMessages(curMessage.what);
                    // Enqueued with time 0, which places it ahead of every timed message.
                    handler.sendMessageAtFrontOfQueue(temp);
                    return true;
                }
                curMessage = getNextMessage(curMessage);
                if (curMessage == null) {
                    break;
                }
            }
        } catch (Exception e) {
            Timber.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Looper calls the printer's println before and after each dispatched message, so the check
     * runs on the main thread between dispatches.
     */
    private void setPrinter() {
        msgListener = new Printer() {
            // Once set, this latch blocks every later pause move for the printer's lifetime, even
            // after resetState re-arms the pause type; the launch case has no latch and retries
            // after each re-arm.
            private boolean pauseOptDone = false;

            @Override
            public void println(String message) {
                Boolean opted = optMaps.get(optType);
                if (opted == null || opted) {
                    return;
                }
                switch (optType) {
                    case PAUSE_ACTIVITY_TYPE:
                        if (pauseOptDone) {
                            return;
                        }
                        pauseOptDone = moveMessageToFront(mH, mainMessageQueue, PAUSE_ACTIVITY);
                        if (pauseOptDone) {
                            Log.e(TAG, "PAUSE_ACTIVITY opt success");
                            optMaps.put(optType, true);
                        }
                        break;
                    case LAUNCH_ACTIVITY_TYPE:
                        if (moveMessageToFront(mH, mainMessageQueue, LAUNCH_ACTIVITY)) {
                            Log.e(TAG, "LAUNCH_ACTIVITY opt success");
                            optMaps.put(optType, true);
                        }
                        break;
                }
            }
        };
        // Replaces any printer already set on the main looper, since the looper holds only one.
        Looper.getMainLooper().setMessageLogging(msgListener);
    }

    /**
     * Arms a type for the next dispatch; types other than 0 and 1 get a map entry but match no
     * case, so nothing moves.
     */
    public void resetState(int type) {
        optType = type;
        optMaps.put(optType, false);
    }

    public void start(int type) {
        if (!available) {
            return;
        }
        // Installs the printer on the first start only; later calls just re-arm.
        if (msgListener == null) {
            setPrinter();
        }
        Log.e(TAG, "start " + type);
        resetState(type);
    }
}
