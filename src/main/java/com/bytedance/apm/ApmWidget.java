package com.bytedance.apm;

import android.content.Context;

import com.bytedance.services.apm.api.WidgetParams;

/**
 * A widget the monitor starts with itself (such as the cloud-command plugin): init, then the
 * monitor's parameters, then start.
 */
public abstract class ApmWidget {
    private Context mContext;

    /** When true the widget runs only in the app's main process. */
    public abstract boolean isOnlyMainProcess();

    public abstract void notifyParams(WidgetParams params);

    public void init(Context context) {
        mContext = context;
    }

    public void start() {
    }

    protected Context getContext() {
        return mContext;
    }
}
