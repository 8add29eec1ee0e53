/*
 * TextureView that renders with the GL context obtained from TouchHandler and forwards all touch
 * events to that handler. If the handler reports no context, an error is logged and no shared
 * context is set, so the view keeps its base-class context behavior.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalrofen.together.avatar.TouchHandler;
import com.jalrofen.together.opengl.ShareContextGLTextureView;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class AvatarTextureView extends ShareContextGLTextureView {

    private static final String logTag = CommonUtil.addAppPrefix("AvatarTextureView");
    private TouchHandler eglHelper = new TouchHandler();

    public AvatarTextureView(Context context) {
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

    /**
     * The handler's return value decides whether this view consumes the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return eglHelper.onTouchEvent(ev);
    }

    public AvatarTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGl();
    }
}
