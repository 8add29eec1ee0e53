/*
 * An APM widget that runs in every process, ignores parameter updates and leaves init and start to
 * ApmWidget.
 */
package com.monitor.cloudmessage;

import android.content.Context;

import com.bytedance.apm.ApmWidget;
import com.bytedance.services.apm.api.WidgetParams;

public class CloudMessageWidget extends ApmWidget {
    @Override
    public boolean isOnlyMainProcess() {
        return false;
    }

    @Override
    public void notifyParams(WidgetParams params) {
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void start() {
        super.start();
    }
}
