/*
 * Bundle of boot settings: main, serial and idle Executors, a downgrade flag, a Context, the
 * SdkConfig and an optional IBootTaskMonitor. Builder collects these values, and build checks that
 * the five required references are non-null, throwing IllegalArgumentException for the first one
 * missing. build then constructs the config and attaches the monitor if one was set. The class
 * exposes only getters, so its fields are set only by the constructor and by build.
 */
package com.bytedance.ttgame.library.boot_manager;

import android.content.Context;

import androidx.annotation.Keep;

import com.bytedance.ttgame.core.SdkConfig;

import java.util.concurrent.Executor;

/**
 * 初始化所需要的一些配置
 */
@Keep
public class BootConfig {

    /**
     * 主线程的Executor
     */
    private Executor mainExecutor = null;
    /**
     * 串行线程池的Executor
     */
    private Executor serialExecutor = null;
    /**
     * 空闲线程池的Executor
     */
    private Executor idleExecutor = null;

    /**
     * 是否降级
     */
    private boolean downgrade = false;

    /**
     * Context
     */
    private Context context = null;

    /**
     * SdkConfig
     */
    private SdkConfig sdkConfig = null;

    /**
     * 启动任务监视器
     */
    private IBootTaskMonitor taskMonitor = null;

    /**
     * This public constructor does no null checks and leaves taskMonitor null, unlike
     * Builder.build.
     */
    public BootConfig(Executor mainExecutor,
                      Executor serialExecutor,
                      Executor idleExecutor,
                      boolean downgrade,
                      Context context,
                      SdkConfig sdkConfig) {
        this.mainExecutor = mainExecutor;
        this.serialExecutor = serialExecutor;
        this.idleExecutor = idleExecutor;
        this.downgrade = downgrade;
        this.context = context;
        this.sdkConfig = sdkConfig;
    }

    public Context getContext() {
        return context;
    }

    public Executor getIdleExecutor() {
        return idleExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public Executor getSerialExecutor() {
        return serialExecutor;
    }

    /**
     * Null unless a non-null monitor was passed to Builder.setTaskMonitorImpl before build.
     */
    public IBootTaskMonitor getTaskMonitor() {
        return taskMonitor;
    }

    public boolean isDowngrade() {
        return downgrade;
    }

    public static class Builder {

        /**
         * 主线程的Executor
         */
        private Executor mainExecutor = null;
        /**
         * 串行线程池的Executor
         */
        private Executor serialExecutor = null;
        /**
         * 空闲线程池的Executor
         */
        private Executor idleExecutor = null;

        /**
         * 是否降级
         */
        private boolean downgrade = false;

        /**
         * Context
         */
        private Context context = null;

        /**
         * SdkConfig
         */
        private SdkConfig sdkConfig = null;

        /**
         * 启动任务监视器
         */
        private IBootTaskMonitor taskMonitor = null;

        /**
         * Checks run in a fixed order, so when both mainExecutor and context are missing the
         * exception names mainExecutor; downgrade is never checked and defaults to false.
         */
        public BootConfig build() {
            if (mainExecutor == null) {
                throw new IllegalArgumentException("mainExecutor不能为空");
            }
            if (serialExecutor == null) {
                throw new IllegalArgumentException("serialExecutor不能为空");
            }
            if (idleExecutor == null) {
                throw new IllegalArgumentException("idleExecutor不能为空");
            }
            if (context == null) {
                throw new IllegalArgumentException("context不能为空");
            }
            if (sdkConfig == null) {
                throw new IllegalArgumentException("sdkConfig不能为空");
            }
            // Each build creates a new BootConfig, so one Builder can produce several independent
            // configs.
            BootConfig config = new BootConfig(mainExecutor, serialExecutor,
                    idleExecutor, downgrade, context, sdkConfig);
            if (taskMonitor != null) {
                config.taskMonitor = taskMonitor;
            }
            return config;
        }

        public BootConfig.Builder context(Context context) {
            // A null argument throws NullPointerException here. An Application still attaching has
            // no application context yet; it is its own.
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
            return this;
        }

        public BootConfig.Builder downgrade(boolean downgrade) {
            this.downgrade = downgrade;
            return this;
        }

        public BootConfig.Builder idleExecutor(Executor idleExecutor) {
            this.idleExecutor = idleExecutor;
            return this;
        }

        public BootConfig.Builder mainExecutor(Executor mainExecutor) {
            this.mainExecutor = mainExecutor;
            return this;
        }

        public BootConfig.Builder sdkConfig(SdkConfig sdkConfig) {
            this.sdkConfig = sdkConfig;
            return this;
        }

        public BootConfig.Builder serialExecutor(Executor serialExecutor) {
            this.serialExecutor = serialExecutor;
            return this;
        }

        /**
         * Passing null clears a monitor set earlier, and build then leaves the config's monitor
         * null.
         */
        public BootConfig.Builder setTaskMonitorImpl(IBootTaskMonitor monitorTask) {
            this.taskMonitor = monitorTask;
            return this;
        }

    }
}
