/*
 * Bridges a native download connection, identified by mCppConn, to a Java HTTP stack:
 * URLRealConnection on API 19 or lower, OkHttp above. The native side calls connectImpl, which
 * connects on the calling thread and then submits LoopAndRead to the IO executor; LoopAndRead
 * fills native-provided buffers, hands each to onRead, and ends with onSucceeded or onFailed.
 * close sets mClosed and aborts the connect or the read task; release also waits on this object's
 * monitor until LoopAndRead has returned its buffer. mStatus and mClosed are volatile because the
 * native-calling thread and the IO thread share them. The static doGet performs a one-shot GET and
 * returns a JSON string.
 */
package com.bytedance.hades.downloader.impl.okhttp;

import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import com.bytedance.hades.downloader.impl.DownloadComponentManager;
import com.bytedance.hades.downloader.impl.util.DownloadUtil;
import com.bytedance.hades.downloader.impl.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class OKHttpDownloadConnection {
    private static final String TAG = "Hades-J-OKCon";

    /**
     * Native handle passed back to every native callback so the C++ side can find its connection.
     */
    private final long mCppConn;
    private RealConnection mRealConnection;
    private volatile boolean mClosed = false;
    private volatile Status mStatus = Status.IDLE;
    private Future<?> mFuture = null;

    public OKHttpDownloadConnection(long cppConn) {
        mCppConn = cppConn;
        if (Build.VERSION.SDK_INT <= 19) {
            mRealConnection = new URLRealConnection();
        } else {
            mRealConnection = new OKHttpRealConnection();
        }
    }

    @Keep
    public static String doGet(String urlStr, String headerJsonStr) {
        try {
            JSONObject header = new JSONObject(headerJsonStr);
            if (Build.VERSION.SDK_INT <= 19) {
                return URLRealConnection.doGet(urlStr, header).toString();
            } else {
                return OKHttpRealConnection.doGet(urlStr, header).toString();
            }
        } catch (Throwable e) {
            Log.e(TAG, "doGet, e = " + e);
            // Errors are built by hand into the same shape as a success, for example
            // {"code":-509999, "response": "..."}, where quote escapes the message.
            return "{" +
                    "\"code\":" + (e instanceof IOException ? DownloadUtil.parseIOException((IOException) e) : 
                            -509999) +
                    ", \"response\": " + JSONObject.quote(String.valueOf(e)) +
                    '}';
        }
    }

    @Keep
    private void connectImpl(final String urlStr, final String headerJsonStr) {
        try {
            mStatus = Status.CONNECTING;
            JSONObject header = new JSONObject(headerJsonStr);
            mRealConnection.connect(urlStr, header);

            // close may run while connect blocks; checking here keeps a cancelled connection from
            // starting the read task.
            if (mClosed) {
                Log.i(TAG, "connectImpl: closed1");
                mStatus = Status.CANCELED;
                return;
            }

            mStatus = Status.CONNECTING;
            if (mClosed) {
                Log.i(TAG, "connectImpl: closed2");
                mStatus = Status.CANCELED;
                return;
            }
            // The read loop runs on the IO executor, so connectImpl returns to the native caller
            // as soon as headers are in.
            mFuture = DownloadComponentManager.getIOThreadExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    LoopAndRead();
                    mFuture = null;
                }
            });
        } catch (Throwable e) {
            // A throwable raised after close, such as the one cancel causes in a blocked connect,
            // counts as a cancel and reports no failure to native code.
            if (mClosed) {
                mStatus = Status.CANCELED;
                return;
            }

            int code = (e instanceof IOException) ? DownloadUtil.parseIOException((IOException) e) : -509999;
            Log.e(TAG, "connect ex: code = " + code + ", e = " + e);
            onFailed(mCppConn, code, "connectImpl: " + e);
            mStatus = Status.FAILED;
        }
    }

    private void LoopAndRead() {
        Status endRet = null;
        InputStream is = null;
        JavaBuffer buf = null;

        // This lock pairs with release: either the loop sees mClosed and exits, or it marks
        // CONNECTED before release checks the status, so release knows to wait.
        synchronized (this) {
            if (mClosed) {
                mStatus = Status.CANCELED;
                return;
            }

            mStatus = Status.CONNECTED;
        }

        // endRet starts as CONNECTED; every exit below replaces it, and the finally block
        // publishes it to mStatus.
        endRet = mStatus;
        Log.i(TAG, "LoopAndRead: START");
        try {
            is = mRealConnection.getInputStream();
            buf = obtainBuffer(mCppConn);
            while (buf != null) {
                int buflen = buf.data.length;
                int readOffset = 0;

                int read = 0;
                int remainlen = buflen;
                // Fills the whole buffer before handing it over. For example, with an 8192-byte
                // buffer, reads of 3000 and 5192 bring remainlen to 0, read stays 5192 and not -1,
                // so the buffer goes to onRead and the inner loop breaks to start on the next
                // buffer.
                while (!mClosed) {
                    if (remainlen > 0) {
                        read = is.read(buf.data, readOffset, remainlen);
                        if (read != -1) {
                            readOffset += read;
                            remainlen = buflen - readOffset;
                            continue;
                        }
                    }

                    if (readOffset > 0) {
                        // onRead takes the filled bytes and returns the next buffer to fill; a
                        // null return ends the outer loop, which then throws "buffer is null".
                        buf = onRead(mCppConn, buf.nativePtr, readOffset);
                    }

                    // At end of stream, any partial buffer has just been flushed above, so success
                    // is reported only after all data is handed over.
                    if (read == -1) {
                        // 读完啦
                        endRet = Status.SUCCEED;
                        onSucceeded(mCppConn);
                        return;
                    }
                    break;
                }

                // A close during reading becomes an exception so that the catch block records
                // CANCELED.
                if (mClosed) {
                    throw new Exception("okhttp close when read");
                }
            }
            if (buf == null) {
                throw new Exception("buffer is null");
            }
        } catch (Throwable e) {
            // Returning here still runs the finally block, which publishes endRet and wakes
            // release.
            if (mClosed) {
                endRet = Status.CANCELED;
                return;
            }

            endRet = Status.FAILED;

            int code = (e instanceof IOException) ? DownloadUtil.parseIOException((IOException) e) : -509999;
            onFailed(mCppConn, code, "LoopAndRead failed, " +  e);

        } finally {
            IOUtil.closeQuietly(is);
            // Only the buffer still held is recycled; buffers given to onRead are not recycled
            // here.
            if (buf != null) {
                recycleBuffer(mCppConn, buf.nativePtr);
            }
            mRealConnection.disconnect();

            synchronized (this) {
                mStatus = endRet;
                Log.i(TAG, "LoopAndRead: END, mClosed = " + mClosed);
                // Only release waits, and it always calls close first, so a notify is needed only
                // when mClosed is set.
                if (mClosed) {
                    notifyAll();
                }
            }
        }
    }

    @Keep
    private int getResponseCode() {
        return mRealConnection.getResponseCode();
    }

    @Keep
    private String getResponseHeaderFieldImpl(String name) {
        return mRealConnection.getResponseHeaderField(name);
    }

    /**
     * Native code calls this to allocate a JavaBuffer of the given size; it gets back the buffer's
     * nativePtr.
     */
    @Keep
    private static long createJavaBuffer(int size) {
        JavaBuffer buffer = new JavaBuffer(size);
        return buffer.nativePtr;
    }

    static native long createBuffer(JavaBuffer buffer, byte data[], int nativeDataPtr);

    @Keep
    private void close() {
        // Repeated calls do nothing, so release may call close after an earlier close.
        if (mClosed) {
            return;
        }

        Log.d(TAG, "close");
        mClosed = true;

        // cancel is used only while the call is blocked in connect; once reading, cancelling the
        // future with interruption is what stops the loop.
        if (mStatus == Status.CONNECTING) {
            // try to break connecting
            try {
                mRealConnection.cancel();
            } catch (Throwable e) {
                // do nothing
            }
        }

        if (mFuture != null) {
            // Copied to a local first because the IO task also clears mFuture when it finishes.
            Future<?> future = mFuture;
            mFuture = null;
            try {
                future.cancel(true);
            } catch (Throwable e) {
                // do nothing
            }
        }
    }

    @Keep
    private void release() {
        synchronized (this) {
            close();
            // CONNECTED persists only while LoopAndRead runs, since its finally block always
            // replaces the status. The wait ends on the notifyAll there, and an interrupt just
            // ends the wait.
            if (mStatus == Status.CONNECTED) {
                // 这里必须等到LoopAndRead结束，不然buf里内存泄漏或访问非法内存
                try {
                    Log.d(TAG, "java close wait1");
                    wait();
                    Log.d(TAG, "java close wait2");
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
        }

        Log.i(TAG, "release: END");
    }

    private native JavaBuffer obtainBuffer(long cppConn);
    private native JavaBuffer onRead(long cppConn, long bufPtr, int size);
    private native void recycleBuffer(long cppConn, long bufPtr);
    private native void onSucceeded(long cppConn);
    private native void onFailed(long cppConn, int code, String errMsg);

    private enum Status {
        IDLE, CONNECTING, CONNECTED, FAILED, SUCCEED, CANCELED
    }
}
