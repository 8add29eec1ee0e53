package com.bytedance.apm.internal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.apm.config.ApmStartConfig;
import com.bytedance.apm.ApmWidget;
import com.bytedance.apm.report.EventReporter;
import com.bytedance.apm.report.LogUploader;
import com.bytedance.apm6.util.ApmContext;
import com.bytedance.services.apm.api.WidgetParams;

import java.util.List;
import java.util.Map;

/**
 * The monitor itself: set up by init, started with a start config (header, settings and report
 * URLs, widgets); monitor events go through its reporter.
 */
public final class ApmDelegate {
    private static final ApmDelegate INSTANCE = new ApmDelegate();

    private final EventReporter mReporter = new EventReporter();
    private Context mContext;
    private ApmInitConfig mInitConfig;
    private volatile ApmStartConfig mStartConfig;

    public static ApmDelegate getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ApmInitConfig initConfig) {
        mContext = context.getApplicationContext();
        mInitConfig = initConfig;
        ApmContext.setContext((Application) mContext);
    }

    public synchronized void start(final ApmStartConfig config) {
        if (mStartConfig != null) {
            return;
        }
        mStartConfig = config;
        mReporter.putHeader(config.getParams());
        mReporter.putHeader("aid", config.getAid());
        mReporter.putHeader("device_id", config.getDeviceId());
        mReporter.putHeader("app_version", config.getAppVersion());
        mReporter.putHeader("update_version_code", config.getUpdateVersionCode());
        mReporter.putHeader("channel", config.getChannel());
        mReporter.putHeader("os", "Android");
        if (mInitConfig != null) {
            mReporter.putHeader("process_name", mInitConfig.getProcessName());
        }
        final com.bytedance.apm.core.DynamicParams dynamic = config.getDynamicParams();
        if (dynamic != null) {
            mReporter.setDynamicHeader(new EventReporter.DynamicHeader() {
                @Override
                public Map<String, String> getCommonParams() {
                    Map<String, String> params = dynamic.getCommonParams();
                    if (params != null) {
                        params.put("uid", String.valueOf(dynamic.getUid()));
                    }
                    return params;
                }

                @Override
                public String getSessionId() {
                    return dynamic.getSessionId();
                }
            });
        }
        mReporter.setConfigUrls(config.getConfigFetchUrls());
        mReporter.setReportUrls(config.getDefaultReportUrls());
        List<String> reportUrls = config.getDefaultReportUrls();
        if (reportUrls != null && !reportUrls.isEmpty()) {
            LogUploader.setUploadHost(Uri.parse(reportUrls.get(0)).getHost());
        }
        mReporter.start();
        WidgetParams params = new WidgetParams(config.getAid(), config.getDeviceId(), config.getAppVersion(), config.getChannel());
        for (ApmWidget widget : config.getWidgets()) {
            if (widget.isOnlyMainProcess() && !isMainProcess()) {
                continue;
            }
            widget.init(mContext);
            widget.notifyParams(params);
            widget.start();
        }
    }

    private boolean isMainProcess() {
        if (mContext == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return mContext.getPackageName().equals(process.processName);
                }
            }
        }
        return true;
    }

    public boolean isStarted() {
        return mStartConfig != null;
    }

    public ApmStartConfig getStartConfig() {
        return mStartConfig;
    }

    public EventReporter getReporter() {
        return mReporter;
    }

    public boolean getLogTypeSwitch(String logType) {
        return mReporter.isAllowed("log_type", logType);
    }

    public boolean getMetricsTypeSwitch(String metricName) {
        return mReporter.isAllowed("metric", metricName);
    }

    public boolean getServiceNameSwitch(String serviceName) {
        return mReporter.isAllowed("service", serviceName);
    }
}
