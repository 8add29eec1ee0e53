/*
 * Runs a video preview for a client that starts this service with a Surface, a serialized
 * PreviewInfo, a display ratio and a callback binder. onStartCommand sets up library loading and
 * an optional init hook, and wraps these values in a ReplayPreviewControl. It then returns a
 * binder proxy to that control through the callback's onInit. The client drives prepare, start,
 * pause, seek and close through the proxy; prepare builds the GMediaPreview, and until then the
 * other calls do nothing. Prepare, status, progress and seek results flow back through the same
 * callback, while debug logging, the loader flag and the app context are static and shared by
 * every start.
 */
package com.bytedance.game.replay.preview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.bytedance.game.geditor.api.GMediaPreview;
import com.bytedance.game.geditor.api.GVideoEncodeSetting;
import com.bytedance.game.geditor.api.effect.GTranslationEffect;
import com.bytedance.game.geditor.api.effect.IBaseEffect;
import com.bytedance.game.geditor.api.source.GAudioClip;
import com.bytedance.game.geditor.api.source.visual.GBaseSticker;
import com.bytedance.game.geditor.api.source.visual.GVideoClip;
import com.bytedance.game.geditor.config.GMediaEditorConfig;
import com.bytedance.game.geditor.config.LibLoader;
import com.bytedance.game.geditor.util.EditorLogger;

import java.lang.reflect.Method;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;

public class PreviewService extends Service {
    private static final String TAG = "PreviewService";
    public static final String KEY_BUNDLE = "key_bundle";
    public static final String KEY_CALLBACK = "key_callback";
    public static final String KEY_PREVIEW_INFO = "key_preview_info";
    public static final String KEY_SURFACE = "key_surface";
    public static final String KEY_DISPLAY_RATIO = "key_displayRatio";

    /**
     * Set on the first initSoLoader call in the process, whether or not a loader was installed, so
     * later starts never replace the loader.
     */
    private static boolean sIsSoLoader;
    /**
     * Application context from the latest onStartCommand; prepare passes it to each new
     * GMediaPreview.
     */
    private static Context sAppContext;

    /**
     * Copied from each started PreviewInfo's isDebug; it gates log output for every control in the
     * process.
     */
    private static boolean sDebug;

    /**
     * Holds one preview session's inputs and its GMediaPreview; mPreview stays null until prepare
     * and after close, and each playback method checks it.
     */
    private static class ReplayPreviewControl {
        public PreviewInfo mPreviewInfo;
        public GMediaPreview mPreview;
        public Surface mPreviewSurface;
        public IReplayPreviewCallback mReplayPreviewCallback;
        public double mDisplayRatio;

        /**
         * Replaces every GTranslationEffect in the list with a copy whose offsets are scaled by
         * ratio and truncated toward zero, so offset 101 at ratio 0.5 becomes 50; other effects
         * are left as they are. The list is changed in place through ListIterator.set, so it has
         * to support set.
         */
        private void adapterEffect(List<IBaseEffect> list, double ratio) {
            ListIterator<IBaseEffect> iterator = list.listIterator();
            while (iterator.hasNext()) {
                IBaseEffect next = iterator.next();
                if(next instanceof GTranslationEffect) {
                    GTranslationEffect effect = (GTranslationEffect) next;
                    iterator.set(new GTranslationEffect(effect.getStartTime(),
                            effect.getDuration(),
                            (int) (effect.getOffsetX() * ratio),
                            (int) (effect.getOffsetY() * ratio)));
                }
            }
        }

        /**
         * Scales the output size and all video and sticker positions by ratio, changing the
         * PreviewInfo in place; a 1280x720 setting at ratio 0.5 gives 640x360 before alignDown
         * with 4 is applied to each side.
         */
        private void adapterRatio(PreviewInfo info, double ratio) {
            int width = (int) (info.setting.getWidth() * ratio);
            int height = (int) (info.setting.getHeight() * ratio);

            width = EditorLogger.instance.alignDown(width, 4);
            height = EditorLogger.instance.alignDown(height, 4);
            info.setting.setWidth(width);
            info.setting.setHeight(height);

            // 视频特效
            for (GVideoClip videoClip : info.videoList) {
                adapterEffect(videoClip.getEffectList(), ratio);
            }

            // Stickers get their effects scaled, the ratio itself recorded, and their own offsets
            // scaled with the same truncation.
            for (GBaseSticker sticker : info.stickerList) {
                adapterEffect(sticker.getEffectList(), ratio);
                sticker.setDisplayRatio(ratio);
                sticker.setOffsetX((int) (sticker.getOffsetX() * ratio));
                sticker.setOffsetY((int) (sticker.getOffsetY() * ratio));
            }
        }

