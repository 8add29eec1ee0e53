/*
 * SurfaceView counterpart of the texture-based avatar view: it takes the GL context from
 * TouchHandler for context sharing and passes every touch event to that handler. When no context
 * is available, an error is logged and sharing is skipped.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalrofen.together.avatar.TouchHandler;
import com.jalrofen.together.opengl.ShareContextGLSurfaceView;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class AvatarView extends ShareContextGLSurfaceView {

    private static final String logTag = CommonUtil.addAppPrefix("AvatarView");
    private TouchHandler eglHelper = new TouchHandler();

    public AvatarView(Context context) {
        super(context);
        initGl();
    }

    private void initGl() {
        EGLContext eglContext = eglHelper.getEglContext();
        if (eglContext == EGL10.EGL_NO_CONTEXT) {
            HamletLogUtil.e(logTag, "Unity EGLContext not set!");
            return;
        }

        setSharedGLContext(eglContext);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return eglHelper.onTouchEvent(ev);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGl();
    }
}
