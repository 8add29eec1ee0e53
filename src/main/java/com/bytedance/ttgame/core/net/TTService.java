/*
 * Keeps the Application and configures TTNet at startup. init installs DefaultTTNetDepend only
 * when no depend is set yet, and in that case also sets the process flag, the environment and the
 * Cronet options. getTTContext throws until init has stored an Application.
 */
package com.bytedance.ttgame.core.net;

import android.app.Application;
import android.os.Build;

import com.bytedance.ttgame.core.coredata.SdkCoreData;
import com.bytedance.ttgame.main.internal.net.CronetDependAdapter;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.config.AppConfig;
import com.bytedance.ttnet.debug.b;

import gsdk.impl.core.DEFAULT.DefaultTTNetDepend;

public class TTService {
    private static Application mApplication;

    public static Application getTTContext() {
        throwIfNotInitialized();
        return mApplication;
    }

    public static void init(Application application) {

        if (application == null) {
            throw new RuntimeException("parameters of application should not be null ");
        }

        mApplication = application;

        boolean configed = false;
        try {
            // A throw from the lookup counts as not configured, so setup still runs.
            configed = TTNetInit.getTTNetDepend() != null;
        } catch (Throwable ignored) {
        }

        if (!configed) {
            if (ProcessUtils.isInMainProcess(application)) {
                // The flag is set only in the main process.
                TTNetInit.setProcessFlag(1);
            }
            TTNetInit.setTTNetDepend(new DefaultTTNetDepend());

            if (SdkCoreData.getInstance().isEnableCronet()) {
                CronetDependAdapter.registerAdapters();
            }

            TTNetInit.setEnv(TTNetInit.a.DEBUG);
            b.b(application.getApplicationContext(), true);
            if (SdkCoreData.getInstance().isEnableCronet()) {
                // Below Lollipop AppConfig.c(true) is called, otherwise AppConfig.d(true); both
                // only when Cronet is enabled in SdkCoreData.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    AppConfig.a(application).c(true);
                } else {
                    AppConfig.a(application).d(true);
                }
            }
        }
    }

    private static void throwIfNotInitialized() {
        if (mApplication == null) {
            throw new RuntimeException("had you called init（）");
        }
    }
}
