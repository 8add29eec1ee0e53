/*
 * Runs GL work for a renderer on its own message thread. The notify methods post commands to an
 * IHandler, and handleCmd, called back on that thread, dispatches them to initEgl, to the
 * subclass's onFrameReceived, or to toJson for teardown. The eglCore created by initEgl is the
 * shared state, and a subclass can draw with it only between a successful init and release. Since
 * isRelease stays true until eglCore exists, the init command needs to be posted before frames.
 */
package com.bytedance.ttgame.record.video.gl;

import android.opengl.EGLContext;
import android.opengl.GLES20;

import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.EventRecord;
import com.bytedance.ttgame.record.video.SettingsManager;
import com.bytedance.ttgame.record.video.grafika.EglCore;
import com.bytedance.ttgame.record.video.utils.AtomicHandler;
import com.bytedance.ttgame.record.video.utils.HandlerWrapper;
import com.bytedance.ttgame.record.video.utils.IHandler;
import com.bytedance.ttgame.record.video.utils.UlienLog;

abstract class GlHandler {

    protected static final int MSG_GL_INIT = 0;
    protected static final int MSG_FRAME = 1;
    protected static final int MSG_RELEASE = 2;
    private static final String TAG = "GlHandler";

    protected IHandler handler;
    protected EglCore eglCore;

    public GlHandler(String name) {
        // Both branches forward handleCmd to this object's handleCmd, so the dispatch below is the
        // same whichever queue implementation the setting selects.
        if (SettingsManager.enableAtomicHandler) {
            handler = new AtomicHandler(name) {
                @Override
                public boolean handleCmd(IHandler.Cmd cmd) {
                    return GlHandler.this.handleCmd(cmd);
                }
            };
        } else {
            handler = new HandlerWrapper(name) {
                @Override
                public boolean handleCmd(IHandler.Cmd cmd) {
                    return GlHandler.this.handleCmd(cmd);
                }
            };
        }
    }

    protected void initEgl(EGLContext sharedContext) {
        try {
            // Creating the core only when it is null makes repeated init commands harmless; each
            // attempt reports a glInit event with result 0 on success or -1 on failure.
            if (eglCore == null) {
                eglCore = new EglCore(sharedContext, 2);
                EventRecord eventRecord = EventRecord.create("glInit");
                eventRecord.addParam("result", 0);
                eventRecord.addParam("thread_name", Thread.currentThread().getName());
                eventRecord.report();
            }
        } catch (Exception e) {
            EventRecord eventRecord = EventRecord.create("glInit");
            eventRecord.addParam("result", -1);
            eventRecord.addParam("thread_name", Thread.currentThread().getName());
            eventRecord.addParam("message", e.getMessage());
            eventRecord.report();
            UlienLog.e(TAG, e.getMessage(), e);
        }
    }

    protected boolean handleCmd(IHandler.Cmd cmd) {

        switch (cmd.what) {
            case MSG_GL_INIT:
                initEgl((EGLContext) cmd.obj);
                break;
            case MSG_FRAME:
                onFrameReceived((Frame) cmd.obj);
                break;
            case MSG_RELEASE:
                toJson();
                break;
            default:
                break;
        }

        // Every command, unknown ones included, is reported as handled.
        return true;
    }

    public boolean isReady() {
        return handler != null && handler.isReady();
    }

    public boolean isRelease() {
        // True both before the first successful initEgl and after toJson has released the core.
        return eglCore == null;
    }

    public void notifyFrameUpdated(Frame frame) {
        // Null frames are dropped here rather than posted.
        if (frame != null) {
            handler.sendCmd(IHandler.Cmd.obtain(MSG_FRAME, frame));
        }
    }

    public void notifyGlInit(EGLContext sharedContext) {
        handler.sendCmd(IHandler.Cmd.obtain(MSG_GL_INIT, sharedContext));
    }

    public void notifyGlRelease() {
        UlienLog.d(TAG, "notifyGlRelease.");
        // Pending commands are cleared first so that queued frames and inits are discarded before
        // the release command is posted.
        handler.removeAllCmd();
        handler.sendCmd(IHandler.Cmd.obtain(MSG_RELEASE));
    }

    /**
     * Runs on the handler thread: it reports whether a core was present, releases it, and nulls
     * the field so isRelease turns true, then calls quitSafely on the handler.
     */
    protected void toJson() {
        EventRecord eventRecord = EventRecord.create("releaseGlHandler");
        eventRecord.addParam("thread_name", Thread.currentThread().getName());
        eventRecord.addParam("egl_core", eglCore != null);
        eventRecord.report();
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        handler.quitSafely();
    }

    // Draws a moving magenta block so that dropped or stuck frames become visible.
    protected void drawTestFrame(long i, int surfaceWidth) {
        // The block moves 4 pixels per frame and wraps within surfaceWidth - 50; for i = 300 and
        // width 720, x = 1200 % 670 = 530.
        int x = (int) ((i * 4L) % (surfaceWidth - 50));
        // The scissor box limits glClear to a 100x100 square on the bottom edge; afterwards the
        // clear color is reset to black and scissoring is disabled so later clears cover the whole
        // surface in black.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(x, 0, 100, 100);
        GLES20.glClearColor(1.0f, 0.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /**
     * Called on the handler thread for each non-null frame posted by notifyFrameUpdated.
     */
    protected abstract void onFrameReceived(Frame frame);
}
