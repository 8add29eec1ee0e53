/*
 * Extends the Unity player so that lifecycle calls such as pause, resume, unload, quit, kill and
 * destroy are logged under one tag before the base class handles them. Most overrides log their
 * name and then delegate to super. addPhoneCallListener catches and logs any Throwable the base
 * call throws, so that failure does not propagate. isUaaLUseCase bases its answer on the calling
 * package of the current Unity activity rather than on the base logic.
 */
package com.jalrofen.together.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Surface;

import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.CommonUtil;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public class HamletUnityPlayer extends UnityPlayer {

    private static final String logTag = CommonUtil.addAppPrefix("HamletUnityPlayer");

    public HamletUnityPlayer(Context context) {
        super(context);
    }

    public HamletUnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context, events);
    }

    @Override
    protected void addPhoneCallListener() {
        try {
            // Throwable is caught here, so errors as well as exceptions from the base call are
            // logged instead of reaching the caller.
            super.addPhoneCallListener();
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "addPhoneCallListener", e);
        }
    }

    @Override
    public void destroy() {
        // destroy and kill are logged at error level, while the other lifecycle calls use debug
        // level.
        HamletLogUtil.e(logTag, "destroy");
        super.destroy();
    }

    @Override
    public boolean displayChanged(int id, Surface surface) {
        HamletLogUtil.d(logTag, "displayChanged:" + id);
        return super.displayChanged(id, surface);
    }

    @Override
    protected boolean isFinishing() {
        return super.isFinishing();
    }

    @Override
    protected boolean isUaaLUseCase() {
        // True only when a current activity exists and was started by a caller from this same
        // package. A null activity, or a null or different calling package, gives false.
        // getCallingPackage is non-null only for activities started for a result.
        boolean result = false;
        final Activity activity = UnityPlayer.currentActivity;
        if(activity != null) {
            final String callingPackage = activity.getCallingPackage();
            if(callingPackage != null && callingPackage.equals(UnityPlayer.currentActivity.getPackageName())) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void kill() {
        HamletLogUtil.e(logTag, "kill");
        super.kill();
    }

    @Override
    public void lowMemory() {
        HamletLogUtil.d(logTag, "lowMemory");
        super.lowMemory();
    }

    @Override
    public void newIntent(Intent intent) {
        HamletLogUtil.d(logTag, "newIntent");
        super.newIntent(intent);
    }

    @Override
    public void pause() {
        HamletLogUtil.d(logTag, "pause");
        super.pause();
    }

    @Override
    protected void pauseJavaAndCallUnloadCallback() {
        HamletLogUtil.d(logTag, "pauseJavaAndCallUnloadCallback");
        super.pauseJavaAndCallUnloadCallback();
    }

    @Override
    public void quit() {
        HamletLogUtil.d(logTag, "quit");
        super.quit();
    }

    @Override
    public void resume() {
        HamletLogUtil.d(logTag, "resume");
        super.resume();
    }

    @Override
    public void unload() {
        HamletLogUtil.d(logTag, "unload");
        super.unload();
    }

    @Override
    public void windowFocusChanged(boolean hasFocus) {
        HamletLogUtil.d(logTag, "windowFocusChanged:" + hasFocus);
        super.windowFocusChanged(hasFocus);
    }
}