        /**
         * Releases the preview and drops the callback; a second close does nothing, and a close
         * before prepare does nothing and leaves the callback set.
         */
        public void close() {
            if(mPreview != null) {
                mPreview.release();
                mPreview = null;
                mReplayPreviewCallback = null;
            }
        }

        public void pause() {
            if(mPreview != null) {
                mPreview.pause();
            }
        }

        /**
         * Scaling runs first so the encode setting handed to preview.prepare, and reported in
         * onSuccess, is the scaled size.
         */
        public void prepare() {
            PreviewInfo previewInfo = mPreviewInfo;
            adapterRatio(previewInfo, mDisplayRatio);

            // These are global editor flags, so they apply to every preview in the process, not
            // just this one.
            GMediaEditorConfig.INSTANCE.setFRAME_DEBUG(previewInfo.isFrameDebug);
            GMediaEditorConfig.INSTANCE.setDEBUG(previewInfo.isDebug);
            GMediaPreview preview = new GMediaPreview(sAppContext);
            // Stored before preview.prepare, so pause, start, seek and close reach this preview
            // even while preparation is still pending.
            mPreview = preview;

            // Clips and stickers are added in list order before prepare is called.
            for (GVideoClip clip : previewInfo.videoList) {
                preview.addVideoClip(clip);
            }

            for (GAudioClip audioClip : previewInfo.audioList) {
                preview.addAudioClip(audioClip);
            }

            for (GBaseSticker sticker : previewInfo.stickerList) {
                preview.addSticker(sticker);
            }
            final GVideoEncodeSetting setting = previewInfo.setting;
            // Every callback below reports to mReplayPreviewCallback and catches Throwable. A
            // failed call into the client, such as a RemoteException when its process has gone, is
            // only printed and never thrown back into GMediaPreview.
            preview.prepare(mPreviewSurface, setting, new GMediaPreview.OnPrepareCallback() {
                @Override
                public void onError(int code, @NotNull String msg, int dynamicLoadLibCode, @NotNull String dynamicLoadLibMsg) {
                    log("onError() called with: code = [" + code + "], msg = [" + msg + "], subCode = [" + dynamicLoadLibCode + "], subMsg = [" + dynamicLoadLibMsg + "]");

                    try {
                        // Errors reuse onPrepared with the library's code and message and zero
                        // duration, width and height; success below uses code 0.
                        mReplayPreviewCallback.onPrepared(code, msg, 0, 0, 0);
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(double duration) {
                    log("onSuccess() called with: duration = [" + duration + "]");

                    try {
                        // Reports the scaled width and height, since adapterRatio already wrote
                        // them into setting.
                        mReplayPreviewCallback.onPrepared(0, "prepare success !", duration, setting.getWidth(), setting.getHeight());
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                    }
                }
            });
            preview.setPlayStatusListener(new GMediaPreview.PlayStatusListener() {
                @Override
                public void onEvent(@NotNull GMediaPreview.PlayStatus playStatus, int subStatusCode, @NotNull String subStatusMsg) {
                    log("onEvent() called with: status = [" + playStatus + "], msg = [" + subStatusMsg + "]");
                    try {
                        // The status crosses the binder as its enum ordinal, so the client's
                        // mapping depends on the declaration order of PlayStatus.
                        mReplayPreviewCallback.onStatusChanged(playStatus.ordinal(), subStatusCode, subStatusMsg);
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                    }
                }
            });

            preview.setProgressCallback(new GMediaPreview.OnProgressCallback() {
                @Override
                public void onProgress(double currentTime) {
                    try {
                        mReplayPreviewCallback.onProgressChanged(currentTime);
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                    }
                }
            });
        }

        /**
         * The preview never reads key; it is echoed back in onSeekCallback so the client can match
         * the result to its request. With no preview yet, no callback is sent.
         */
        public void seek(final double currentTime, final String key) {
            if(mPreview != null) {
                mPreview.seek(currentTime, new GMediaPreview.OnSeekCallback() {
                    @Override
                    public void onResult(int code, @NotNull String msg) {
                        log("onResult() called with: code = [" + code + "], msg = [" + msg + "]");
                        try {
                            mReplayPreviewCallback.onSeekCallback(key, code, msg);
                        } catch (Throwable thr) {
                            thr.printStackTrace();
                        }
                    }
                });
            }
        }

        public void start() {
            if(mPreview != null) {
                mPreview.start();
            }
        }
    }

    /**
     * This is the binder object actually handed to the client; it forwards to the control and,
     * after close, drops it so every later call returns at once.
     */
    private static class ReplayPreviewControlProxy extends IReplayPreviewControl.Stub {

        private ReplayPreviewControl mPreviewControl;

        public ReplayPreviewControlProxy(ReplayPreviewControl control) {
            mPreviewControl = control;
        }

        @Override
        public void close() {
            if (mPreviewControl == null) {
                return;
            }

            mPreviewControl.close();
            mPreviewControl = null;
        }

        @Override
        public void pause() {
            if (mPreviewControl == null) {
                return;
            }

            mPreviewControl.pause();
        }

        @Override
        public void prepare() {
            if (mPreviewControl == null) {
                return;
            }

            mPreviewControl.prepare();

        }

        @Override
        public void seek(double currentTime, String key) {
            if (mPreviewControl == null) {
                return;
            }

            mPreviewControl.seek(currentTime, key);

        }

        @Override
        public void start() {
            if (mPreviewControl == null) {
                return;
            }

            mPreviewControl.start();
        }
    }

    /**
     * Installs a LibLoader built by reflection from the named class, which needs a no-argument
     * constructor and a declared instance method loadLibrary(String) returning boolean. An empty
     * path installs nothing. Any failure is printed and swallowed, and because the flag is already
     * set it is not retried.
     */
    private void initSoLoader(String soLoaderClassPath) {
        if (sIsSoLoader) {
            return;
        }
        sIsSoLoader = true;

        try {
            if (!TextUtils.isEmpty(soLoaderClassPath)) {

                log("call initSoLoader soLoaderClassPath = " + soLoaderClassPath);

                Class<?> aClass = Class.forName(soLoaderClassPath);
                final Object object = aClass.newInstance();
                final Method method = aClass.getDeclaredMethod("loadLibrary", String.class);
                GMediaEditorConfig.INSTANCE.setLibLoader(new LibLoader() {
                    @Override
                    public boolean loadLibrary(@NotNull String name) {
                        try {
                            // Any exception from the loader is reported as a failed load (false)
                            // rather than thrown.
                            return (boolean) method.invoke(object, name);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            return false;
                        }
                    }
                });
            }
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Unlike initSoLoader, this runs on every start and calls a static onCreate(Context) on the
     * named class with the application context. Invoking with a null receiver requires the method
     * to be static; failures are printed and ignored.
     */
    private void initProcessCallback(String subProcessInitCallbackClassPath) {
        try {
            if (!TextUtils.isEmpty(subProcessInitCallbackClassPath)) {
                log("call initProcessCallback classPath = " + subProcessInitCallbackClassPath);
                Class<?> clazz = Class.forName(subProcessInitCallbackClassPath);
                Method method = clazz.getDeclaredMethod("onCreate", Context.class);
                method.invoke(null, getApplicationContext());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static void log(String msg) {
        if(sDebug) {
            Log.d(PreviewService.TAG, msg);
        }
    }

    /**
     * Returns a plain Binder with no interface; the control binder reaches the client only through
     * onInit in onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind() called with: intent = [" + intent + "]");
        Binder binder = new Binder();
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        sAppContext = getApplicationContext();
        Bundle bundle = intent.getBundleExtra(KEY_BUNDLE);
        // An Intent has no binder extra, so the client sends the callback inside a Bundle under
        // KEY_BUNDLE.
        IBinder callbackBinder = bundle.getBinder(KEY_CALLBACK);
        Surface surface = intent.getParcelableExtra(KEY_SURFACE);
        PreviewInfo info = (PreviewInfo) intent.getSerializableExtra(PreviewService.KEY_PREVIEW_INFO);
        // Defaults to 1.0, which leaves sizes and offsets unchanged in adapterRatio.
        double displayRatio = intent.getDoubleExtra(KEY_DISPLAY_RATIO, 1.0);
        // 直接初始化部分的必要信息
        sDebug = info.isDebug;
        // sDebug is set first so the log calls inside the two init steps follow this start's flag,
        // and the loader is installed before prepare can create any GMediaPreview.
        initSoLoader(info.soLoaderClassPath);
        initProcessCallback(info.subProcessInitCallbackClassPath);
        final IReplayPreviewCallback replayPreviewCallback = IReplayPreviewCallback.Stub.asInterface(callbackBinder);
        ReplayPreviewControl replayPreviewControl = new ReplayPreviewControl();
        replayPreviewControl.mPreviewSurface = surface;
        replayPreviewControl.mPreviewInfo = info;
        replayPreviewControl.mDisplayRatio = displayRatio;
        replayPreviewControl.mReplayPreviewCallback = replayPreviewCallback;
        // Only the proxy is sent out; the control itself is never exposed to the client.
        ReplayPreviewControlProxy replayPreviewControlProxy = new ReplayPreviewControlProxy(replayPreviewControl);
        Bundle initbundle = new Bundle();
        initbundle.putBinder(KEY_CALLBACK, replayPreviewControlProxy);
        try {
            // Hands the proxy to the client in a Bundle under KEY_CALLBACK; if this fails, the
            // control is not kept anywhere and cannot be reached.
            replayPreviewCallback.onInit(initbundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Not sticky, so if the process is killed the service is not recreated until a new start
        // intent arrives.
        return Service.START_NOT_STICKY;
    }
}
